/*
 * A node for white space or a comment, with its chars; generateUsing routes both kinds to the
 * generator's comment callback.
 */
package app.xml.tree.node;

import app.xml.tree.XmlGenerator;

/**
 * White space or a comment between elements.
 */
public class TextNode extends Content {
    public char[] chars;

    public TextNode(int start, int stop, char[] chars) {
        super(start, stop);
        this.chars = chars;
    }

    public void generateUsing(XmlGenerator generator) {
        generator.generateXmlComment(this);
    }
}

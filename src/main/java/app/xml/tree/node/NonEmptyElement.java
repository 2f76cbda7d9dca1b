package app.xml.tree.node;

import app.xml.tree.XmlGenerator;

/**
 * An element with a start tag, contents and an end tag.
 */
public class NonEmptyElement extends Element {
    /**
     * Not set by the constructor; it must be filled before the element is generated, since the
     * walk iterates it.
     */
    public Content[] contents;

    public NonEmptyElement(int start, int stop, char[] elementName, Attribute[] attributes) {
        super(start, stop, elementName, attributes);
    }

    public void generateUsing(XmlGenerator generator) {
        generator.generateXmlElement(this);
    }
}

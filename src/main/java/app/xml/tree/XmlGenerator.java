package app.xml.tree;

import app.xml.tree.node.Attribute;
import app.xml.tree.node.CharData;
import app.xml.tree.node.Content;
import app.xml.tree.node.EmptyElement;
import app.xml.tree.node.NonEmptyElement;
import app.xml.tree.node.Prolog;
import app.xml.tree.node.TextNode;

/**
 * Walks a document tree with one callback for each kind of node: an element generates its attributes,
 * then its contents; the other callbacks do nothing until overridden.
 */
public class XmlGenerator {

    public void generateXmlProlog(Prolog prolog) {
    }

    public void generateXmlEmptyElement(EmptyElement element) {
        // An empty element has only attributes to walk.
        for (Attribute attribute : element.attributes)
            attribute.generateUsing(this);
    }

    /**
     * Attributes always come before contents; an override that does not call this stops the walk
     * below the element.
     */
    public void generateXmlElement(NonEmptyElement element) {
        for (Attribute attribute : element.attributes)
            attribute.generateUsing(this);
        for (Content content : element.contents)
            content.generateUsing(this);
    }

    public void generateXmlAttribute(Attribute attribute) {
    }

    public void generateXmlCharData(CharData charData) {
    }

    /**
     * Also called for white space between elements, not only comments.
     */
    public void generateXmlComment(TextNode comment) {
    }
}

/*
 * An element with no contents; generateUsing sends it to the generator's empty-element callback,
 * which by default generates only its attributes.
 */
package app.xml.tree.node;

import app.xml.tree.XmlGenerator;

/**
 * An element written &lt;name .../&gt;.
 */
public class EmptyElement extends Element {

    public EmptyElement(int start, int stop, char[] elementName, Attribute[] attributes) {
        super(start, stop, elementName, attributes);
    }

    public void generateUsing(XmlGenerator generator) {
        generator.generateXmlEmptyElement(this);
    }
}

/*
 * An attribute node of the tree, with its name, its value and its source positions; generateUsing
 * hands it to the generator's attribute callback.
 */
package app.xml.tree.node;

import app.xml.tree.XmlGenerator;

/**
 * An attribute name="value".
 */
public class Attribute {
    public int start;
    public int stop;
    public char[] name;
    public AttributeValue value;

    public Attribute(int start, int stop, char[] name, AttributeValue value) {
        this.start = start;
        this.stop = stop;
        this.name = name;
        this.value = value;
    }

    public void generateUsing(XmlGenerator generator) {
        generator.generateXmlAttribute(this);
    }
}

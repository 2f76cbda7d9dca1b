/*
 * The prolog node, holding the XML declaration and its source positions; generateUsing calls the
 * generator's prolog callback, which does nothing until overridden.
 */
package app.xml.tree.node;

import app.xml.tree.XmlGenerator;

/**
 * The prolog of a document: its XML declaration.
 */
public class Prolog {
    public int start;
    public int stop;
    public XmlDecl xmlDecl;

    public Prolog(int start, int stop, XmlDecl xmlDecl) {
        this.start = start;
        this.stop = stop;
        this.xmlDecl = xmlDecl;
    }

    public void generateUsing(XmlGenerator generator) {
        generator.generateXmlProlog(this);
    }
}

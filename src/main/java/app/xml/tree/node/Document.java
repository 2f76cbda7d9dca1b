package app.xml.tree.node;

import app.xml.tree.XmlGenerator;

/**
 * A document: its prolog (null when it has none) and its root element.
 */
public class Document {
    public int start;
    public int stop;
    public Prolog prolog;
    public Element element;

    public Document(int start, int stop, Prolog prolog, Element element) {
        this.start = start;
        this.stop = stop;
        this.prolog = prolog;
        this.element = element;
    }

    public void generateUsing(XmlGenerator generator) {
        // A null prolog is skipped; element is always generated, so it must not be null.
        if (prolog != null)
            prolog.generateUsing(generator);
        element.generateUsing(generator);
    }
}

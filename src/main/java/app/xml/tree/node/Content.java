package app.xml.tree.node;

import app.xml.tree.XmlGenerator;

/**
 * A part of an element's contents, between two positions of the source.
 */
public abstract class Content {
    public int start;
    public int stop;

    protected Content(int start, int stop) {
        this.start = start;
        this.stop = stop;
    }

    /**
     * Each subclass calls the XmlGenerator callback for its own kind.
     */
    public abstract void generateUsing(XmlGenerator generator);
}

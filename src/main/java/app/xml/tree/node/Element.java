package app.xml.tree.node;

/**
 * An element: its name and attributes; start and stop are those of its start tag.
 */
public abstract class Element extends Content {
    public char[] elementName;
    /**
     * XmlGenerator iterates this array, so it may be empty but must not be null when walked.
     */
    public Attribute[] attributes;

    protected Element(int start, int stop, char[] elementName, Attribute[] attributes) {
        super(start, stop);
        this.elementName = elementName;
        this.attributes = attributes;
    }
}

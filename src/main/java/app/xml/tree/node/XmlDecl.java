package app.xml.tree.node;

/**
 * The declaration &lt;?xml ...?&gt; and its attributes.
 */
public class XmlDecl {
    public int start;
    public int stop;
    /**
     * Reached only through the prolog; the default walk never visits these attributes.
     */
    public Attribute[] attributes;

    public XmlDecl(int start, int stop, Attribute[] attributes) {
        this.start = start;
        this.stop = stop;
        this.attributes = attributes;
    }
}

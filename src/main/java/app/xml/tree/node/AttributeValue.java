package app.xml.tree.node;

/**
 * The chars of an attribute value, quotes left out.
 */
public class AttributeValue {
    public int start;
    public int stop;
    public char[] chars;

    /**
     * The positions are kept apart from chars; nothing here checks that they agree.
     */
    public AttributeValue(int start, int stop, char[] chars) {
        this.start = start;
        this.stop = stop;
        this.chars = chars;
    }
}

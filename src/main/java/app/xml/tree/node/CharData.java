package app.xml.tree.node;

import app.xml.tree.XmlGenerator;

/**
 * Character data, as it stands in the source.
 */
public class CharData extends Content {
    public char[] rawData;

    public CharData(int start, int stop, char[] rawData) {
        super(start, stop);
        this.rawData = rawData;
    }

    /**
     * Goes to generateXmlCharData, which does nothing unless a generator overrides it.
     */
    public void generateUsing(XmlGenerator generator) {
        generator.generateXmlCharData(this);
    }
}

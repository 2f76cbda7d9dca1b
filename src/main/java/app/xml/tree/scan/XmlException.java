/*
 * An unchecked error for malformed XML, carrying a message and the source positions it covers; as
 * a MilitsaError it is never a warning, always fatal, and reports those positions under the name
 * XML error.
 */
package app.xml.tree.scan;

import diagnostic.generic.error.MilitsaError;

/**
 * Malformed XML input, between two positions of the source.
 */
public class XmlException extends RuntimeException implements MilitsaError {
    public int start;
    public int stop;

    public XmlException(String message, int start, int stop) {
        super(message);
        this.start = start;
        this.stop = stop;
    }

    public boolean isWarning() { return false; }

    public boolean isFatal() { return true; }

    public String outputName() { return "XML error"; }

    public String getErrorMessage() { return getMessage(); }

    public int startPosition() { return start; }

    public int stopPosition() { return stop; }
}

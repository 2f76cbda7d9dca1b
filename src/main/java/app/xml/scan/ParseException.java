package app.xml.scan;

import diagnostic.generic.error.MilitsaError;

/**
 * Syntax error: the next token is none of the expected ones. The caller sets its positions.
 */
public class ParseException extends RuntimeException implements MilitsaError {
    public String[] expected;
    /**
     * -1 until the caller sets the positions of the unexpected token.
     */
    public int start = -1;
    public int stop = -1;

    public ParseException(String[] expected) {
        // The names are joined with " or ": {"a", "b"} gives "Expected a or b.".
        super("Expected " + String.join(" or ", expected) + ".");
        this.expected = expected;
    }

    public boolean isWarning() { return false; }

    public boolean isFatal() { return true; }

    public String outputName() { return "XML syntax error"; }

    public String getErrorMessage() { return getMessage(); }

    public int startPosition() { return start; }

    public int stopPosition() { return stop; }
}

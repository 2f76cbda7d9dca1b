package app.xml.scan;

/**
 * A parser of XML documents.
 */
public interface Parsable {
}

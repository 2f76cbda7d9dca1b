package ej.duik.parser;

/**
 * A step of the front panel parsing, which tells the elements allowed next.
 */
public class ParserStep {
}

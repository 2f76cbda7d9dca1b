/*
 * Builds the diagnostics of the front panel parser: each public factory picks a message index from
 * the constants interface, and the private set methods fill the placeholders, store the source
 * span and return this so a call chains directly off new ParserError(). Spans of -1 mark errors
 * not tied to a position in any source. Only deprecatedNamespace sets the warning flag, so every
 * other error is fatal; isWarning, isFatal and outputName are all derived from that single flag.
 */
package ej.duik.parser.error;

import diagnostic.generic.error.MilitsaError;

/**
 * An error of a front panel, built by the method named after it: its message comes from
 * {@link ParserErrorMessages}, \0 and \1 filled from the arguments.
 */
public class ParserError implements MilitsaError, ParserErrorMessagesConstants {
	private String message;
	/**
	 * Stays -1 until set; factories with no source position pass -1 explicitly.
	 */
	private int start = -1;
	private int stop = -1;
	/**
	 * False unless deprecatedNamespace ran on this instance.
	 */
	private boolean warning;

	/**
	 * The template is looked up by number in ParserErrorMessages.messages; a null argument leaves
	 * its placeholder in the message as written. The Java literal "\\0" is the two characters
	 * backslash and zero, not a NUL character, so a template holding backslash-zero with argument0
	 * "alias" reads alias in its place.
	 */
	private ParserError set(int number, String argument0, String argument1, int start, int stop) {
		String message = ParserErrorMessages.messages[number];
		if (argument0 != null) {
			// String.replace substitutes every occurrence, so a template may use the same
			// placeholder more than once.
			message = message.replace("\\0", argument0);
		}
		if (argument1 != null) {
			message = message.replace("\\1", argument1);
		}
		this.message = message;
		this.start = start;
		this.stop = stop;
		return this;
	}

	/**
	 * Single-argument form for names held as char arrays; the argument must not be null, since new
	 * String(char[]) is applied to it, and the second placeholder is left untouched.
	 */
	private ParserError set(int number, char[] argument, int start, int stop) {
		return set(number, new String(argument), null, start, stop);
	}

	/**
	 * No arguments and no span: the message is the bare template.
	 */
	public ParserError internalLimit() {
		return set(INTERNAL_LIMIT, null, null, -1, -1);
	}

	public ParserError missXMLFileProperty() {
		return set(MISS_XML_FILE_PROPERTY, null, null, -1, -1);
	}

	public ParserError couldNotLoadXMLFile(String fileName) {
		return set(COULD_NOT_LOAD_XML_FILE, fileName, null, -1, -1);
	}

	public ParserError invalidNestedElement(char[] elementName, int start, int stop) {
		return set(INVALID_NESTED_ELEMENT, elementName, start, stop);
	}

	public ParserError missMandatoryAttribute(char[] attributeName, char[] elementName, int start, int stop) {
		// The attribute name fills the first placeholder and the element name the second.
		return set(MISS_MANDATORY_ATTRIBUTE, new String(attributeName), new String(elementName), start, stop);
	}

	public ParserError illegalAttributeValue(char[] elementName, String reason, int start, int stop) {
		// The element name fills the first placeholder and the reason text the second.
		return set(ILLEGAL_ATTRIBUTE_VALUE, new String(elementName), reason, start, stop);
	}

	public ParserError unknownAttribute(char[] attributeName, int start, int stop) {
		return set(UNKNOWN_ATTRIBUTE, attributeName, start, stop);
	}

	public ParserError cannotLoadImage(char[] fileName, int start, int stop) {
		return set(CANNOT_LOAD_IMAGE, fileName, start, stop);
	}

	public ParserError outOfMemoryImage(char[] fileName, int start, int stop) {
		return set(OUT_OF_MEMORY_IMAGE, fileName, start, stop);
	}

	public ParserError outOfMemory(char[] elementName, int start, int stop) {
		return set(OUT_OF_MEMORY, elementName, start, stop);
	}

	public ParserError cannotLoadClass(char[] className, int start, int stop) {
		return set(CANNOT_LOAD_CLASS, className, start, stop);
	}

	public ParserError cannotFindAlias(char[] aliasName, int start, int stop) {
		return set(CANNOT_FIND_ALIAS, aliasName, start, stop);
	}

	public ParserError cannotFindSetter(char[] className, char[] setterName, int start, int stop) {
		// The order is swapped relative to the parameters: the setter name fills the first
		// placeholder and the class name the second.
		return set(CANNOT_FIND_SETTER, new String(setterName), new String(className), start, stop);
	}

	public ParserError charFormatError(int start, int stop) {
		return set(CHAR_FORMAT_ERROR, null, null, start, stop);
	}

	public ParserError numberFormatError(int start, int stop) {
		return set(NUMBER_FORMAT_ERROR, null, null, start, stop);
	}

	public ParserError colorFormatError(int start, int stop) {
		return set(COLOR_FORMAT_ERROR, null, null, start, stop);
	}

	public ParserError undefinedError(String description, int start, int stop) {
		return set(UNDEFINED_ERROR, description, null, start, stop);
	}

	public ParserError unsupported(String what, int start, int stop) {
		return set(UNSUPPORTED, what, null, start, stop);
	}

	/**
	 * Unlike couldNotLoadXMLFile, this one carries a span, the position of the element that named
	 * the file.
	 */
	public ParserError couldNotLoadDescFile(String fileName, int start, int stop) {
		return set(COULD_NOT_LOAD_DESC_FILE, fileName, null, start, stop);
	}

	public ParserError duplicateFakeExecution(int start, int stop) {
		return set(DUPLICATE_FAKE_EXECUTION, null, null, start, stop);
	}

	public ParserError malformedArray(int start, int stop) {
		return set(MALFORMED_ARRAY, null, null, start, stop);
	}

	public ParserError notSupportedType(char[] typeName, int start, int stop) {
		return set(NOT_SUPPORTED_TYPE, typeName, start, stop);
	}

	public ParserError descFilenameEmpty(int start, int stop) {
		return set(DESC_FILENAME_EMPTY, null, null, start, stop);
	}

	public ParserError cannotLoadListenerClass(char[] className, int start, int stop) {
		return set(CANNOT_LOAD_LISTENER_CLASS, className, start, stop);
	}

	public ParserError cannotLoadDisplayExtensionClass(char[] className, int start, int stop) {
		return set(CANNOT_LOAD_DISPLAY_EXTENSION_CLASS, className, start, stop);
	}

	/**
	 * The only warning: the front panel still uses the old namespace.
	 */
	public ParserError deprecatedNamespace(char[] attributeName, int start, int stop) {
		// The flag is never cleared, so an instance given another factory call after this one
		// stays a warning.
		this.warning = true;
		return set(DEPRECATED_NAMESPACE, attributeName, start, stop);
	}

	@Override
	public boolean isWarning() {
		return this.warning;
	}

	@Override
	public boolean isFatal() {
		// Always the negation of isWarning: an error is exactly one of warning or fatal.
		return !this.warning;
	}

	@Override
	public String outputName() {
		return this.warning ? "Front panel warning" : "Front panel error";
	}

	@Override
	public String getErrorMessage() {
		// Null until one of the factories has run.
		return this.message;
	}

	@Override
	public int startPosition() {
		return this.start;
	}

	@Override
	public int stopPosition() {
		return this.stop;
	}
}

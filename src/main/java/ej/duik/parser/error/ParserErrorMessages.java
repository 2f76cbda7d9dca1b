/*
 * Fills a shared table of parser message templates once, when the class is initialised, indexed by
 * the error codes from ParserErrorMessagesConstants. Codes without a template stay null.
 */
package ej.duik.parser.error;

public class ParserErrorMessages implements ParserErrorMessagesConstants {

	/**
	 * String used for building error messages.
	 */

	public static String[] messages;

	static {
		fillMessages();
	}

	/**
	 * Fill up {@link #messages} with the error messages associated with the
	 * {@link ParserErrorMessagesConstants errors}.
	 */
	private static void fillMessages() {
		// The table has 100 slots, so every code must be below 100, or the static initialiser
		// fails with an index exception. Two codes with the same value would leave only the later
		// text.
		messages = new String[100];
		messages[INTERNAL_LIMIT] = "Internal error. Please contact your vendor.";
		messages[MISS_XML_FILE_PROPERTY] = "Front Panel File must be specified in the front panel mock extension.";
		// In these templates, \0 and \1 mark numbered argument slots, counted from zero; in
		// CANNOT_FIND_SETTER, for example, \0 is the setter and \1 is what it is looked up on.
		messages[COULD_NOT_LOAD_XML_FILE] = "Could not load [\\0].";
		messages[INVALID_NESTED_ELEMENT] = "Invalid nested element <\\0>.";
		messages[INVALID_SYNTAX] = "Invalid syntax <\\0>.";
		messages[MISS_MANDATORY_ATTRIBUTE] = "Miss the mandatory attribute(s) [\\0] for <\\1>.";
		messages[ILLEGAL_ATTRIBUTE_VALUE] = "Illegal attribute value for <\\0>: \\1.";
		messages[UNKNOWN_ATTRIBUTE] = "Unknown attribute: \\0.";
		messages[CANNOT_LOAD_IMAGE] = "Cannot load image [\\0].";
		messages[OUT_OF_MEMORY_IMAGE] = "Not enough memory to create image [\\0].";
		messages[OUT_OF_MEMORY] = "Not enough memory to create <\\0>.";
		messages[CANNOT_LOAD_CLASS] = "Cannot load class [\\0].";
		messages[CANNOT_FIND_ALIAS] = "Cannot find alias [\\0].";
		messages[CANNOT_FIND_SETTER] = "Cannot find setter method [\\0] on [\\1].";
		messages[CHAR_FORMAT_ERROR] = "Char format error.";
		messages[NUMBER_FORMAT_ERROR] = "Number format error.";
		messages[COLOR_FORMAT_ERROR] = "Color format error. Syntax should be 0xRRGGBB.";
		messages[UNDEFINED_ERROR] = "Error: [\\0].";
		messages[UNSUPPORTED] = "Usupported \\0.";
		messages[COULD_NOT_LOAD_DESC_FILE] = "Could not load [\\0].";
		messages[DUPLICATE_FAKE_EXECUTION] = "Duplicate tag <execution>.";
		messages[MALFORMED_ARRAY] = "Malformed array. Syntax should be {xxx, yyy, ...}.";
		messages[NOT_SUPPORTED_TYPE] = "[\\0] type is not supported.";
		messages[DESC_FILENAME_EMPTY] = "The descriptor filename is not specified.";
		messages[CANNOT_LOAD_LISTENER_CLASS] = "Cannot load listener class [\\0].";
		messages[CANNOT_LOAD_DISPLAY_EXTENSION_CLASS] = "Cannot load display extension class [\\0].";
		messages[DEPRECATED_NAMESPACE] = "Warning: FP file is using old namespace [\\0].";
	}
}

package ej.duik;

/**
 * A display extension class that is not of the type the display expects.
 */
public class DisplayExtensionClassIsWrongTypeException extends RuntimeException {

	/**
	 * The message is the only detail carried; no class name is kept in a field.
	 */
	public DisplayExtensionClassIsWrongTypeException(String message) {
		super(message);
	}
}

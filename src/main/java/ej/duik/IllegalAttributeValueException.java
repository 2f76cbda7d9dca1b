package ej.duik;

/**
 * An attribute value that the visual object refuses.
 */
public class IllegalAttributeValueException extends RuntimeException {

	/**
	 * Unchecked, so setters may throw it without declaring it.
	 */
	public IllegalAttributeValueException(String message) {
		super(message);
	}
}

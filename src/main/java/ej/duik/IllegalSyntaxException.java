package ej.duik;

/**
 * An attribute value whose syntax the visual object refuses.
 */
public class IllegalSyntaxException extends RuntimeException {

	/**
	 * Unchecked, like the other attribute errors; only the message carries the detail.
	 */
	public IllegalSyntaxException(String message) {
		super(message);
	}
}

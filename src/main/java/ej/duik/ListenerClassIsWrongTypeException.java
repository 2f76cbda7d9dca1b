package ej.duik;

/**
 * A listener class that is not of the type the visual object expects.
 */
public class ListenerClassIsWrongTypeException extends RuntimeException {

	/**
	 * Unlike the load failures, it keeps no class name field, only the message.
	 */
	public ListenerClassIsWrongTypeException(String message) {
		super(message);
	}
}

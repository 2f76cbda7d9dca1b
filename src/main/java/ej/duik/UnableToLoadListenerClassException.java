package ej.duik;

/**
 * A listener class that a visual object cannot load.
 */
public class UnableToLoadListenerClassException extends RuntimeException {
	public String listenerClassName;

	/**
	 * The class name is both the message and a field, for callers that need it alone.
	 */
	public UnableToLoadListenerClassException(String listenerClassName) {
		super(listenerClassName);
		this.listenerClassName = listenerClassName;
	}
}

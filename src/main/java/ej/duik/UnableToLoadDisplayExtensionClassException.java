package ej.duik;

/**
 * A display extension class that a display cannot load.
 */
public class UnableToLoadDisplayExtensionClassException extends RuntimeException {
	public String displayExtensionClassName;

	/**
	 * The class name is both the message and a field, for callers that need it alone.
	 */
	public UnableToLoadDisplayExtensionClassException(String displayExtensionClassName) {
		super(displayExtensionClassName);
		this.displayExtensionClassName = displayExtensionClassName;
	}
}

package ej.duik;

/**
 * A mandatory attribute that the visual object misses; the message names it.
 */
public class MissMandatoryAttributeException extends RuntimeException {

	/**
	 * The message names the missing attribute and is passed on unchanged.
	 */
	public MissMandatoryAttributeException(String message) {
		super(message);
	}
}

package ej.duik.parser;

/**
 * Unchecked, so a checked cause can be carried out without any throws clause.
 */
public class Defect extends RuntimeException {

	/**
	 * Creates a defect exception.
	 * 
	 * @param message
	 *            the message of the defect.
	 * @param cause
	 *            the cause of the exception.
	 */
	public Defect(String message, Exception cause) {
		super(message, cause);
	}

}

package ej.duik.parser;

/**
 * Tells whether a class named in the front panel exists.
 */
public interface ClassChecker {

	/**
	 * AlwaysExistsClassChecker returns true for every name and leaves the check to loading.
	 */
	boolean exists(String className);
}

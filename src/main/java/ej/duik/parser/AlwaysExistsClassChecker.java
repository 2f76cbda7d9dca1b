package ej.duik.parser;

/**
 * A class checker that accepts every class: the classes are checked when they are loaded.
 */
public class AlwaysExistsClassChecker implements ClassChecker {

	@Override
	public boolean exists(String className) {
		// Never reports a missing class; a bad name fails when the class is loaded.
		return true;
	}
}

/*
 * Unchecked exception raised when a grammar rule fails validation.
 */
package zensarex.grammar;

public class GrammarException extends RuntimeException{
	public GrammarException() {
		super();
	}
	public GrammarException(String s) {
		super(s);
	}
}

/*
 * Unchecked exception Node throws when an arc does not touch it.
 */
package graph.closure;

public class GraphException extends RuntimeException {

	public GraphException() {
		super();
	}

	public GraphException(String text) {
		super(text);
	}

}

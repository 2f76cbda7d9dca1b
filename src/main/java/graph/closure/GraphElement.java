package graph.closure;

/**
 * A GraphElement is a way to access any object in a Graph be it a node, an arc or whatever.<br>
 */
public abstract class GraphElement {
	
	/**
	 * Constant : this element is dead.
	 */
	public static final int DEAD = -1;

	/**
	 * An optional wrapped object, used by toString() when set.
	 */
	public Object generic;

	/** A field to be used when searching for the shortest path in the graph. */
	public int weight;

	/**
	 * The position of this element in the graph, DEAD if it has been removed from the graph.
	 */
	public int graphPosition;

	/**
	 * Check if this element is dead or not.
	 * 
	 * @return If this element is dead.
	 */
	public boolean isDead() {
		// Fresh and initialized elements are dead until given a position.
		return graphPosition == DEAD;
	}
	
	/**
	 * Return the name of this element.
	 * 
	 * @return the name of this element.
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		// A wrapped object takes priority over the generated name.
		if (generic==null) return name();
		else return generic.toString();
	}

	public String name() {
		return "unnamed";
	}

	/** You instantiate only the subclasses. */
	public GraphElement() {
		// This calls the subclass override of initialize() before the subclass constructor body
		// runs.
		initialize();
	}

	/**
	 * Initailize all the values to the default values.
	 * The position in the graph is put to DEAD.
	 */
	public void initialize()
	{
		// Subclass overrides must call this so the element is reset to DEAD.
		graphPosition=DEAD;
	}

}

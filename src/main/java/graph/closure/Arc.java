package graph.closure;

/**
 * An arc is an edge in a graph, linking two nodes, can be directed or not.<br>
 * To dispose : call the method initilize().
 */
public class Arc extends GraphElement {

	/** The destination node (this node is reachable). */
	public Node destination;

	/** The source node (this one reaches the destination node). */
	public Node source;

	/** true if this arc can be crossed from Destination to Source. */
	public boolean bidirectional;
	
	/**
	 * Initialize this arc.<br>
	 * @param source The source node of this arc.
	 * @param destination The desitnation node of this arc.
	 * @param bidirectional true if the arc can be crossed from source to
	 *            desitnation and from destination to source false if the arc
	 *            can be crossed only from source to destination.
	 */
	public Arc(Node source, Node destination, boolean bidirectional) {
		// The superclass constructor already calls the overridden initialize(), which nulls both
		// ends. These assignments must come after it.
		super();
		this.destination = destination;
		this.source = source;
		this.bidirectional = bidirectional;
	}
	/**
	 * Initialize this arc.<br>
	 * @param source The source node of this arc.
	 * @param destination The desitnation node of this arc.
	 * @param bidirectional true if the arc can be crossed from source to
	 *            desitnation and from destination to source false if the arc
	 *            can be crossed only from source to destination.
	 * @param weight The weight of this arc
	 */
	public Arc(Node source, Node destination, boolean bidirectional,int weight) {
		this(source,destination,bidirectional);
		// Set after the delegated constructor, so initialize() does not touch it.
		this.weight=weight;		
	}

	/** Do nothing method. 
	 */
	public Arc() {
		super();
	}

	/**
	 * Clears both ends and marks the arc DEAD through the superclass.
	 */
	public void initialize() {
		super.initialize();
		destination = null;
		source = null;		
	}

	/**
	 * A dead arc is named "arc-1", since graphPosition is then -1.
	 */
	public String name() {
		return "arc"+graphPosition;
	}
}

/*
 * Stores a node's outgoing arcs in sources and its incoming arcs in destinations; a bidirectional
 * arc is accepted into either list from either end. Each list is paired with the index of its last
 * used slot, which is -1 when the list is empty. The arrays are created lazily with room for ten
 * entries and doubled on overflow.
 */
package graph.closure;

/**
 * A node of a graph, optionally wrapping an object, holding the arcs it is linked with.
 */
public class Node extends GraphElement {
	
	private static final int INITIAL_CAPACITY = 10;
	public Arc[] sources;
	public int sourcesPtr;
	public Arc[] destinations;
	public int destinationsPtr;

	public Node() {
		super();
	}

	public Node(Object in) {
		super();
		generic = in;
	}

	/**
	 * The GraphElement constructor also calls this, which empties both lists.
	 */
	public void initialize() {
		super.initialize();
		sourcesPtr = -1;
		destinationsPtr = -1;
		sources = null;
		destinations = null;
	}

	public String name() {
		return "node_" + graphPosition;
	}
	
	/**
	 * Get the degre of this node. bidirectional arc accounts for one degre.
	 */
	public int degre() {
		// Counts the entries in both lists, less one for each bidirectional arc in sources; for
		// example, sourcesPtr 1 and destinationsPtr 0 with one bidirectional source give 2+1-1=2.
		int size=sourcesPtr+destinationsPtr+1+1;
		int i=sourcesPtr+1;
		while(--i>=0) {
			if (sources[i].bidirectional) {
				--size;
			}
		}
		return size;
	}

	public Node[] neighbourgs() {
		int size=sourcesPtr+destinationsPtr+1+1;
		Node[] result = new Node[size];
		int idx=-1;
		{//putting sources into result.
			int i=sourcesPtr+1;
			Arc a;
			while(--i>=0) {
				a=sources[i];
				if (!a.bidirectional) {
					result[++idx]=a.destination;
				}
				else if (a.source==this) {
					result[++idx]=a.destination;
				}
				else {
					result[++idx]=a.source;
				}
			}
		}
		{//putting destinations into result.
			int i=destinationsPtr+1;
			Arc a;
			while(--i>=0) {
				// Only one-way incoming arcs add their source here; bidirectional arcs are skipped
				// in this list.
				if (!destinations[i].bidirectional){
					a=destinations[i];
					if (!a.bidirectional) {
						result[++idx]=a.source;
					}
					else if (a.destination==this) {
						result[++idx]=a.source;
					}
					else {
						result[++idx]=a.destination;
					}
				}
			}
		}//condensing result.
		if (idx!=size+1) {
			Node[] copy = new Node[idx+1];
			System.arraycopy(result,0,copy,0,idx+1);
			result=copy;
		}
		return result;
	}
	
	public void addSource(Arc in) {		
		if (in.source==this || (in.bidirectional && in.destination==this))
		{			
			if (sources==null) sources=new Arc[INITIAL_CAPACITY];
			try {
				// The increment happens before the store fails, so on overflow sourcesPtr already
				// equals the old length; that many arcs are copied into a twice-as-long array, and
				// the new arc is stored at that index.
				sources[++sourcesPtr] = in;
			} catch (ArrayIndexOutOfBoundsException e) {
				Arc[] tmp = new Arc[sourcesPtr + sourcesPtr];
				System.arraycopy(sources, 0, tmp, 0, sourcesPtr);
				sources = tmp;
				sources[sourcesPtr] = in;
			}
		}
		else throw new GraphException();
	}
	public void removeSource(Arc in) {		
		if (in.source==this || (in.bidirectional && in.destination==this))
		{			
			int i=sourcesPtr+1;
			while(--i>=0) {
				if (sources[i]==in)
				{
					// Later entries are shifted left over the match; an arc that is not present
					// leaves the list unchanged.
					System.arraycopy(sources,i+1,sources,i,sourcesPtr-i);
					--sourcesPtr;
					return;
				}
			}
		}
		else throw new GraphException();
	}
	
	public void removeDestination(Arc in) {
		if (in.destination==this || (in.bidirectional && in.source==this))
		{			
			int i=destinationsPtr+1;
			while(--i>=0) {
				if (destinations[i]==in)
				{
					System.arraycopy(destinations,i+1,destinations,i,destinationsPtr-i);
					--destinationsPtr;
					return;
				}
			}
		}
		else throw new GraphException();
	}
	public void addDestination(Arc in) {
		if (in.destination==this || (in.bidirectional && in.source==this))
		{			
			if (destinations==null) destinations=new Arc[INITIAL_CAPACITY];
			try {
				destinations[++destinationsPtr] = in;
			} catch (ArrayIndexOutOfBoundsException e) {
				Arc[] tmp = new Arc[destinationsPtr + destinationsPtr];
				System.arraycopy(destinations, 0, tmp, 0, destinationsPtr);
				destinations = tmp;
				destinations[destinationsPtr] = in;
			}
		}
		else throw new GraphException();
	}
}

package graph.closure;

import java.util.ArrayList;

/**
 * This class can be used to find cycles in a Graph.<br>
 * A cycle is a set of nodes that can be joined by a path going throug all of them.<br>
 * <br>
 * utilisation:<br>
 * TransitiveClosure closure=new TransitiveClosure(nodes);<br>
	closure.matrice[seed.index][witnesse.index]=1;<br>
	closure.doTransitiveClosure();<br>
	You can access the closure by looking for the cycles with this:<br>
	closure.getDisjointSet()<br>
 */
public class TransitiveClosure {

	/**
	 * matrice[i][j]==1 means input[i] links to input[j]. Only the values 0 and 1 are expected.
	 */
	public int[][] matrice;

	public Object[] input;

	public int size;

	/**
	 * Use this constructor to contruct a transitive closuer. The arc in the
	 * graph are direct from source to destination.
	 * 
	 * @param input
	 *            The objects of the graph.
	 */
	public TransitiveClosure(Object[] input) {
		this.size = input.length;
		this.input = input;
		{
			this.matrice = new int[size][];
			int j=size;
			while(--j>=0) matrice[j]=new int[size];
		}
	}

	/**
	 * Link two objects, can also be used to re link.<br>
	 * @param source The source node.
	 * @param destination The destination node.
	 * @return true if the two object were found.
	 */
	public boolean link(Object source,Object destination){
		int sourceIndex=-1;
		int destinationIndex=-1;
		for(int i = size;--i>=0 && (sourceIndex == -1 || destinationIndex == -1);) {
			// Compared by identity, not equals(). Both tests run, so linking an object to itself
			// works.
			if (input[i]==source) sourceIndex=i;
			if (input[i]==destination) destinationIndex=i;		
		}	
		if (sourceIndex!=-1 && destinationIndex!=-1) {
			matrice[sourceIndex][destinationIndex] = 1;
			return true;
		}
		else {//wrong arguments.
			return false;
		}
	}
	/** Link in a table from a source node to all of destinations nodes. */
	public boolean link(Object source,Object[] destinations) {
		return link(source,destinations,0,destinations.length-1);
	}

	/** Link in a table from a source node to all of destinations nodes limited by the two integers. */
	public boolean link(Object source,Object[] destinations,int start,int end) {
		int sourceIndex=-1;
		for(int i = size;--i>=0;) {
			if (input[i]==source) {
				sourceIndex=i;
				break;
			}	
		}
		if (sourceIndex==-1) return false;
		boolean result=true;
		for(int i = end;i>=start; --i) {
			// The call comes before && result, so every destination is still linked after a miss.
			// The result is false if any destination was missing.
			result = linkIndexToObject(sourceIndex,destinations[i]) && result;
		}
		return result;
	}
	
	/** Link all the node with the others. */
	public boolean linkAll(Object[] nodes) {
		int size=nodes.length;
		int globalSize=this.size;
		int[] idx = new int[size];
		int selectedNodes=-1;
		int tmp;
		Object node;
		for(int i=0;i<size;++i) {
			tmp=selectedNodes;
			node=nodes[i];
			for(int j=globalSize;--j>=0;) {
				if (input[j]==node) {
					idx[++selectedNodes]=j;
					break;
				}
			}
			// Returns false as soon as one node is not in input, before any link is set.
			if (tmp==selectedNodes) {
				return false;
			}
		}
		for(int i=0;i<size-1;++i) {
			tmp=idx[i];
			int[]matrix=matrice[tmp];
			// Links only go forward in the given order. Example: {a,b,c} gives a→b, a→c and b→c.
			for(int j=i;++j<size;) {
				matrix[idx[j]]=1;
			}
		}
		return true;
	}
	
	/** Link the index and the source object. */
	private boolean linkIndexToObject(int i,Object destination) {
		int destinationIndex=-1;
		for(int j = size;--j>=0;) {
			if (input[j]==destination) {
				destinationIndex=j;
				break;
			}
		}	
		if (destinationIndex==-1) return false;
		else {
			matrice[i][destinationIndex] = 1;
			return true;
		}		
	}
	
	/**
	 * Return arrays containing the different groups of linked nodes.<br>
	 * Every group holds the indices, in input, of nodes that are joined by a path.
	 * 
	 * @return a List of array of integer containing the groups.
	 */
	public ArrayList getDisjointSet() {
		// Both steps change matrice in place. Symmetry makes each closed row a whole connected
		// group.
		doReflexion();
		doTransitiveClosure();
		return collectDisjointSets();
	}

	/** Copy every link in the opposite direction. */
	 public void doReflexion() {
			int i=size;
			int j;
			int linei[];
			while(--i>=0) {
				linei = matrice[i];
				j=size;
				while(--j>=0) {
					if (linei[j]==1){
						matrice[j][i]=1;
					}
				}
			}
		}

	/** Make the transitive, imediate reading closure of this graph. */
	public void doTransitiveClosure() {
		//put the reflexive.
		int i=size;
		while(--i>=0) {
			// The diagonal makes each node's row include itself. collectDisjointSets relies on
			// this to count each node in its own group.
			matrice[i][i]=1;
		}
		// Warshall's algorithm: with i as the intermediate node, any j reaching i gains all of i's
		// targets. One pass is enough.
		for(i=0;i<size;++i) {
			int linei[]=matrice[i];
			int[] tmpLinei;
			for(int j=0;j<size;++j) {
				tmpLinei=matrice[j];
				if (tmpLinei[i]==1) {
					for(int k=0;k<size;++k) {
						if (linei[k]==1) tmpLinei[k]=1;
					}
				}
			}
		}
	}

	private ArrayList collectDisjointSets() {
		ArrayList result = new ArrayList(size >> 1);
		int[] hasBeenSeen = new int[size];
		int[] existingTable;
		int count;
		int idx = -1;
		for (int i = 0; i < size; ++i) {
			if (hasBeenSeen[i] == 0) {
				count = 0;
				existingTable = matrice[i];
				// counting of friends of i.
				for (int j = 0; j < size; ++j) {
					// Sums the cells, which assumes each cell is 0 or 1.
					count = count + existingTable[j];
				}
				int[] friends = new int[count];
				idx = -1;
				for (int j = 0; j < size; ++j) {
					if (existingTable[j] == 1) {
						friends[++idx] = j;
						// Marks the whole group seen, so it is emitted once. Example: groups
						// {0,1,2} and {3} yield [0,1,2], then [3].
						hasBeenSeen[j] = 1;
					}
				}
				result.add(friends);
				hasBeenSeen[i] = 1;
			}
		}
		return result;
	}

	/**
	 * Return the String representing the transitiveness closure of this graph.<br>
	 * [(S1-S2),]: S1 read S2.
	 */

	public String toString() {
		StringBuffer result = new StringBuffer();
		int[] main;
		for (int i = 0; i < size; ++i) {
			main = matrice[i];
			result.append("[");
			for (int j = 0; j < size; ++j) {
				if (main[j] == 1) {
					// Prints "(a-b)" for each link from row a to column b.
					result.append("(").append(input[i]).append('-').append(
							input[j]).append("),");
				}
			}
			result.append("]\n");
		}
		return result.toString();
	}
}

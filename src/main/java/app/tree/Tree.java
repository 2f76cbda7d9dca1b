package app.tree;

/**
 * Binary tree whose leaves hold objects. Every Node has exactly two children, and there is no
 * empty tree.
 */
public abstract class Tree {

	
	/**
	 * Reverses the receiver deeply: left and right children are swapped
	 * at every level of the tree.
	 * 
	 * @return this Tree reversed
	 */
	public abstract Tree reverse();

	
	
	
	/**
	 * @return leaf at the extreme left
	 */
	public abstract Leaf leftMost();
	
	
	
	/**
	 * @return leaf at the extreme right
	 */
	public abstract Leaf rightMost();
	
	
	/** 
	 * Stores the objects attached to the tree's leaves, from left to right, into
	 * the passed-in array, starting at index nextIndexToDoIfTreeIsALeaf + 1.
	 * 
	 * @param packedFlatObjectArray
	 * @param nextIndexToDoIfTreeIsALeaf
	 * @return the index of the last stored object
     */
	public abstract int flattenGenericObjects(Object[] packedFlatObjectArray,
			int nextIndexToDoIfTreeIsALeaf);

	
	
	
    /**
     * Appends a textual representation of the Tree to the passed-in StringBuffer.
     * @param sbToFill
     * @return the passed-in StringBuffer
     */
	public abstract StringBuffer toString(StringBuffer sbToFill);
	

	/**
	 * Starts with a 50-character buffer that grows for larger trees. Example: Node(Leaf a,
	 * Node(Leaf b, Leaf c)) gives "[a, [b, c]]".
	 */
	public String toString() {
		return this.toString(new StringBuffer(50)).toString(); 
	}
}

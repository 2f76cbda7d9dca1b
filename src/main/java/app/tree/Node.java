package app.tree;

/**
 * A node having two children (left and right), each of them a Leaf or
 * another Node.
 */
public class Node extends Tree {

	/**
	 * Left and right operand of the node
	 */
	public Tree left, right;


	/**
	 * @param left
	 * @param right
	 */
	public Node(Tree left, Tree right) {
		super();
		this.left = left;
		this.right = right;
	}
	

	/**
	 * Both children are reversed before the swap. The temporary keeps the reversed left while left
	 * is reassigned. The tree is changed in place.
	 */
	public Tree reverse() {
		Tree tmpRevLeft = left.reverse();
		left = right.reverse();
		right = tmpRevLeft;
		return this;
	}


	public Leaf leftMost() {
		return left.leftMost();
	}
	
	
	public Leaf rightMost() {
		return right.rightMost();
	}

	
	/**
	 * Flattens the left child first, then the right child from the index
	 * returned by the left one.
	 */
	public int flattenGenericObjects(
			Object[] packedFlatObjectArray,
			int filledRangeIndex) {
		// The left call runs first as the argument, so leaves are stored left to right. Example:
		// [[a, b], c] started at -1 stores a, b, c at 0..2 and returns 2.
		return right.flattenGenericObjects(
				packedFlatObjectArray,
				left.flattenGenericObjects(
						packedFlatObjectArray,
						filledRangeIndex));  	
	}


    /*
     * Appends "[left, right]" to the passed-in buffer.
     */
	public StringBuffer toString(StringBuffer sbToFill) {
		// Visit left :
		sbToFill.append('['); 
		left.toString(sbToFill);
		sbToFill.append(", ");
		// Visit right :
		right.toString(sbToFill);
		sbToFill.append(']');
		
		return sbToFill;
	}
	
}

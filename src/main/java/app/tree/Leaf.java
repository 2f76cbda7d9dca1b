package app.tree;

/**
 * A Leaf does not have any child and may have an attached object so that
 * Tree's elements can be of different type(genericity)
 */
public class Leaf extends Tree {

	/**
	 * Generic objest contained in the Leaf
	 */
	public Object genericAttachedObject;
	
	
	/**
	 * @param genericAttachedObject
	 */
	public Leaf(Object genericAttachedObject) {
		super();
		this.genericAttachedObject = genericAttachedObject;
	}

	/**
	 * A leaf has no children to swap, so it is its own reverse.
	 */
	public Tree reverse() {
		return this;
	}


	public Leaf leftMost() {
		return this;
	}

	public Leaf rightMost() {
		return this;
	}

	

	
	/**
	 * Puts genericAttachedObject into the passed-in array at the index following
	 * filledRangeIndex, and returns that index.
	 */
	public int flattenGenericObjects(Object[] packedFlatObjectArray, int filledRangeIndex) {
		// The index is pre-incremented, so the object lands one past filledRangeIndex. Start with
		// -1 to fill from index 0.
		packedFlatObjectArray[++filledRangeIndex] = genericAttachedObject;
		
		return filledRangeIndex;
	}

	
	/**
	 * A null attached object appends "null".
	 */
	public StringBuffer toString(StringBuffer sbToFill) {
		return sbToFill.append(genericAttachedObject);
	}		

}

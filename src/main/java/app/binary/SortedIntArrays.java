package app.binary;

public class SortedIntArrays {

	/**
	 * The array must be sorted ascending; end is inclusive. Returns the index of key or -1.
	 */
	public static int orderedIntArrayEqual(int[] array, int start, int end, int key) {
		int scoord;
		int item;
		while (start < end) {
			if ((item = array[scoord = (end+start)/2]) == key) 
				return scoord;
			else if (item < key) 
				start = scoord + 1;
			else 
				end = scoord-1;
		}
		if (array[start] == key)
			return start;
		else
			return -1;
	}

	/**
	 * Example with [10,20,30]: key 20 gives 1, 25 gives 1, 5 gives -1 and 40 gives 3, which is the
	 * length. An empty array gives -1.
	 */
	public static int orderedIntArrayLessThanEqual(int[] array, int key) {
		int length;
		if ((length=array.length) == 0) 
			return -1;
		int result = orderedIntArrayLessThanEqual(array, 0, length-1, key);
		if (result == -2) 
			return -1; // key below all values
		else if (result == -1)
			return length; // append at the end
		else 
			return result;
	}
	// answers the index of key if present, else the index of the greatest smaller value,
	// -2 when key is below all values and -1 when it is above all values
	public static int orderedIntArrayLessThanEqual(int[] array, int start, int end, int key) {
		int scoord;
		int item;
		int startKey = start;
		// Exclusive upper bound, so the search narrows to startKey == endKey.
		int endKey = end + 1;
		
		while ((item = array[scoord = (endKey+startKey)/2]) != key) {
			if (item < key) 
				startKey = scoord + 1;
			else 
				endKey = scoord;
			if (startKey  == endKey) {
				if (startKey == start)
					return -2; // key below all values
				else if (startKey == end+1)		
					return -1;     // key above all values
				else 
					return startKey-1; // index of the greatest smaller value
			}
		}
		return scoord;
	}
	
}

package app.binary;

//
// ObjectKeyMap is used to store pairs of (Object,Object) to implement a dictionary
//
// Implemented as a hashtable whose buckets are int arrays of indexes into flat key and value arrays,
// with adaptive bucket allocation
//

public class ObjectKeyMap {
	// keys and values are stored in two flat arrays
	Object keyArray[];
	Object valueArray[]; // flat storage for values
	
	int keyCount = -1; 
	int valueCount = -1;
	
	// buckets are made of [nextFreeIndex, keyIndex1, valueIndex1, keyIndex2, valueIndex2...]
	// with line[0] == 2 * nbElements + 1;
	int buckets[][];
	
	/**
	 * Header-included bucket length at which atPut triggers a rehash; it grows 21, 43, 87, and so
	 * on.
	 */
	int bucketSize;

	static final int DEFAULT_BUCKET_SIZE = 21;
	static final int DEFAULT_CAPACITY = 500;
	
	public ObjectKeyMap(){
		this(DEFAULT_CAPACITY);
	}
	public ObjectKeyMap(int capacity){
		this(capacity, capacity/DEFAULT_BUCKET_SIZE + 1);
	}
	public ObjectKeyMap(int capacity, int nbBuckets) {
		keyArray = new Object[capacity];
		valueArray = new Object[capacity];

		buckets = new int[nbBuckets][];
		bucketSize = DEFAULT_BUCKET_SIZE;
		for (int i = nbBuckets; --i >= 0; ) {
			buckets[i] = new int[DEFAULT_BUCKET_SIZE];
			buckets[i][0] = 1; // index of the next free slot in the bucket
		}
	}
	
	public ObjectKeyMap(ObjectKeyMap source){
		System.arraycopy(source.keyArray, 0, keyArray = new Object[source.keyArray.length], 0, (keyCount=source.keyCount)+1);
		System.arraycopy(source.valueArray, 0, valueArray = new Object[source.valueArray.length], 0, (valueCount=source.valueCount)+1);
		
		buckets = new int[source.buckets.length][];
		bucketSize = source.bucketSize;
		for (int i = buckets.length; --i >= 0; ) {
			int[] oldBucket = source.buckets[i];
			System.arraycopy(oldBucket, 0, buckets[i] = new int[oldBucket.length], 0, oldBucket.length);
		}
	
	}

	
	public Object at(Object key) {
		// Clearing the sign bit keeps a negative hashCode from giving a negative bucket index.
		int hash = (key.hashCode() & 0x7FFFFFFF /*avoid negative*/) % buckets.length;
		int[] bucket;
		// Walks pairs from last to first; the key slot sits just before its value slot.
		for (int size = (bucket = buckets[hash])[0]; --size >= 1; ) 
			if (key == keyArray[bucket[--size]]) 
				return valueArray[bucket[size+1]];
		return null;		
	}

	public void atPut(Object key, Object value) {
		int hash = (key.hashCode() & 0x7FFFFFFF /*avoid negative*/) % buckets.length;
		int[] bucket;
		int end, size = end = (bucket = buckets[hash])[0];

		// does key already exist in the bucket ? 
		for (; --size >= 1; ) 
			if (key == keyArray[bucket[--size]]) {
				valueArray[bucket[size+1]] = value;
				return;
			}

		// might have to expand the bucket
		if (end == this.bucketSize) {
			rehash();
			atPut(key, value);
			return;
		}

		try {
			keyArray[++keyCount] = key;		
		} catch (ArrayIndexOutOfBoundsException ex) {
			// Doubles the key storage only when the write overflows.
			System.arraycopy(keyArray, 0, keyArray = new Object[(keyCount)*2], 0, keyCount);
			keyArray[keyCount] = key;		
		}
		bucket[end] = keyCount;
		bucket[end+1] = addValue(value);
		// The next-free index is advanced only after both slots are written.
		bucket[0] = end+2;
	} 
	
	/**
	 * After a rehash, value positions follow bucket order, not key order.
	 */
	public Object[] values() {
		Object[] result = new Object[valueCount+1];
		System.arraycopy(valueArray, 0, result, 0, valueCount+1);
		return result;
	}
	public int nbValues() {
		return valueCount + 1;
	}
	public void valuesToArray(Object[] results) {
		valuesToArray(results, 0);
	}	
	public void valuesToArray(Object[] results, int offset) {
		System.arraycopy(valueArray, 0, results, offset, valueCount+1);
	}
	public int nbKeys() {
		return keyCount + 1;
	}	
	public void keysToArray(Object[] results) {
		keysToArray(results, 0);
	}
	public void keysToArray(Object[] results, int offset) {
		System.arraycopy(keyArray, 0, results, offset, keyCount+1);
	}
	public Object[] keys() {
		Object[] result = new Object[keyCount+1];
		System.arraycopy(keyArray, 0, result, 0, keyCount+1);
		return result;
	}
	
	private int addValue(Object value) {
		try {
			valueArray[++valueCount] = value;		
		} catch (ArrayIndexOutOfBoundsException ex) {
			System.arraycopy(valueArray, 0, valueArray = new Object[(valueCount)*2], 0, valueCount);
			valueArray[valueCount] = value;		
		}
		return valueCount;
	}


	public void rehash() {
		boolean hit;
		// alternates between doubling the bucket count and enlarging the buckets
		boolean increaseBucketSize = false;
		do {
			hit = false;
			Object[] oldValues = valueArray;
			valueArray = new Object[keyArray.length];
			valueCount = -1;		

			int[][] oldBuckets = buckets;
			int bucketLength;
			int newBucketsLength;
			
			if (!increaseBucketSize) {
				newBucketsLength = buckets.length * 2;
				// Doubling the count keeps the current bucket length; bucketSize is left
				// unchanged.
				bucketLength = oldBuckets[0].length;
			} else {
				newBucketsLength = buckets.length;
				// 2n + 1 keeps the length odd, one header slot plus whole pairs: 21 becomes 43.
				bucketSize = 2 * bucketSize + 1;
				bucketLength = bucketSize;
			}	
			buckets = new int[newBucketsLength][];
			for (int i = newBucketsLength; --i >= 0; ) { // allocate items
				buckets[i] = new int[bucketLength];
				buckets[i][0] = 1; // index of the next free slot in the bucket
			}

			for (int i = oldBuckets.length; --i >= 0; ) {
				int[] bucket;
				for (int end = (bucket = oldBuckets[i])[0], j = 0; --end >= 1; ) {
					int hash = (keyArray[j=bucket[--end]].hashCode() & 0x7FFFFFFF) % buckets.length;					
					int[] newBucket;
					int newEnd;
					// A bucket counts as crowded when only one pair slot is left.
					if ((newEnd = (newBucket = buckets[hash])[0]) == (newBucket.length - 2)) {
						
						// Only the first crowded bucket in a pass flips the strategy, so the next
						// pass either doubles the count or enlarges the buckets, never both.
						if (!hit) {
							increaseBucketSize = !increaseBucketSize;
							hit = true; // forced to perform rehash iteration again
						}
						// reallocate the bucket
						int[] tempBuffer = new int[newEnd+2];
						System.arraycopy(newBucket, 0, tempBuffer, 0, newEnd);
						newBucket = buckets[hash] = tempBuffer;
					}
					newBucket[newEnd] = j;
					newBucket[newEnd+1] = addValue(oldValues[bucket[end+1]]);
					newBucket[0] += 2;
				}

			}			
		} while (hit);
	}
	/**
	 * Returns a string representation of the receiver.
	 * For ObjectKeyMap, a typical example looks like this: { key1=value1, key2=value2 }
	 */
	public String toString(){
		int[][] buckets = this.buckets;
		Object[] keys = keyArray;
		Object[] values = valueArray;
	
		StringBuffer buffer = new StringBuffer();
		buffer.append("{ ");
		int size = buckets.length;
		while(--size >= 0) {
			int[] bucket = buckets[size];
			// Null keys and values print as "null"; the output keeps a trailing ", " before the
			// closing brace.
			for (int i = bucket[0]; --i > 0; --i) {
				if (bucket[i]>=0)
					buffer.append(keys[bucket[i-1]] == null ? "null" : keys[bucket[i-1]].toString() )
						.append('=')
						.append(values[bucket[i]] == null ? "null" : values[bucket[i]].toString())
						.append(", ");
			}
		}
		buffer.append('}');
		return buffer.toString();
	}
}

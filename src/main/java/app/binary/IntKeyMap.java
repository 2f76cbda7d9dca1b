package app.binary;

//
// IntKeyMap is used to store pairs of (int,Object) to implement a dictionary
//
// Implemented as a hashtable whose buckets are int arrays of indexes into flat key and value arrays
//

public class IntKeyMap {
	int keyArray[];
	Object valueArray[]; // flat storage for values
	/**
	 * Index of the last stored key, so the count is keyCount + 1 and -1 means empty.
	 */
	int keyCount = -1;
	int valueCount = -1;
	int buckets[][]; // buckets are made of [nextFreeIndex, keyIndex1, valueIndex1, keyIndex2, valueIndex2...]
	/**
	 * One header slot plus 10 key/value index pairs.
	 */
	static final int DEFAULT_BUCKET_SIZE = 21;
	static final int DEFAULT_CAPACITY = 500;

	public IntKeyMap() {
		this(DEFAULT_CAPACITY);
	}

	public IntKeyMap(int capacity) {
		// One bucket per 21 entries, plus one: the default 500 gives 24 buckets.
		this(capacity, capacity / DEFAULT_BUCKET_SIZE + 1);
	}

	public IntKeyMap(int capacity, int nbBuckets) {
		keyArray = new int[capacity];
		valueArray = new Object[capacity];
		buckets = new int[nbBuckets][];
		for (int i = nbBuckets; --i >= 0;) {
			buckets[i] = new int[DEFAULT_BUCKET_SIZE];
			buckets[i][0] = 1; // index of the next free slot in the bucket
		}
	}

	public IntKeyMap(IntKeyMap source) {
		// Only the used prefix is copied into arrays of the source's length; the buckets are
		// copied one by one, so the copy never shares a bucket with the source.
		System.arraycopy(source.keyArray, 0, keyArray = new int[source.keyArray.length], 0, (keyCount = source.keyCount) + 1);
		System.arraycopy(source.valueArray, 0, valueArray = new Object[source.valueArray.length], 0, (valueCount = source.valueCount) + 1);
		buckets = new int[source.buckets.length][];
		for (int i = buckets.length; --i >= 0;) {
			int[] otherBucket = source.buckets[i];
			System.arraycopy(otherBucket, 0, buckets[i] = new int[otherBucket.length], 0, otherBucket.length);
		}
	}

	public int hashValue(int key) {
		// Clearing the sign bit keeps negative keys in range: -1 becomes 0x7FFFFFFF before the
		// modulo.
		return (key & 0x7FFFFFFF /*avoid negative*/) % buckets.length;
	}

	public Object at(int key) {
		int hash = hashValue(key);
		int[] bucket;
		int size = (bucket = buckets[hash])[0];
		// Walks pairs from last to first: with bucket[0] == 5, the key slots read are 3, then 1,
		// and each value slot follows its key slot.
		for (; --size >= 1;)
			if (key == keyArray[bucket[--size]])
				return valueArray[bucket[size + 1]];
		return null;
	}

	public void atPut(int key, Object value) {
		int hash = hashValue(key);
		int[] bucket;
		int end, size = end = (bucket = buckets[hash])[0];

		// does key already exist in the bucket ? 
		for (; --size >= 1;)
			if (key == keyArray[bucket[--size]]) {
				valueArray[bucket[size + 1]] = value;
				return;
			}

		// might have to expand the bucket
		if (end == DEFAULT_BUCKET_SIZE) {
			rehash();
			atPut(key, value);
			return;
		}

		try {
			// Grows by doubling only when the write overflows.
			keyArray[++keyCount] = key;
		} catch (ArrayIndexOutOfBoundsException ex) {
			System.arraycopy(keyArray, 0, keyArray = new int[(keyCount) * 2], 0, keyCount);
			keyArray[keyCount] = key;
		}
		bucket[end] = keyCount;
		bucket[end + 1] = addValue(value);
		// The next-free index is advanced only after both slots are written.
		bucket[0] = end + 2;
	}

	/**
	 * After a rehash, values are stored in bucket order, so values()[i] need not belong to
	 * keys()[i].
	 */
	public Object[] values() {
		Object[] result = new Object[valueCount + 1];
		System.arraycopy(valueArray, 0, result, 0, valueCount + 1);
		return result;
	}

	public int[] keys() {
		int[] result = new int[keyCount + 1];
		System.arraycopy(keyArray, 0, result, 0, keyCount + 1);
		return result;
	}

	private int addValue(Object value) {
		try {
			valueArray[++valueCount] = value;
		} catch (ArrayIndexOutOfBoundsException ex) {
			System.arraycopy(valueArray, 0, valueArray = new Object[(valueCount) * 2], 0, valueCount);
			valueArray[valueCount] = value;
		}
		return valueCount;
	}

	public void rehash() {
		boolean hit;
		do {
			hit = false;
			Object[] oldValues = valueArray;
			// Values are re-added compactly while the key indexes stay put.
			valueArray = new Object[keyArray.length];
			valueCount = -1;
			int[][] oldBuckets = buckets;
			// Each pass doubles the bucket count and resets every bucket to the default length.
			buckets = new int[buckets.length * 2/*grow*/][];
			for (int i = buckets.length; --i >= 0;) { // allocate items
				buckets[i] = new int[DEFAULT_BUCKET_SIZE];
				buckets[i][0] = 1; // index of the next free slot in the bucket
			}
			for (int i = oldBuckets.length; --i >= 0;) {
				int[] bucket;
				for (int end = (bucket = oldBuckets[i])[0], j = 0; --end >= 1;) {
					int hash = hashValue(keyArray[j = bucket[--end]]);
					int[] newBucket;
					int newEnd;
					// An overflowing bucket gains one pair so this pass can finish, and the whole
					// rehash runs again.
					if ((newEnd = (newBucket = buckets[hash])[0]) == newBucket.length) {
						hit = true; // forced to perform rehash iteration again
						// grow the bucket by one entry
						int[] tempBuffer = new int[newEnd + 2];
						System.arraycopy(newBucket, 0, tempBuffer, 0, newEnd);
						newBucket = buckets[hash] = tempBuffer;
					}
					newBucket[newEnd] = j;
					newBucket[newEnd + 1] = addValue(oldValues[bucket[end + 1]]);
					newBucket[0] += 2;
				}
			}
		} while (hit);
	}
	/**
	 * Returns a string representation of the receiver.
	 * For IntKeyMap, a typical example looks like this: { key1=value1, key2=value2 }
	 */
	public String toString() {
		int[][] buckets = this.buckets;
		int[] keys = keyArray;
		Object[] values = valueArray;
		StringBuffer buffer = new StringBuffer();
		buffer.append("{ ");
		int size = buckets.length;
		while (--size >= 0) {
			int[] bucket = buckets[size];
			// i starts on a value slot and steps two at a time; the output keeps a trailing ", "
			// before the closing brace.
			for (int i = bucket[0]; --i > 0; --i) {
				if (bucket[i] >= 0)
					buffer.append(keys[bucket[i - 1]]).append('=').append(values[bucket[i]] == null ? "null" : values[bucket[i]].toString()).append(", ");
			}
		}
		buffer.append('}');
		return buffer.toString();
	}
	public void valuesToArray(Object[] results) {
		valuesToArray(results, 0);
	}
	/**
	 * results must hold at least offset + nbValues() slots.
	 */
	public void valuesToArray(Object[] results, int offset) {
		System.arraycopy(valueArray, 0, results, offset, valueCount + 1);
	}
	public int nbValues() {
		return this.valueCount + 1;
	}
}

/*
 * Maps int keys to int values with chaining in fixed-size int arrays: key & 0x7fffffff modulo the
 * bucket count picks a bucket, whose slot 0 holds the next free index, followed by key/value
 * pairs. A full bucket makes atPut() call rehash(), which doubles the table until every bucket
 * fits again, then retries. keys(), values() and grabKeys() walk buckets and pairs from last to
 * first, so keys() and values() come out in matching order.
 */
package app.binary;

/*
 * Hash map from int keys to int values. Each bucket keeps its fill pointer at
 * index 0, followed by key/value pairs.
 */
public class IntHashMap {

    /**
     * Each bucket starts at BUCKET_LENGTH ints, with bucket[0] set to 1 when empty.
     */
    private int[][] buckets;

    /**
     * Kept equal to buckets.length by the constructor and rehash().
     */
    private int bucketCount;

    public IntHashMap() {
        this(50);
    }

    /**
     * capacity must be positive: with no buckets the modulo in at() and atPut() divides by zero.
     */
    public IntHashMap(int capacity) {
        this.buckets = new int[capacity][];
        this.bucketCount = this.buckets.length;
        for (int j = capacity; --j >= 0;) {
            int[] bucket = this.buckets[j] = new int[IntHashMap.BUCKET_LENGTH];
            bucket[0] = 1;
        }
    }

    public int at(int key) {
        // Masking the sign bit keeps the index non-negative for negative keys.
        int position = (key & 0x7fffffff) % this.bucketCount;
        int[] bucket = this.buckets[position];
        // k starts on the last value; each turn steps back to its key, then to the previous value.
        // Example: bucket[0] = 5 checks keys at 3 and 1.
        for (int k = bucket[0]; --k >= 1;)
            if (bucket[--k] == key)
                return bucket[++k];
        return 0;
    }

    public void atPut(int key, int value) {
        int position = (key & 0x7fffffff) % this.bucketCount;
        int[] bucket = this.buckets[position];
        int length = bucket[0];
        // An existing key is updated in place, even to 0, and then still counts as an entry.
        for (int k = length; --k >= 1;)
            if (bucket[--k] == key) {
                bucket[++k] = value;
                return;
            }
        if (value == 0)
            return; // a new value of 0 is not stored: at() returns 0 for absent keys
        // A full bucket holds 10 pairs.
        if (length == IntHashMap.BUCKET_LENGTH) {
            this.rehash();
            this.atPut(key, value);
            return;
        }
        bucket[length] = key;
        bucket[length + 1] = value;
        bucket[0] = length + 2;
    }

    /**
     * Fills keysVector from the front; slots beyond the key count are left untouched.
     */
    public void grabKeys(int[] keysVector) {
        int l = keysVector.length, keyPtr = -1;
        for (int h = this.buckets.length; --h >= 0;) {
            int[] bucket = this.buckets[h];
            for (int k = bucket[0]; --k >= 1;) {
                if (++keyPtr == l)
                    return;
                keysVector[keyPtr] = bucket[--k];
            }
        }
    }

    public int[] keys() {
        // The buffer doubles when full and is trimmed to the key count.
        int[] result = new int[100], keys = result;
        int keyPtr = 0;
        for (int h = this.buckets.length; --h >= 0;) {
            int[] bucket = this.buckets[h];
            for (int k = bucket[0]; --k >= 1;) {
                if (keys.length == keyPtr) {
                    keys = new int[keyPtr + keyPtr];
                    System.arraycopy(result, 0, keys, 0, keyPtr);
                    result = keys;
                }
                keys[keyPtr++] = bucket[--k];
            }
        }
        result = new int[keyPtr];
        System.arraycopy(keys, 0, result, 0, keyPtr);
        return result;
    }

    public int numberOfEntries() {
        int entries = 0;
        for (int j = this.buckets.length; --j >= 0;)
            entries += (this.buckets[j][0] - 1) / 2;
        return entries;
    }

    public void rehash() {
        boolean once;
        // doubles the table again as long as a bucket had to be enlarged
        do {
            once = false;
            int[][] buckets = this.buckets;
            // bucketCount is updated first, so redistribution uses the doubled modulo.
            this.buckets = new int[this.bucketCount = this.buckets.length * 2][];
            for (int j = this.bucketCount; --j >= 0;) {
                int[] bucket = this.buckets[j] = new int[IntHashMap.BUCKET_LENGTH];
                bucket[0] = 1;
            }
            for (int j = buckets.length; --j >= 0;) {
                int[] oldBucket = buckets[j];
                for (int k = oldBucket[0]; --k >= 1;) {
                    int key = oldBucket[--k];
                    int bucketIndex = (key & 0x7fffffff) % this.bucketCount;
                    int[] intArray = this.buckets[bucketIndex];
                    int intArrPos = intArray[0];
                    // An overflowing bucket grows by one pair and forces another doubling, so
                    // every bucket ends at 21 ints, as atPut's full check needs.
                    if (intArrPos == intArray.length) {
                        once = true;
                        intArray = new int[intArrPos + 2];
                        System.arraycopy(this.buckets[bucketIndex], 0, intArray, 0, intArrPos);
                        this.buckets[bucketIndex] = intArray;
                    }
                    intArray[intArrPos] = key;
                    intArray[intArrPos + 1] = oldBucket[k + 1];
                    intArray[0] += 2;
                }
            }
        } while (once);
    }

    public int[] values() {
        int[] result = new int[100], values = result;
        int valPtr = 0;
        for (int h = this.buckets.length; --h >= 0;) {
            int[] bucket = this.buckets[h];
            for (int k = bucket[0]; --k >= 1;) {
                if (values.length == valPtr) {
                    values = new int[valPtr + valPtr];
                    System.arraycopy(result, 0, values, 0, valPtr);
                    result = values;
                }
                // --k + 1 points back at the value paired with the key at k.
                values[valPtr++] = bucket[--k + 1];
            }
        }
        result = new int[valPtr];
        System.arraycopy(values, 0, result, 0, valPtr);
        return result;
    }

    private static final int BUCKET_LENGTH = 21;
}

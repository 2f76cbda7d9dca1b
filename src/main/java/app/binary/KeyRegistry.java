package app.binary;

/**
 * Records keys made of parts and gives each one an id, its index in keyRecords.
 */
public class KeyRegistry {
    public char[][][] keyRecords;
    public int keyId;
    int keysPtr;
    int growth;

    public KeyRegistry() {
        this(250, 250);
    }

    /**
     * @param maxKeys the number of keys recorded before the records grow
     * @param nodeSize the number of records added each time they grow
     */
    public KeyRegistry(int maxKeys, int nodeSize) {
        keyRecords = new char[maxKeys][][];
        // Starting at -1 makes the first key get id 0.
        keysPtr = -1;
        growth = nodeSize;
    }

    /**
     * Records the key and leaves its id in keyId.
     */
    public void addKey(char[][] key) {
        // Full records grow by growth: with the defaults, the 251st key makes room for 500.
        if (++keysPtr == keyRecords.length)
            System.arraycopy(keyRecords, 0, keyRecords = new char[keysPtr + growth][][], 0, keysPtr);
        keyRecords[keysPtr] = key;
        keyId = keysPtr;
    }
}

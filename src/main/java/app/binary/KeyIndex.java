/*
 * Extends KeyRegistry with a lookup from the last part of each key to every key id ending with it:
 * the KeyTrie maps that part to a slot, and keyLists holds the ids for each slot.
 */
package app.binary;

public class KeyIndex extends KeyRegistry {
    KeyTrie         keyTable;
    int[][]         keyLists;
    int             lastSlot;

    public KeyIndex() {
        super();
        keyTable = new KeyTrie();
        keyLists = new int[250][];
        lastSlot = 0;
    }

    public KeyIndex(int maxKeys, int nodeSize) {
        super(maxKeys, nodeSize);
        keyTable = new KeyTrie();
        keyLists = new int[250][];
        lastSlot = 0;
    }
    
    @Override
    public void addKey(char[][] key) {
        super.addKey(key);
        char[] mainKey = key[key.length - 1];
        int mapVal = keyTable.at(mainKey);
        if (mapVal == 0) {  // key not found
            try {
                // The pre-increment keeps slot 0 unused, since the trie returns 0 for an unknown
                // part. On overflow, lastSlot has already moved to the old length, e.g. 250, so
                // all 250 old slots are copied.
                keyLists[++lastSlot] = new int[]{keyId};
            } catch (ArrayIndexOutOfBoundsException exc) {
                int[][] expand = new int[lastSlot + 250][];
                System.arraycopy(keyLists, 0, expand, 0, lastSlot);
                expand[lastSlot] = new int[]{keyId};
                keyLists = expand;
            }
            keyTable.atPut(mainKey, lastSlot);            
        } else {
            int[] ids = keyLists[mapVal];
            int[] expand = new int[ids.length + 1];
            System.arraycopy(ids, 0, expand, 0, ids.length);
            expand[ids.length] = keyId;
            keyLists[mapVal] = expand;
        }
    }

    public char[][][] keys(char[] keyPart) {
        int mapVal = keyTable.at(keyPart);
        if (mapVal == 0) return null;
        int[] ids = keyLists[mapVal];
        char[][][] keys = new char[ids.length][][];
        // Each id picks its full key from the inherited keyRecords; an unknown part returns null.
        for (int i = ids.length; --i >= 0;) {
            keys[i] = keyRecords[ids[i]];
        }
        return keys;
    }

    public char[][] simpleKeys() {
        return keyTable.keys();
        
    }

}

/*
 * Maps char arrays to ints through a tree with one node per prefix, each holding parallel arrays
 * chars and children. atPut creates missing nodes on the way down, at only follows existing ones,
 * and keys walks the tree depth first, keeping the prefixes whose value is not 0.
 */
package app.binary;

/**
 * A trie mapping char arrays to ints; 0 stands for an absent key.
 */
public class KeyTrie {
    char[] chars = new char[0];
    KeyTrie[] children = new KeyTrie[0];
    /**
     * Stays 0 until atPut sets it, so storing 0 makes the key absent again for both at and keys.
     */
    int value;

    public int at(char[] key) {
        KeyTrie node = this;
        for (int i = 0; i < key.length && node != null; i++)
            node = node.child(key[i], false);
        // A missing node and a node never given a value both give 0; an empty key returns the
        // root's own value.
        return node == null ? 0 : node.value;
    }

    public void atPut(char[] key, int value) {
        KeyTrie node = this;
        for (int i = 0; i < key.length; i++)
            node = node.child(key[i], true);
        node.value = value;
    }

    /**
     * @return the keys mapped to a value other than 0
     */
    public char[][] keys() {
        ObjectList keys = new ObjectList();
        collectKeys(new char[0], keys);
        char[][] result = new char[keys.nbObjects()][];
        keys.copyToArray(result);
        return result;
    }

    private void collectKeys(char[] prefix, ObjectList keys) {
        if (value != 0)
            keys.add(prefix);
        for (int i = 0; i < chars.length; i++) {
            char[] key = new char[prefix.length + 1];
            System.arraycopy(prefix, 0, key, 0, prefix.length);
            key[prefix.length] = chars[i];
            children[i].collectKeys(key, keys);
        }
    }

    private KeyTrie child(char c, boolean create) {
        for (int i = chars.length; --i >= 0;)
            if (chars[i] == c)
                return children[i];
        if (!create)
            return null;
        int length = chars.length;
        // The arrays grow by one for each new child, so chars[i] always labels children[i]; adding
        // 'b' to a node holding 'a' gives chars {a, b}.
        System.arraycopy(chars, 0, chars = new char[length + 1], 0, length);
        System.arraycopy(children, 0, children = new KeyTrie[length + 1], 0, length);
        chars[length] = c;
        return children[length] = new KeyTrie();
    }
}

package app.binary;

import java.util.HashMap;

/**
 * Symbol table: one shared char[] for each distinct content, so that symbols compare with ==.
 */
public class Encoding {
    private HashMap symbols = new HashMap();

    public synchronized char[] getCharArray(char[] chars, int start, int length) {
        String key = new String(chars, start, length);
        // The String key compares by content, so every call with the same chars gets this same
        // array back.
        char[] symbol = (char[]) symbols.get(key);
        if (symbol == null)
            symbols.put(key, symbol = key.toCharArray());
        return symbol;
    }
}

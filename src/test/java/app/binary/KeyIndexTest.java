/*
 * Tests KeyIndex, which stores dotted names split into char-array parts and looks them up by their
 * last part. Both tests build keys with the same helper and check lookups, the count of distinct
 * last parts and growth past a small starting capacity.
 */
package app.binary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class KeyIndexTest {

    private static char[][] key(String name) {
        // The dot is escaped because split takes a regular expression.
        String[] parts = name.split("\\.");
        char[][] key = new char[parts.length][];
        for (int i = parts.length; --i >= 0;)
            key[i] = parts[i].toCharArray();
        return key;
    }

    @Test
    public void findsFullKeysByTheirLastPart() {
        KeyIndex index = new KeyIndex();
        char[][] first = key("java.lang.String");
        char[][] second = key("my.String");
        char[][] third = key("java.util.List");
        index.addKey(first);
        index.addKey(second);
        index.addKey(third);

        // Both String keys come back in insertion order as the same arrays that were added; a
        // lookup needs the whole last part, so Str finds nothing.
        char[][][] strings = index.keys("String".toCharArray());
        assertEquals(2, strings.length);
        assertSame(first, strings[0]);
        assertSame(second, strings[1]);
        assertSame(third, index.keys("List".toCharArray())[0]);
        assertNull(index.keys("Map".toCharArray()));
        assertNull(index.keys("Str".toCharArray()));
        // Two distinct last parts, String and List, however many keys share them.
        assertEquals(2, index.simpleKeys().length);
    }

    @Test
    public void growsPastItsFirstCapacity() {
        // Capacities of 2 against 300 keys force repeated growth.
        KeyIndex index = new KeyIndex(2, 2);
        for (int i = 0; i < 300; i++)
            index.addKey(key("p.K" + i));
        assertEquals(300, index.simpleKeys().length);
        assertEquals("K299", new String(index.keys("K299".toCharArray())[0][1]));
    }
}

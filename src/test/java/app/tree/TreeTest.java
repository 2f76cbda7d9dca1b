/*
 * Builds the tree [a, [b, c]] and mirrors it with reverse(), which swaps the children at every
 * level to give [[c, b], a]. It then flattens the leaves' attached objects from left to right.
 */
package app.tree;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TreeTest {

    @Test
    public void reverseFlattenAndPrint() {
        Tree tree = new Node(new Leaf("a"), new Node(new Leaf("b"), new Leaf("c")));
        assertEquals("[a, [b, c]]", tree.toString());
        assertEquals("a", tree.leftMost().genericAttachedObject);
        tree.reverse();
        assertEquals("[[c, b], a]", tree.toString());
        Object[] flat = new Object[3];
        // Given -1 as the last filled index, the three leaves fill slots 0 to 2, and the last
        // index, 2, is returned.
        assertEquals(2, tree.flattenGenericObjects(flat, -1));
        assertArrayEquals(new Object[] { "c", "b", "a" }, flat);
        assertEquals("a", tree.rightMost().genericAttachedObject);
    }
}

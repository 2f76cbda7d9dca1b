/*
 * Checks TransitiveClosure, whose nodes are named by an array. link adds edges between names, and
 * getDisjointSet returns the groups of connected nodes as arrays of indices. The demo test
 * captures what ClosureDemo.main prints, one line per row of the closure, and compares selected
 * lines.
 */
package graph.closure;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import org.junit.Test;

public class ClosureDemoTest {

    @Test
    public void demoPrintsTheClosureAndOneGroup() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // System.out is swapped for a buffer and restored in finally, so a failing main does not
        // leave later tests printing into the buffer.
        System.setOut(new PrintStream(printed));
        try {
            ClosureDemo.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        String[] lines = printed.toString().split("\n");
        assertEquals("[(0-0),(0-1),(0-2),(0-4),(0-5),]", lines[0]);
        assertEquals("[(3-0),(3-1),(3-2),(3-3),(3-4),(3-5),]", lines[3]);
        assertEquals("[(4-4),(4-5),]", lines[4]);
        assertEquals("[543210]", lines[7]);
    }

    @Test
    public void separateComponentsGiveSeparateGroups() {
        String[] names = { "a", "b", "c", "d" };
        TransitiveClosure closure = new TransitiveClosure(names);
        closure.link("a", "b");
        closure.link("c", new Object[] { "d" });
        // Groups come back as int arrays of node indices, ordered by their first index.
        ArrayList groups = closure.getDisjointSet();
        assertEquals(2, groups.size());
        assertEquals("[0, 1]", java.util.Arrays.toString((int[]) groups.get(0)));
        assertEquals("[2, 3]", java.util.Arrays.toString((int[]) groups.get(1)));
        // Linking to a name that is not in the array returns false.
        assertEquals(false, closure.link("a", "z"));
        closure = new TransitiveClosure(names);
        closure.link("b", "a"); // a link from a later node to an earlier one
        groups = closure.getDisjointSet();
        // A link from b to a joins them as well, so a and b form one group while c and d stay
        // alone: three groups.
        assertEquals(3, groups.size());
        assertEquals("[0, 1]", java.util.Arrays.toString((int[]) groups.get(0)));
    }
}

package app.binary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import graph.closure.Arc;
import graph.closure.Node;
import org.junit.Test;

public class GraphTest {

    /** Nodes a, b, c with the arcs a-b (both ways) and a->c. */
    private Graph graph;
    private Node a, b, c;

    private void build() {
        graph = new Graph();
        graph.addNode(a = graph.newNode("A"));
        graph.addNode(b = graph.newNode("B"));
        graph.addNode(c = graph.newNode("C"));
        graph.addArcBetween(a, b, true);
        graph.addArcBetween(a, c);
    }

    @Test
    public void deconnectNodeReturnsAndDisconnectsEveryArc() {
        build();
        Arc[] arcs = graph.deconnectNode(a);
        assertEquals(2, arcs.length);
        assertEquals("arc1", arcs[0].name());
        assertEquals("arc0", arcs[1].name());
        assertEquals(-1, a.sourcesPtr);
        assertEquals(-1, a.destinationsPtr);
        assertEquals(-1, c.destinationsPtr);
        assertEquals(-1, b.sourcesPtr);
    }

    @Test
    public void removeNodeRemovesItsArcsAndItsPlace() {
        build();
        graph.removeNode(c);
        assertEquals(1, graph.nodesPtr);
        assertEquals(0, graph.arcsPtr);
        assertEquals(0, a.sourcesPtr);
        assertFalse(graph.toString(false).contains("C"));
        graph.removeNode(a);
        assertEquals(0, graph.nodesPtr);
        assertEquals(-1, graph.arcsPtr);
        assertEquals(0, b.graphPosition);
        assertEquals(-1, b.sourcesPtr);
    }

    @Test
    public void colorsGivesAProperColouring() {
        build();
        graph.addArcBetween(b, c, true);
        int[] colors = graph.colors();
        assertEquals(3, colors.length);
        assertNotEquals(colors[0], colors[1]);
        assertNotEquals(colors[0], colors[2]);
        assertNotEquals(colors[1], colors[2]);
        assertArrayEquals(new int[] { 0, 1, 2 }, sorted(colors));
    }

    @Test
    public void toStringPrintsTheArcsFromEachNode() {
        build();
        assertEquals("A\n    <---arc0--->B\n    ----arc1--->C\n", graph.toString(false));
    }

    static int[] sorted(int[] values) {
        int[] copy = values.clone();
        java.util.Arrays.sort(copy);
        return copy;
    }
}

/*
 * Tests Graph from this package, with Node and Arc from graph.closure: disconnecting and
 * reconnecting a node's arcs, removing nodes, the colouring of colors(), the recolouring of
 * peemoller and the text of toString and example. build() makes a three-node graph with one
 * two-way and one directed arc; twoTriangles gives a six-node case that colors() colours badly.
 * The Ptr fields checked hold the index of the last used slot, so -1 means empty and 0 means one
 * entry.
 */
package app.binary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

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
        // true makes one two-way arc between a and b; the two-argument call makes the directed arc
        // a to c. Arcs are named in creation order, arc0 then arc1.
        graph.addArcBetween(a, b, true);
        graph.addArcBetween(a, c);
    }

    @Test
    public void deconnectNodeReturnsAndDisconnectsEveryArc() {
        build();
        // The arcs come back last created first, arc1 then arc0.
        Arc[] arcs = graph.deconnectNode(a);
        assertEquals(2, arcs.length);
        assertEquals("arc1", arcs[0].name());
        assertEquals("arc0", arcs[1].name());
        // Every arc of a is detached from both ends, so a's lists and the lists of b and c that
        // held those arcs all read -1.
        assertEquals(-1, a.sourcesPtr);
        assertEquals(-1, a.destinationsPtr);
        assertEquals(-1, c.destinationsPtr);
        assertEquals(-1, b.sourcesPtr);
        // Only arc0 goes back; being two-way, it reappears as a source of a and a destination of
        // b.
        graph.reconnectArc(arcs[1]);
        assertEquals(1, graph.arcsPtr);
        assertEquals(arcs[1], a.sources[0]);
        assertEquals(arcs[1], b.destinations[0]);
    }

    @Test
    public void removeNodeRemovesItsArcsAndItsPlace() {
        build();
        // Removing c drops the arc a to c as well, leaving two nodes and the single two-way arc.
        graph.removeNode(c);
        assertEquals(1, graph.nodesPtr);
        assertEquals(0, graph.arcsPtr);
        assertEquals(0, a.sourcesPtr);
        assertFalse(graph.toString(false).contains("C"));
        // Removing a drops the last arc, and b moves down into position 0.
        graph.removeNode(a);
        assertEquals(0, graph.nodesPtr);
        assertEquals(-1, graph.arcsPtr);
        assertEquals(0, b.graphPosition);
        assertEquals(-1, b.sourcesPtr);
    }

    @Test
    public void colorsGivesAProperColouring() {
        build();
        // Adding b-c closes a triangle, so exactly three colours, 0, 1 and 2, are needed and
        // given.
        graph.addArcBetween(b, c, true);
        int[] colors = graph.colors();
        assertEquals(3, colors.length);
        assertNotEquals(colors[0], colors[1]);
        assertNotEquals(colors[0], colors[2]);
        assertNotEquals(colors[1], colors[2]);
        assertArrayEquals(new int[] { 0, 1, 2 }, sorted(colors));
    }

    @Test
    public void colorsSeesBothEndsOfADirectedArc() {
        Graph directed = new Graph();
        Node a, b, c;
        directed.addNode(a = directed.newNode());
        directed.addNode(b = directed.newNode());
        directed.addNode(c = directed.newNode());
        // Directed arcs still constrain both ends: a must differ in colour from b and from c.
        directed.addArcBetween(a, b);
        directed.addArcBetween(a, c);
        int[] colors = directed.colors();
        assertNotEquals(colors[0], colors[1]);
        assertNotEquals(colors[0], colors[2]);
    }

    /** Two triangles 0-1-5 and 2-3-4 linked so that colors() takes four colours where three do. */
    static Graph twoTriangles() {
        Graph g = new Graph();
        for (int i = 0; i < 6; i++)
            g.addNode(g.newNode());
        // Each pair becomes a two-way arc; in this node order the greedy colouring reaches a
        // fourth colour.
        int[][] edges = { { 0, 1 }, { 0, 2 }, { 0, 5 }, { 1, 4 }, { 1, 5 }, { 2, 3 }, { 2, 4 }, { 3, 4 }, { 3, 5 } };
        for (int[] edge : edges)
            g.addArcBetween(g.nodes[edge[0]], g.nodes[edge[1]], true);
        return g;
    }

    static void assertProper(Graph g, int[] colors) {
        // Every arc, from 0 to arcsPtr inclusive, must join two nodes of different colours.
        for (int i = 0; i <= g.arcsPtr; i++)
            assertNotEquals(colors[g.arcs[i].source.graphPosition], colors[g.arcs[i].destination.graphPosition]);
    }

    @Test
    public void peemollerBringsTheColouringToTheChromaticNumber() {
        Graph g = twoTriangles();
        int[] colors = g.colors();
        // Highest colour 3 means four colours; after peemoller from position 0 the highest is 2,
        // three colours.
        assertEquals(3, sorted(colors)[5]);
        g.peemoller(colors, 0);
        assertProper(g, colors);
        assertEquals(2, sorted(colors)[5]);
    }

    @Test
    public void peemollerKeepsTheColoursBelowNodePosition() {
        Graph g = twoTriangles();
        int[] colors = { 0, 1, 3, 0, 2, 2 };
        // Starting at position 2 leaves the colours of nodes 0 and 1 as given while the rest is
        // brought down to three colours.
        g.peemoller(colors, 2);
        assertProper(g, colors);
        assertEquals(0, colors[0]);
        assertEquals(1, colors[1]);
        assertEquals(2, sorted(colors)[5]);
        int[] kept = { 0, 1, 3, 0, 2, 2 };
        colors = kept.clone();
        g.peemoller(colors, 3); // node 2 keeps colour 3: four colours stay needed
        assertArrayEquals(kept, colors);
    }

    @Test
    public void toStringPrintsTheArcsFromEachNode() {
        build();
        // A two-way arc prints with arrows on both sides, a directed one with a dashed left side,
        // each indented four spaces under its source node.
        assertEquals("A\n    <---arc0--->B\n    ----arc1--->C\n", graph.toString(false));
    }

    @Test
    public void examplePrintsItsGraphsAndTheirColours() {
        java.io.PrintStream out = System.out;
        java.io.ByteArrayOutputStream printed = new java.io.ByteArrayOutputStream();
        // System.out is captured and put back in finally, so a failure cannot leave later tests
        // printing into the buffer.
        System.setOut(new java.io.PrintStream(printed));
        try {
            Graph.example();
        } finally {
            System.setOut(out);
        }
        String text = printed.toString();
        // Nodes are printed from the highest index down, each followed by its colour.
        assertTrue(text.contains("\nnode_4 : 2\nnode_3 : 0\nnode_2 : 1\nnode_1 : 1\nnode_0 : 2"));
        assertTrue(text.endsWith("\nnode_1 : 23\nnode_0 : 24")); // the complete graph of 25 nodes
    }

    static int[] sorted(int[] values) {
        // Sorting a copy keeps the caller's array intact, since colours are indexed by node
        // position.
        int[] copy = values.clone();
        java.util.Arrays.sort(copy);
        return copy;
    }
}

/*
 * Keeps registered nodes and arcs in two growable arrays, each element's graphPosition equal to
 * its slot, and builds on that indexing a greedy colouring (colors) and an exact backtracking
 * reduction of a colouring (peemoller). newNode and newArc only create elements. addNode and
 * addArc register an element whose isDead() is true, and addArc also links the arc into its end
 * nodes' sources and destinations lists. removeNode and removeArc unlink and unregister, shifting
 * later elements down and renumbering them, whereas deconnectArc and deconnectNode only unlink and
 * reconnectArc relinks. toString walks the arcs leaving each node as an indented tree, expanding
 * each node once.
 */
package app.binary;

import graph.closure.Arc;
import graph.closure.GraphException;
import graph.closure.Node;

/**
 * Graph of nodes and arcs, with a greedy saturation-degree vertex coloring.
 */
public class Graph {

    /**
     * Registered nodes occupy slots 0 to nodesPtr; colors() returns, and peemoller() takes, arrays
     * indexed the same way.
     */
    public Node[] nodes = new Node[INITIAL_CAPACITY];

    /**
     * Index of the last registered node, -1 when there is none, so the node count is nodesPtr + 1;
     * slots past it are not read.
     */
    public int nodesPtr = -1;

    /**
     * Registered arcs occupy slots 0 to arcsPtr, each arc's graphPosition equal to its slot.
     */
    public Arc[] arcs = new Arc[INITIAL_CAPACITY];

    /**
     * Index of the last registered arc, -1 when there is none.
     */
    public int arcsPtr = -1;

    /**
     * Returns one colour per node, numbered from 0 and indexed by graph position. Each round
     * colours one node: the uncoloured node with the most coloured neighbours (neighbours counted,
     * not distinct colours), ties going to the largest degre(), gets the smallest colour none of
     * its coloured neighbours has. An empty graph gives an empty array.
     */
    public int[] colors() {

        // initializing
        int[] distribution = new int[1 + this.nodesPtr];
        Node[][] neighbours = new Node[1 + this.nodesPtr][];
        int j = distribution.length;
        while (--j >= 0) {
            // -1 marks a node not yet coloured; the neighbour lists are fetched once here because
            // every round reads them.
            distribution[j] = -1;
            neighbours[j] = this.nodes[j].neighbourgs();
        }

        // coloring
        for (int i = this.nodesPtr + 1; i > 0; i--) {
            /* select the vertix with the greater number of adjacent vertixes colored */
            int[] degrees = new int[i];
            // i is the number of nodes still uncoloured, so exactly i entries get filled, pairing
            // each uncoloured node with its count of coloured neighbours.
            int[] uncoloredNodes = new int[i];
            int pos = -1;
            int k = this.nodesPtr + 1;
            while (--k >= 0) {
                if (distribution[k] == -1) {
                    uncoloredNodes[++pos] = k;
                    Node[] neighbours2 = neighbours[k];
                    int nmbr = neighbours2.length, n = 0;
                    while (--nmbr >= 0)
                        if (distribution[neighbours2[nmbr].graphPosition] != -1)
                            n++;
                    degrees[pos] = n;
                }
            }
            // The code reads the last entry as the largest count, so this sort must order degrees
            // ascending and move uncoloredNodes with it.
            Sorter.sort(degrees, uncoloredNodes);
            int saturationMax = degrees[i - 1];
            int index = i;
            // The scan leaves index at the last position below the maximum, or -1, so the tied
            // nodes sit at index + 1 to i - 1. Example: degrees {0,2,2} with i = 3 leaves index 0
            // and two ties.
            while (--index >= 0 && degrees[index] == saturationMax)
                ;
            int nodeToColor;
            // index + 1 == i - 1 means a single node has the maximum and is taken directly.
            if (index + 1 != i - 1) {
                // ties are broken by the highest degree
                int[] equalNodes = new int[i - index - 1];
                degrees = new int[equalNodes.length];
                int pos2 = -1;
                k = i;
                while (--k > index) {
                    pos2++;
                    equalNodes[pos2] = uncoloredNodes[k];
                    degrees[pos2] = this.nodes[uncoloredNodes[k]].degre();
                }
                // Among the tied nodes the one with the largest degre() is taken, again from the
                // end of the ascending sort.
                Sorter.sort(degrees, equalNodes);
                nodeToColor = equalNodes[equalNodes.length - 1];
            } else
                nodeToColor = uncoloredNodes[i - 1];

            // coloring the vertix
            Node[] neighbours2 = neighbours[nodeToColor];
            int[] neighbourColors = new int[neighbours2.length];
            int nmbr = neighbours2.length;
            while (--nmbr >= 0)
                neighbourColors[nmbr] = distribution[neighbours2[nmbr].graphPosition];
            // Uncoloured neighbours read -1 and sort first; the colours follow in ascending order,
            // which the scan below relies on.
            Sorter.sort(neighbourColors);
            // finding the smallest color not used by the colored neighbours
            int smallestColorUnused = 0, l = -1, maxColor = neighbours2.length;
            while (++l < maxColor && neighbourColors[l] == -1)
                ;
            // When every neighbour is uncoloured, or the lowest colour in use is above 0, colour 0
            // is free.
            if (l == maxColor)
                smallestColorUnused = 0;
            else if (neighbourColors[l] != 0)
                smallestColorUnused = 0;
            else {
                smallestColorUnused = 1;
                // Each match with the candidate raises it by one, and the first colour above the
                // candidate proves it unused. Example: neighbour colours {-1,0,0,1,3} give l = 1,
                // the candidate rises from 1 to 2 at the 1 and stops at 3, so the node takes 2.
                for (int color = l; color < maxColor && neighbourColors[color] <= smallestColorUnused; color++)
                    if (neighbourColors[color] == smallestColorUnused)
                        smallestColorUnused++;
            }

            distribution[nodeToColor] = smallestColorUnused;

        }
        return distribution;
    }

    /**
     * Peemoller's correction of Brelaz's version of Brown's exact colouring: backtracks from the proper
     * colouring colors (indexed by graph position, as colors() returns it) to one with the fewest colours,
     * the nodes below nodePosition keeping theirs. Colours are tried in graph position order, a node taking
     * at most one colour more than those below it, and only colourings better than the best found.
     */
    public void peemoller(int[] colors, int nodePosition) {
        int count = this.nodesPtr + 1;
        // A nodePosition at or past the node count leaves colors unchanged.
        if (nodePosition >= count)
            return;
        Node[][] neighbours = new Node[count][];
        int[] current = new int[count];
        int[] used = new int[count + 1]; // used[k]: the number of colours of the nodes below k
        int best = 0;
        for (int i = 0; i < count; i++) {
            neighbours[i] = this.nodes[i].neighbourgs();
            current[i] = colors[i];
            // best is the colour count of the input colouring, colours being numbered from 0; any
            // colouring written back must use fewer.
            best = Math.max(best, colors[i] + 1);
            // Only the fixed prefix gets real counts here; the entries after used[nodePosition]
            // are set as the search assigns nodes.
            used[i + 1] = i < nodePosition ? Math.max(used[i], colors[i] + 1) : 0;
        }
        int k = nodePosition;
        // -1 makes the colour loop start from 0 for a node entered afresh; a node reached by
        // backtracking keeps its colour and resumes above it.
        current[k] = -1;
        // The search ends when backtracking falls below nodePosition, every branch under the fixed
        // prefix having been tried.
        while (k >= nodePosition) {
            // A node may open at most one new colour (colour used[k]) and must stay below best -
            // 1, so a complete assignment uses at most best - 1 colours. Example: best = 3 and
            // used[k] = 2 give limit 2, colours 0 and 1; used[k] = 3 gives limit 0 and forces a
            // backtrack.
            int limit = used[k] < best ? Math.min(used[k] + 1, best - 1) : 0, color = current[k];
            boolean free = false;
            while (!free && ++color < limit) {
                free = true;
                // Only neighbours at lower positions are checked, since positions k and above
                // still hold leftover colours from earlier branches.
                for (int n = neighbours[k].length; --n >= 0 && free;)
                    free = neighbours[k][n].graphPosition >= k || current[neighbours[k][n].graphPosition] != color;
            }
            if (!free) {
                k--; // no colour left: back to the previous node
                continue;
            }
            current[k] = color;
            used[k + 1] = Math.max(used[k], color + 1);
            // Past the last node the assignment is complete; k stays on the last node, so the next
            // pass retries it under the lowered best.
            if (k + 1 < count) {
                current[++k] = -1;
            } else { // a better colouring: keep it, then look for one with fewer colours
                System.arraycopy(current, 0, colors, 0, count);
                // Lowering best tightens every later limit, so afterwards only colourings with
                // fewer colours than this one are accepted.
                best = used[count];
            }
        }
    }

    public Graph() {
    }

    /**
     * Undoes the list linking done by addArc, including the reverse pair for a bidirectional arc,
     * but leaves the arc registered in arcs with its graphPosition, so reconnectArc can link it
     * again.
     */
    public Arc deconnectArc(Arc arcDeconnected) {
        arcDeconnected.source.removeSource(arcDeconnected);
        arcDeconnected.destination.removeDestination(arcDeconnected);
        if (arcDeconnected.bidirectional) {
            arcDeconnected.source.removeDestination(arcDeconnected);
            arcDeconnected.destination.removeSource(arcDeconnected);
        }
        return arcDeconnected;
    }

    /**
     * Disconnects the arcs of the node.
     * 
     * @param deconnectedNode
     * @return the arcs deconnected
     */
    public Arc[] deconnectNode(Node deconnectedNode) {
        int j = -1;
        Arc[] arcsDeconnected = new Arc[deconnectedNode.degre()];
        // sources
        Arc[] sources = deconnectedNode.sources;
        // Both lists are walked from the end, and the arcs are returned in the order they were
        // unlinked.
        int i = deconnectedNode.sourcesPtr + 1;
        while (--i >= 0)
            arcsDeconnected[++j] = deconnectArc(sources[i]);
        // destinations
        Arc[] destinations = deconnectedNode.destinations;
        i = deconnectedNode.destinationsPtr + 1;
        while (--i >= 0)
            arcsDeconnected[++j] = deconnectArc(destinations[i]);
        return arcsDeconnected;
    }

    public void reconnectNode(Node node) {
        // Only checks the node: one whose isDead() is true raises GraphException, otherwise
        // nothing changes; the arcs returned by deconnectNode must be relinked with reconnectArc.
        if (node.isDead())
            throw new GraphException();
    }

    public void reconnectArc(Arc arc) {
        // The arc and both end nodes must not be dead; addArc then skips registration for this arc
        // and only relinks it into the end nodes' lists.
        if (arc.isDead() || arc.source.isDead() || arc.destination.isDead())
            throw new GraphException();
        this.addArc(arc);
    }

    public Node[] copyNodes() {
        // A new array of just the registered slots, holding the same Node references.
        Node[] copyNodes = new Node[this.nodesPtr + 1];
        System.arraycopy(this.nodes, 0, copyNodes, 0, copyNodes.length);
        return copyNodes;
    }

    public Arc[] copyArcs() {
        Arc[] copyArcs = new Arc[this.arcsPtr + 1];
        System.arraycopy(this.arcs, 0, copyArcs, 0, copyArcs.length);
        return copyArcs;
    }

    public void addArcBetween(Node source, Node destination) {
        // One-way by default.
        this.addArcBetween(source, destination, false);
    }

    public void addArcBetween(Node source, Node destination, boolean bidirectional) {
        this.addArc(this.newArc(source, destination, bidirectional));
    }

    public void addArc(Arc arc) {
        // Only an arc whose isDead() is true is registered; the linking below runs on every call.
        if (arc.isDead())
            this.registerArc(arc);
        arc.source.addSource(arc);
        arc.destination.addDestination(arc);
        // A bidirectional arc is also listed the other way round, so each end sees it as both
        // leaving and entering.
        if (arc.bidirectional) {
            arc.destination.addSource(arc);
            arc.source.addDestination(arc);
        }
    }

    public Arc addArcOnceBetween(Node source, Node destination, boolean bidirectional) {
        // Only source.sources is searched, which holds arcs leaving source and bidirectional arcs
        // entering it, so a reverse match is found only for a bidirectional arc from destination.
        // An existing one-way arc from source to destination is returned even when bidirectional
        // is asked for; a new arc is made only when nothing matches.
        Arc[] srcs = source.sources;
        if (srcs != null) {
            int j = source.sourcesPtr + 1;
            Arc arc;
            while (--j >= 0)
                if (((arc = srcs[j]).source == source && arc.destination == destination)
                    || (bidirectional && arc.source == destination && arc.destination == source))
                    return arc;
        }
        Arc arc = this.newArc(source, destination, bidirectional);
        this.addArc(arc);
        return arc;
    }

    // returns 0 if no arc found else the weight of the existing arc
    // between source and destination
    public int weightBetween(Node source, Node dest, boolean bidirectional) {
        // Uses the same search as addArcOnceBetween, so a found arc of weight 0 reads the same as
        // no arc.
        Arc[] srcs = source.sources;
        if (srcs != null) {
            int j = source.sourcesPtr + 1;
            Arc arc;
            while (--j >= 0)
                if (((arc = srcs[j]).source == source && arc.destination == dest)
                    || (bidirectional && arc.source == dest && arc.destination == source))
                    return arc.weight;
        }
        return 0;
    }

    /**
     * The arc is neither registered nor linked until addArc.
     */
    public Arc newArc(Node source, Node destination) {
        return new Arc(source, destination, false);
    }

    public Arc newArc(Node source, Node destination, boolean bidirectional) {
        return new Arc(source, destination, bidirectional);
    }

    /**
     * New nodes are not registered until addNode.
     */
    public Node newNode() {
        return new Node();
    }

    public Node newNode(Object generic) {
        Node node = new Node();
        node.generic = generic;
        return node;
    }

    public Node newNode(int weight) {
        Node node = new Node();
        node.weight = weight;
        return node;
    }

    public void addNode(Node node) {
        // A node whose isDead() is false is not registered again.
        if (node.isDead())
            this.registerNode(node);
    }

    public void removeNode(Node node) {
        // The arcs in both lists are removed first, then the node is unregistered, shifting every
        // later node down one position.
        Arc[] sources = node.sources;
        int i = node.sourcesPtr + 1;
        while (--i >= 0)
            this.removeArc(sources[i]);
        Arc[] destinations = node.destinations;
        i = node.destinationsPtr + 1;
        while (--i >= 0)
            this.removeArc(destinations[i]);
        this.unregisterNode(node);
    }

    public void removeArc(Arc arc) {
        arc.source.removeSource(arc);
        arc.destination.removeDestination(arc);
        if (arc.bidirectional) {
            arc.source.removeDestination(arc);
            arc.destination.removeSource(arc);
        }
        // Unregistering shifts later arcs down one slot and renumbers them.
        this.unregisterArc(arc);
    }

    @Override
    public String toString() {
        return this.toString(true);
    }

    public String toString(boolean recursive) {
        StringBuffer representation = new StringBuffer();
        // The flag only adds a first line from Object.toString; the node trees are printed either
        // way.
        if (recursive)
            representation.append(super.toString()).append("\n");
        // Nodes already printed inside an earlier tree are marked and do not start a tree of their
        // own.
        ObjectKeyMap objectFoundGraphs = new ObjectKeyMap();
        int i = -1;
        while (++i <= this.nodesPtr) {
            Node node = this.nodes[i];
            if (objectFoundGraphs.at(node) == Graph.MARKER)
                continue;
            this.toString(node, objectFoundGraphs, representation, 0);
            representation.append("\n");
        }
        return representation.toString();
    }

    public void toString(Node node, ObjectKeyMap objectFound, StringBuffer branch, int recursingLevel) {
        appendTruncated(branch, node.toString());
        // A node met again is printed by name only and not expanded, which ends the recursion on
        // cycles.
        if (objectFound.at(node) == Graph.MARKER)
            return;
        objectFound.atPut(node, Graph.MARKER);
        Arc[] sources = node.sources;
        int sourcesNumber = node.sourcesPtr + 1;
        int j = -1;
        while (++j < sourcesNumber) {
            Arc source = sources[j];
            // Only arcs leaving this node are followed; bidirectional arcs entering it are also in
            // sources and are skipped here.
            if (source.source == node) {
                branch.append("\n");
                // Indentation is four spaces per level, one level deeper than the node.
                int k = recursingLevel + 1;
                while (--k >= 0)
                    branch.append("    ");
                // One-way arcs print as ----label---> and bidirectional ones as <---label--->.
                if (!source.bidirectional)
                    branch.append("----");
                else
                    branch.append("<---");
                appendTruncated(branch, source.toString());
                if (!source.bidirectional)
                    branch.append("--->");
                else
                    branch.append("--->");
                this.toString(source.destination, objectFound, branch, recursingLevel + 1);
            }
        }
    }

    // appends at most 25 characters, skipping line breaks and tabs
    private void appendTruncated(StringBuffer stringBuffer, String anInstance) {
        // The 25-character limit is applied before skipping, so fewer characters appear when \r,
        // \n or \t fall in the first 25. Example: "a\nb" appends "ab".
        int truncationPoint = 25, k = -1;
        if (anInstance.length() <= truncationPoint)
            truncationPoint = anInstance.length();
        while (++k < truncationPoint) {
            char c = anInstance.charAt(k);
            switch (c) {
            case '\n':
                continue;
            case '\t':
                continue;
            case '\r':
                continue;
            default:
                stringBuffer.append(c);
                continue;
            }
        }
    }

    private void registerArc(Arc arc) {
        try {
            this.arcs[++this.arcsPtr] = arc;
        } catch (ArrayIndexOutOfBoundsException exc) {
            // arcsPtr now equals the old length, so the new array is twice as long; the old array
            // is read as the first argument before the field is reassigned. Example: a full
            // 100-slot array grows to 200, the 100 old arcs are copied and the new arc goes to
            // slot 100.
            System.arraycopy(this.arcs, 0, this.arcs = new Arc[this.arcsPtr + this.arcsPtr], 0, this.arcsPtr);
            this.arcs[this.arcsPtr] = arc;
        }
        // The recorded slot is what unregisterArc uses to find and close the gap.
        arc.graphPosition = this.arcsPtr;
    }

    private void registerNode(Node node) {
        try {
            this.nodes[++this.nodesPtr] = node;
        } catch (ArrayIndexOutOfBoundsException exc) {
            // Grows by doubling, as registerArc does.
            System.arraycopy(this.nodes, 0, this.nodes = new Node[this.nodesPtr + this.nodesPtr], 0, this.nodesPtr);
            this.nodes[this.nodesPtr] = node;
        }
        node.graphPosition = this.nodesPtr;
    }

    private void unregisterNode(Node node) {
        int nodePos = node.graphPosition;
        // Later nodes move down one slot and get renumbered, so an array from colors() taken
        // before a removal no longer lines up with nodes.
        System.arraycopy(this.nodes, nodePos + 1, this.nodes, nodePos, this.nodesPtr - nodePos);
        int l = this.nodesPtr;
        while (--l >= nodePos)
            this.nodes[l].graphPosition = l;
        this.nodesPtr--;
        node.initialize();
    }

    private void unregisterArc(Arc arc) {
        int arcPos = arc.graphPosition;
        System.arraycopy(this.arcs, arcPos + 1, this.arcs, arcPos, this.arcsPtr - arcPos);
        int l = this.arcsPtr;
        while (--l >= arcPos)
            this.arcs[l].graphPosition = l;
        this.arcsPtr--;
        arc.initialize();
    }

    /**
     * Prints four sample graphs and, for three of them, the colours from colors(), listed from the
     * last node to the first.
     */
    public static void example() {

        Graph g = new Graph();
        Node n1, n2, n3, n4, n5, n6, n7, n8, n9;
        // ****** first graph (easy to color)
        g.addNode(n1 = g.newNode());
        g.addNode(n2 = g.newNode());
        // addArcBetween never checks for an existing arc, so these three calls leave three arcs
        // between n1 and n2.
        g.addArcBetween(n1, n2);
        g.addArcBetween(n2, n1);
        g.addArcBetween(n1, n2, true);
        System.out.println(g);
        // ****** second graph
        Graph g1 = new Graph();
        g1.addNode(n1 = g1.newNode());
        g1.addNode(n2 = g1.newNode());
        g1.addNode(n3 = g1.newNode());
        g1.addNode(n4 = g1.newNode());
        g1.addNode(n5 = g1.newNode());
        g1.addArcBetween(n1, n2, true);
        g1.addArcBetween(n1, n3, true);
        g1.addArcBetween(n3, n4, true);
        g1.addArcBetween(n2, n4, true);
        g1.addArcBetween(n1, n4, true);
        g1.addArcBetween(n2, n5, true);
        g1.addArcBetween(n4, n5, true);
        System.out.println("\n*******the graph********");
        System.out.println(g1);
        System.out.println("\n*******and its colors********");
        int[] cs = g1.colors();
        int i = g1.nodesPtr + 1;
        while (--i >= 0)
            System.out.print("\n" + g1.nodes[i] + " : " + cs[i]);
        // ****** third graph
        Graph g2 = new Graph();
        g2.addNode(n1 = g2.newNode());
        g2.addNode(n2 = g2.newNode());
        g2.addNode(n3 = g2.newNode());
        g2.addNode(n4 = g2.newNode());
        g2.addNode(n5 = g2.newNode());
        g2.addNode(n6 = g2.newNode());
        g2.addNode(n7 = g2.newNode());
        g2.addNode(n8 = g2.newNode());
        g2.addNode(n9 = g2.newNode());
        g2.addArcBetween(n1, n2, true);
        g2.addArcBetween(n1, n3, true);
        g2.addArcBetween(n3, n2, true);
        g2.addArcBetween(n3, n4, true);
        g2.addArcBetween(n2, n4, true);
        g2.addArcBetween(n2, n9, true);
        g2.addArcBetween(n2, n8, true);
        g2.addArcBetween(n4, n8, true);
        g2.addArcBetween(n6, n8, true);
        g2.addArcBetween(n6, n4, true);
        g2.addArcBetween(n6, n7, true);
        g2.addArcBetween(n7, n9, true);
        g2.addArcBetween(n7, n5, true);
        g2.addArcBetween(n4, n9, true);
        System.out.println("\n*******the graph********");
        System.out.println(g2);
        System.out.println("\n*******and its colors********");
        cs = g2.colors();
        i = g2.nodesPtr + 1;
        while (--i >= 0)
            System.out.print("\n" + g2.nodes[i] + " : " + cs[i]);
        // *******complete graph
        Graph g3 = new Graph();
        i = 25;
        while (--i >= 0)
            g3.addNode(g3.newNode());
        // Passed as the bidirectional flag, so these arcs are one-way.
        boolean oriented = false;
        int j;
        i = g3.nodesPtr + 1;
        // Every ordered pair gets an arc, including a node to itself when i == j.
        while (--i >= 0)
            for (j = 0; j <= g3.nodesPtr; j++)
                g3.addArcBetween(g3.nodes[i], g3.nodes[j], oriented);
        System.out.println("\n*******the graph********");
        System.out.println(g3);
        System.out.println("\n*******and its colors********");
        cs = g3.colors();
        i = g3.nodesPtr + 1;
        while (--i >= 0)
            System.out.print("\n" + g3.nodes[i] + " : " + cs[i]);
    }

    /**
     * Starting length of both arrays; registration doubles them when full.
     */
    private static final int INITIAL_CAPACITY = 100;

    /**
     * Visited mark for toString; a private new Object equals only itself under ==.
     */
    private static final Object MARKER = new Object();
}

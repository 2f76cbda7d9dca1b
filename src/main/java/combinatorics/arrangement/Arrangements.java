package combinatorics.arrangement;

public class Arrangements
{
        /**
        * Find all the possible arrangement of n objects in k sets, each set {@code i} consisting of {@code size[i]} objects.<br>
        * @param n the number of different objects
        * @param k The number of sets
        * @param visitor The arrangement visitor, the algorithm will execute every time a new arrangement have been found.
        */
        public static void generateArrangements(int n, int k, ArrangementVisitor visitor) {
            // Sizes are built from index 0 upward. m keeps the total object count, while n counts
            // down what is left.
            generateRecursive(n, k, new int[k], 0, n, visitor);
        }

        /**
        * Return the different arrangement, recursively.
        * @param n the number of objects not yet given to a set
        * @param k The number of sets
        * @param values the array of cardinality of each set
        * @param index the index of the sets we're generating.
        * @param m The total number of objects.
        * @param visitor the arrangement visitor.
        */
        private static void generateRecursive(int n, int k, int[] values, int index, int m, ArrangementVisitor visitor) {
            visitor.checkElapsedTime();
            // All k sizes are chosen; now enumerate which objects go into each set.
            if (k == 0) {
                if (visitor.checkConstraintsSets(values)) {
                    int[] groups = new int[m];
                    for(int i = 0 ; i < m ; ++i){
                        // -1 marks an object that has not been given to any set yet.
                        groups[i] = -1;
                    }
                    int length = values.length;
                    // Fills the last, largest set first, then moves down toward set 0.
                    generateAllPossibleGroups(groups, values, length - 1, values[length - 1], new int[length], false, -1, visitor);
                }
            }
            else {
                // Leaves at least one object for each of the k-1 sets still to size. Example: n=5,
                // k=2 gives max 4.
                int max = n - k + 1;
                // Sizes never decrease, so each multiset of sizes is produced once. Example: n=4,
                // k=2 yields {1,3} and {2,2}, never {3,1}.
                int min = index == 0 ? 1 : values[index - 1];
                if (k == 1) {
                    // The last set takes all remaining objects, but only if that keeps the sizes
                    // non-decreasing.
                    if (max >= min) {
                        values[index] = max;
                        generateRecursive(0, 0, values, index + 1, m, visitor);
                    }
                }
                else {
                    for (int j = min; j <= max; ++j) {
                        values[index] = j;
                        generateRecursive(n - j, k - 1, values, index + 1, m, visitor);
                    }
                }
            }
        }

        /**
        * This method generates all the instances of the constant arrays that correspond
        * to the constraints of the arrangement.
        * The algorithm is recursive, it fills the groups from right to left.
        * @param groups The arrangement of groups, grups[i]=j means that whe i th element belongs to the j set.
        * @param values the constant values of the set, how much elements ahve each one of them in the set.
        * @param pos The index of te group we're working on.
        * @param remaining The number of remaining element to put in the current set.
        * @param positions positions[i] is the index of the first element of group i.
        * @param sameSizeAsLast the group we're generating has the same cardinality as the last one generated.
        * @param last the index of the latest element put in the current group.
        * @param visitor the arrangement visitor.
        */
        public static void generateAllPossibleGroups(int[] groups, int[] values, int pos, int remaining, int[] positions, boolean sameSizeAsLast, int last, ArrangementVisitor visitor) {
            visitor.checkElapsedTime();
            int idx;
            if (remaining == 0) {
                if (!visitor.checkConstraints(groups, values, pos)) {
                    return;
                }
                // Set 0 is the last one filled, so every object is now placed.
                if (pos == 0) { //we've done.
                    visitor.execute(groups, values);
                }
                else {
                    // Equal-sized neighbouring sets are interchangeable, so the next set is told
                    // to order its first element after this one's.
                    boolean sameSize = values[pos] == values[pos - 1];
                    generateAllPossibleGroups(groups, values, pos - 1, values[pos - 1], positions, sameSize, -1, visitor);
                }
            }
            int length = groups.length;
            boolean firstOfGroup = values[pos] == remaining;
            if (firstOfGroup) { //first element of the group: start after the first element of an equal-sized previous group.
                if (sameSizeAsLast) {
                    // The next set's first object must lie after the first object of the
                    // equal-sized set just filled. This drops relabelled duplicates: for sizes
                    // {2,2} over 0..3, {0,1}/{2,3} appears but {2,3}/{0,1} does not.
                    idx = positions[pos + 1] + 1;
                }
                else {
                    idx = 0;
                }
            }
            else {//continue after the latest element put in this group.
                // Members are taken in increasing index order, so each subset is produced once,
                // not once per ordering.
                idx = last + 1;
            }
            for (int k = idx; k < length; ++k) {
                if (groups[k] == -1) {
                    groups[k] = pos;
                    if (firstOfGroup) { //remember the first element of this group.
                        positions[pos] = k;
                    }
                    generateAllPossibleGroups(groups, values, pos, remaining - 1, positions, sameSizeAsLast, k, visitor);
                    // Backtrack: free the object before trying the next index.
                    groups[k] = -1;
                }
            }
        }
}

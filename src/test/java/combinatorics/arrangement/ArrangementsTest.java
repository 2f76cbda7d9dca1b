/*
 * Counts the distinct assignments that Arrangements produces of n objects to k numbered sets. Each
 * assignment comes as the set index of every object plus the size of every set. Collector checks
 * the sizes against the assignment and keeps each distinct assignment, so the totals match the
 * Stirling numbers.
 */
package combinatorics.arrangement;

import static org.junit.Assert.assertEquals;

import java.util.HashSet;
import java.util.Set;
import org.junit.Test;

public class ArrangementsTest {

    static class Collector extends ArrangementVisitor {
        Set<String> found = new HashSet<>();

        /**
         * arrayOfSets[i] is the set of object i, and sets[j] must equal how many objects sit in
         * set j.
         */
        public void execute(int[] arrayOfSets, int[] sets) {
            int[] counts = new int[sets.length];
            for (int set : arrayOfSets)
                counts[set]++;
            assertEquals(java.util.Arrays.toString(sets), java.util.Arrays.toString(counts));
            found.add(java.util.Arrays.toString(arrayOfSets));
        }
    }

    @Test
    public void generatesEachPartitionIntoNonEmptySetsOnce() {
        Collector fourInTwo = new Collector();
        Arrangements.generateArrangements(4, 2, fourInTwo);
        assertEquals(7, fourInTwo.found.size()); // Stirling number S(4,2)
        Collector fiveInThree = new Collector();
        Arrangements.generateArrangements(5, 3, fiveInThree);
        assertEquals(25, fiveInThree.found.size()); // S(5,3)
    }

    @Test
    public void constraintsPruneArrangements() {
        Collector apart = new Collector() {
            public boolean checkConstraints(int[] groups, int[] sizes, int set) {
                // -1 marks an object not placed yet, so partial assignments pass until both
                // objects 0 and 1 are placed. With those two kept apart, objects 2 and 3 each pick
                // either set, giving 2 × 2 = 4.
                return groups[0] == -1 || groups[1] == -1 || groups[0] != groups[1];
            }
        };
        Arrangements.generateArrangements(4, 2, apart);
        assertEquals(4, apart.found.size()); // objects 0 and 1 never in the same set
    }
}

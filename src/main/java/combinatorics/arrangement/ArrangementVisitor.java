package combinatorics.arrangement;

public class ArrangementVisitor
{
        /**
        * Check the constraints of the set that has just been completed.
        * @param constant The current arrangement, constant[i] is the set of the ith object, or -1 if not placed yet.
        * @param part1 The cardinality of each set.
        * @param part2 The index of the set that has just been completed.
        * @return true if and only if the arrangement respects the constraints.
        */
        public boolean checkConstraints(int[] constant, int[] part1, int part2) {
                return true;
        }

        /**
        * Check the consistency of the arrangement.
        * @param sets The cardinality of each set, in increasing order.
        * @return true if the arrangement is consistent false otherwise.
        */
        public boolean checkConstraintsSets(int[] sets) {
                return true;
        }

        /**
        * This method is called every time an arrangement doesn't violate any of the constraints.
        * @param arrayOfSets The arrangement, arrayOfSets[i] is the set of the ith object.
        * @param sets The cardinality of each set.
        */
        public void execute(int[] arrayOfSets, int[] sets) {
        }

        /** Check the time elapsed if you had a limited time to do a job. */
        public void checkElapsedTime() {
        }
}

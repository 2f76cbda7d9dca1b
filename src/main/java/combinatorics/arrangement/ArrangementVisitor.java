package combinatorics.arrangement;

/**
 * Default visitor: accepts every arrangement and does nothing with results. Subclasses override
 * these hooks to prune the search and collect results.
 */
public class ArrangementVisitor
{
        /**
        * Check the constraints of the set that has just been completed.
        * @param arrangement The current arrangement, arrangement[i] is the set of the ith object, or -1 if not placed yet.
        * @param sets The cardinality of each set.
        * @param completedSet The index of the set that has just been completed.
        * @return true if and only if the arrangement respects the constraints.
        */
        public boolean checkConstraints(int[] arrangement, int[] sets, int completedSet) {
                // Returning true prunes nothing. Returning false abandons the arrangement before
                // any lower-index set is filled.
                return true;
        }

        /**
        * Check the consistency of the arrangement.
        * @param sets The cardinality of each set, in increasing order.
        * @return true if the arrangement is consistent false otherwise.
        */
        public boolean checkConstraintsSets(int[] sets) {
                // Called once per size combination, before any object is placed. Returning false
                // skips every arrangement with these sizes.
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

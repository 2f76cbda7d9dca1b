package app.binary;

/**
 * This interface provides the ability to compare two objects
 */
public interface LessThanTest {
    /**
     * Returns true iff object1 < object2 according to this comparison algorithm
     */
    public boolean isLowerThan(Object object1, Object object2);
}

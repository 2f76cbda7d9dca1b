package app.binary;

/**
 * This interface provides the ability to compare two objects
 */
public interface Orderable {
    /**
     * Answers whether this object orders before test, mirroring LessThanTest.
     */
    public boolean isLowerThan(Orderable test);
}

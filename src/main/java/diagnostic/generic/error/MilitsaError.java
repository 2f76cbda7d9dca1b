package diagnostic.generic.error;

/**
 *
 * An error or a warning, located between two positions of its source.
 *
 */
public interface MilitsaError {

  public boolean isWarning();

  public boolean isFatal();

  public String outputName();

  public String getErrorMessage();

  /**
   * Positions are those the thrower set; a ParseException reports -1 until its caller sets them.
   */
  public int startPosition();

  public int stopPosition();
}

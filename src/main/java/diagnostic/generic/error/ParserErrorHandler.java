package diagnostic.generic.error;

/**
 *
 * Receives the errors of a parser and outputs them.
 *
 */
public interface ParserErrorHandler {

  public void add(MilitsaError notif);

  /**
   * Takes the text and file name so that the error positions can be placed in that source.
   */
  public void addErrorOnSource(char[] text, String filename, MilitsaError notif);

  public boolean outputError();

  public boolean hasError();
}

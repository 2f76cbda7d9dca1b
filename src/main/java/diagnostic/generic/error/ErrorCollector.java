/*
 * Collects parser errors and warnings in three parallel arrays, where each entry pairs a
 * notification with the source text and filename it refers to. Every add method forwards to
 * addErrorOnSource, and add uses the default source and filename set beforehand through
 * errorSource. outputError prints each entry in order as a header, the message and the offending
 * source line with a caret underline, and then empties the list. Line positions come from
 * line-terminator tables that are cached per source array.
 */
package diagnostic.generic.error;

import app.compiler.source.text.SourceFile;
import app.binary.ObjectKeyMap;
import app.binary.SortedIntArrays;

import java.io.OutputStream;
import java.io.PrintStream;

/**
 *
 * A repository and outputter of errors.
 *
 */
public class ErrorCollector implements ParserErrorHandler {

  /**
   * Parallel with sources and filenames: index k of all three describes the same entry, and only
   * slots 0 to currentNotification are live.
   */
  public MilitsaError[] allKindOfNotifications;
  public char[][] sources;
  public String[] filenames;
  /**
   * Index of the last stored entry, or -1 when empty; outputError resets it to -1 without clearing
   * the arrays.
   */
  public int currentNotification;
  private char[] defaultSource;
  private String defaultFilename;
  /**
   * Maps a source char array to the terminator positions built by lineTerminators, so each source
   * is scanned once.
   */
  private ObjectKeyMap lineTerminatorCache;
  public int errorCounter;
  public int warningCounter;

  public ErrorCollector() {
    final int initialCapacity = 10;
    allKindOfNotifications = new MilitsaError[initialCapacity];
    sources = new char[initialCapacity][];
    filenames = new String[initialCapacity];
    currentNotification = -1;
    lineTerminatorCache = new ObjectKeyMap();
    warningCounter = 0;
    errorCounter = 0;
  }

  public void addErrorOnFile(String filename, MilitsaError notif) {
    addErrorOnSource(null, filename, notif);
  }

  public void addErrorOn(SourceFile sourceFile, MilitsaError notif) {
    addErrorOnSource(sourceFile.text, sourceFile.filename, notif);
  }

  @Override
  public void addErrorOnSource(char[] text, String filename, MilitsaError notif) {
    try {
      // The pre-increment claims the next slot. When the array is full, all three arrays grow to
      // currentNotification + 100 and keep the entries already held: 10 entries give 110 slots,
      // and notif goes to index 10.
      allKindOfNotifications[++currentNotification] = notif;
    } catch (ArrayIndexOutOfBoundsException ex) {
      // .. increase capacity
      System.arraycopy(allKindOfNotifications, 0, allKindOfNotifications
          = new MilitsaError[currentNotification + 100], 0, currentNotification);
      // sources 
      System.arraycopy(sources, 0, sources
          = new char[allKindOfNotifications.length][], 0, currentNotification);
      // filenames
      System.arraycopy(filenames, 0, filenames
          = new String[allKindOfNotifications.length], 0, currentNotification);
      allKindOfNotifications[currentNotification] = notif;
    }
    // source
    sources[currentNotification] = text;
    // filename
    filenames[currentNotification] = filename;
    // The counters follow isWarning, while hasError and outputError go by isFatal.
    if (notif.isWarning()) {
      warningCounter++;
    } else {
      errorCounter++;
    }
  }

  public void addNoFile(MilitsaError notif) {
    addErrorOnSource(null, null, notif);
  }

  @Override
  public void add(MilitsaError notif) {
    addErrorOnSource(defaultSource, defaultFilename, notif);
  }

  public void dump(OutputStream errorOut, MilitsaError notif, int i, 
      char[] source, String filename) {
    dump(new PrintStream(errorOut), notif, i, source, filename);
  }

  public void dump(PrintStream out, MilitsaError notif, int i, 
      char[] source, String filename) {
    // i is printed as given; outputError passes a 1-based count.
    out.println(i + " : " + notif.outputName() + " :"); // line
    out.println(notif.getErrorMessage()); // info
    out.println(faultyPieceOfCode(notif.startPosition(), notif.stopPosition(), source, filename)); // line+view
  }

  /**
   *
   * Build a string that displays faulty piece of code with its location.
   *
   */
  public String faultyPieceOfCode(int start, int stop, char[] source, String filename) {
    // Clamping stop up to start always leaves at least one caret.
    if (stop < start) {
      stop = start;
    }
    if (source == null) {
      if (filename == null) {
        return "";
      } else {
        return "(in " + filename + ")";
      }
    }
    if (start < 0) {
      return "";
    }
    // Declared outside the try so the fallback message can still report the line.
    int oneBasedLine = 0;
    try {
      int[] carrReturns = lineTerminators(source);
      int ntotlines = carrReturns.length;
      // The search result is used as the zero-based line index, the count of terminators before
      // start. After the decrement, -1 means the first line; otherwise it indexes the terminator
      // ending the previous line. For "ab\ncd" with terminators [2] and start 3, a result of 1
      // gives 0, so the line begins at 3 and relStart is 0.
      oneBasedLine = searchLines(start, carrReturns);
      oneBasedLine--;
      // 
      char[] line;
      int relStart, relStop;
      if (oneBasedLine == -1) {
        relStart = start;
        if (ntotlines == 0) {
          // no carrReturn
          line = source;
          relStop = stop;
        } else {
          // The first line ends just before carrReturns[0], and stop is clamped to its last
          // character.
          line = new char[carrReturns[0]];// do not copy the '\n'
          System.arraycopy(source, 0, line, 0, line.length);
          relStop = (stop >= line.length) ? line.length - 1 : stop;
        }
      } else {
        // compute the absolute position (and length) of the located line
        int oneBeforeLineBegin = carrReturns[oneBasedLine] + 1;
        relStart = start - oneBeforeLineBegin;
        if (oneBasedLine == ntotlines - 1) {
          // last line
          relStop = stop - oneBeforeLineBegin;
          // The last line runs from after the final terminator to the end of the source; in the
          // example above it is "cd", with relStop 1 when stop is 4.
          line = new char[source.length - carrReturns[ntotlines - 1] - 1];
          System.arraycopy(source, carrReturns[ntotlines - 1] + 1, line, 0, line.length);
        } else {
          // other line
          int nextLineBegin = carrReturns[oneBasedLine + 1];
          // A middle line stops before the next terminator; stop is clamped to that line's last
          // character before being made relative.
          relStop = ((stop >= nextLineBegin) ? nextLineBegin - 1 : stop) - oneBeforeLineBegin;
          // copy the line
          line = new char[nextLineBegin - oneBeforeLineBegin];
          System.arraycopy(source, oneBeforeLineBegin, line, 0, line.length);
        }
      }
      // For "\r\n" the recorded position is the '\n', so the copied line still ends in '\r'. It is
      // dropped here, and relStop moves back if it pointed at it.
      if ((line.length > 0) && (line[line.length - 1] == '\r')) {
        int fullLength = line.length;
        System.arraycopy(line, 0, line = new char[line.length - 1], 0, line.length);
        if (relStop == fullLength - 1) {
          // stops at the end of line
          relStop--;
        }
      }
      char[] arrowLine = new char[relStop + 1];
      // fill up arrowLine up to arrow
      for (int i = relStop + 1; --i >= relStart;) {
        if (line[i] == '\t') {
          arrowLine[i] = '\t';
        } else {
          arrowLine[i] = '^';
        }
      }
      // fill up arrowLine from arrow to line begin
      for (int i = relStart; --i >= 0;) {
        if (line[i] == '\t') {
          arrowLine[i] = '\t';
        } else {
          arrowLine[i] = ' ';
        }
      }
      // normal return
      return "(line " + (oneBasedLine + 2) + " of " + filename + ")\n"
          + new String(line) + '\n'
          + new String(arrowLine);
    } catch (ArrayIndexOutOfBoundsException ex) {
      // try and (only) show the line
      return "(line " + (oneBasedLine + 2) + " of " + filename + ")\n"
          + "..........";
    }
  }
  
  public int[] lineTerminators(char[] source) {
    Object o;
    if ((o = lineTerminatorCache.at(source)) != null) {
      return (int[]) o;
    }

    // initial capacity guess, grown on demand
    int unstableMax = source.length / 10;
    // result
    int[] carrReturns = new int[unstableMax];
    // current answer
    int r = -1;
    int sourceLen = source.length;
    // Starting at -2 keeps a '\n' at index 0 from being taken as the second half of "\r\n", since
    // i - 1 is then -1.
    int lastCR = -2;
    for (int i = -1; ++i < sourceLen;) {
      char next = source[i];
      if (next == '\n') {
        // "\r\n" counts as one terminator: the '\n' position overwrites the entry stored for the
        // '\r'.
        if (lastCR == i - 1) {
          // part of a '\r\n' line terminator: record the '\n' in place of the '\r'
          carrReturns[r] = i;
        } else {
          try {
            // The initial capacity of source.length / 10 can be 0; growth copies the r entries
            // held and adds 500 slots.
            carrReturns[++r] = i;
          } catch (ArrayIndexOutOfBoundsException ex) {
            // .. increase capacity
            int[] newTab;
            System.arraycopy(carrReturns, 0, newTab = new int[r + 500], 0, r);
            carrReturns = newTab;
            carrReturns[r] = i;
          }
        }
      } else if (next == '\r') {
        lastCR = i;
        try {
          carrReturns[++r] = i;
        } catch (ArrayIndexOutOfBoundsException ex) {
          // .. increase capacity
          int[] newTab;
          System.arraycopy(carrReturns, 0, newTab = new int[r + 500], 0, r);
          carrReturns = newTab;
          carrReturns[r] = i;
        }
      }
    }
    // . copy result
    int[] res;
    // The result is trimmed to the r + 1 terminators found and cached under the same array, so
    // later calls return this very array.
    System.arraycopy(carrReturns, 0, res = new int[r + 1], 0, r + 1);
    lineTerminatorCache.atPut(source, res);
    return res;
  }

  @Override
  public boolean outputError() {
    return outputError(System.out);
  }

  public boolean outputError(PrintStream out) {
    // Nothing is printed and false is returned when no entry is held.
    if (currentNotification == -1) {
      return false;
    }
    boolean wasErrors = false;
    int count = 0;
    for (int i = 0; i <= currentNotification; i++) {
      MilitsaError notif = allKindOfNotifications[i];
      count++;
      dump(out, notif, count, sources[i], filenames[i]);
      // Any fatal entry makes the result true.
      wasErrors = wasErrors | allKindOfNotifications[i].isFatal();
    }
    // Entries are discarded by resetting the index; warningCounter and errorCounter keep their
    // values.
    currentNotification = -1;
    return wasErrors;
  }

  @Override
  public boolean hasError() {
    // Only live entries are scanned, from the newest back.
    for (int i = currentNotification + 1; --i >= 0;) {
      if (allKindOfNotifications[i].isFatal()) {
        return true;
      }
    }
    return false;
  }

  public static int searchLines(int pos, int[] lines) {
    int limit = lines.length;
    // With no terminators, every position lies on line index 0.
    if (limit == 0) {
      return 0;
    }
    int m = SortedIntArrays.orderedIntArrayLessThanEqual(lines, 0, limit - 1, pos);

    if (m == -2) {
      return 0;
    } else if (m == -1) {
      return limit;
    } else {
      return m + 1;
    }
  }

  public void errorSource(String filename) {
    errorSource(null, filename);
  }

  public void errorSource(char[] source, String filename) {
    // add uses these defaults until they are set again.
    defaultSource = source;
    defaultFilename = filename;
  }

  public String errorSourceFilename() {
    return defaultFilename;
  }

  public char[] errorSource() {
    return defaultSource;
  }

  public int oneBasedLine(char[] source, int pos) {
    // Adding 1 turns the zero-based line index into the number shown in headers.
    return searchLines(pos, lineTerminators(source)) + 1;
  }

}

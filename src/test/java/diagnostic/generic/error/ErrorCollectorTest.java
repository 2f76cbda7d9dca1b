/*
 * Checks how ErrorCollector maps offsets to lines and prints an error. It finds each line
 * terminator, counts the line of an offset, and renders that line with a caret row under the
 * error's range. Errors are then collected, counted, printed once and dropped.
 */
package diagnostic.generic.error;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.Test;

public class ErrorCollectorTest {

    static MilitsaError error(boolean warning, int start, int stop) {
        return new MilitsaError() {
            public boolean isWarning() { return warning; }
            public boolean isFatal() { return !warning; }
            public String outputName() { return warning ? "Warning" : "Error"; }
            public String getErrorMessage() { return "message"; }
            public int startPosition() { return start; }
            public int stopPosition() { return stop; }
        };
    }

    @Test
    public void findsLinesOnNewLineAndCarriageReturnNewLine() {
        ErrorCollector collector = new ErrorCollector();
        char[] unix = "one\ntwo\nthree".toCharArray();
        char[] dos = "one\r\ntwo\r\nthree".toCharArray();
        // A terminator is the index of the '\n', so in "one\r\ntwo" the first one is 4, just after
        // the '\r' at 3.
        assertArrayEquals(new int[] { 3, 7 }, collector.lineTerminators(unix));
        assertArrayEquals(new int[] { 4, 9 }, collector.lineTerminators(dos));
        assertEquals(1, collector.oneBasedLine(unix, 2));
        assertEquals(2, collector.oneBasedLine(unix, 4));
        assertEquals(3, collector.oneBasedLine(dos, 10));
        // Offset 6 in the CRLF text is the 'w' of "two", at column 1, hence one space before a
        // single caret.
        assertEquals("(line 2 of f)\ntwo\n ^", collector.faultyPieceOfCode(6, 6, dos, "f"));
        assertEquals("(line 3 of f)\nthree\n^^^^^", collector.faultyPieceOfCode(8, 12, unix, "f"));
        assertEquals("(line 1 of f)\none\n ^^", collector.faultyPieceOfCode(1, 30, unix, "f"));
        assertEquals("(in f)", collector.faultyPieceOfCode(1, 2, null, "f"));
    }

    @Test
    public void outputsErrorsAndWarningsThenForgetsThem() {
        ErrorCollector collector = new ErrorCollector();
        collector.errorSource("a\nb".toCharArray(), "f");
        // A warning on its own does not make hasError true.
        collector.add(error(true, 2, 2));
        assertFalse(collector.hasError());
        for (int i = 0; i < 12; i++)
            collector.addErrorOnFile("g", error(false, 0, 0));
        assertTrue(collector.hasError());
        assertEquals(12, collector.errorCounter);
        assertEquals(1, collector.warningCounter);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        assertTrue(collector.outputError(new PrintStream(out)));
        assertTrue(out.toString().startsWith("1 : Warning :\nmessage\n(line 2 of f)\nb\n^\n2 : Error :\nmessage\n(in g)\n"));
        // The second call prints nothing new and returns false, because printed errors are
        // forgotten. A warning alone also gives false.
        assertFalse(collector.outputError(new PrintStream(out)));
        collector.add(error(true, 0, 0));
        assertFalse(collector.outputError(new PrintStream(new ByteArrayOutputStream())));
    }
}

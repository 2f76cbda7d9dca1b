/*
 * Copies text from an input stream to a print stream, replacing encoded markers with readable
 * names. A marker is a delimiter, a type letter, a separator and a number ended by another
 * delimiter or separator. For class and method types the number is looked up in a table loaded
 * from a file, and a line number may follow. For thread ids the number is printed with a name from
 * the StackInfoProvider. Characters arrive one at a time through write, which keeps the parse
 * position in state and buffer between calls, so text outside markers passes through unchanged.
 */
package solritro.internal.trace;

import app.binary.IntKeyMap;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.util.StringTokenizer;

public class StackTraceDecrypter extends OutputStream implements Runnable {

    /**
     * Maps numeric addresses to names; it is filled by fillDatabase or supplied to a constructor.
     */
    public IntKeyMap addressToName;

    public final static int STATE_NORMAL = 0;
    public final static int STATE_GETTYPE = 1;
    public final static int STATE_GETSEPARATOR = 2;
    public final static int STATE_GETADDRESS = 3;
    public final static int STATE_LINENUMBER = 4;
    public final static int STATE_THREADID = 5;

    /**
     * Current step of the marker parser; kept across write calls, so a marker split between calls
     * still decodes.
     */
    public int state = STATE_NORMAL;
    public final static char DELIMITER = '@';
    public final static char SEPARATOR = ':';
    public final static char TYPE_METHOD = 'M';
    public final static char TYPE_CLASS = 'C';
    public final static char TYPE_THREADID = 'I';

    /**
     * Digits of the number being read in the address, thread or line step; a fresh buffer is made
     * as each number starts.
     */
    public StringBuffer buffer;
    public char type;

    public InputStreamReader in;
    public PrintStream out;

    /**
     * Optional; while null, line numbers print in parentheses and thread names are omitted. No
     * constructor sets it.
     */
    public StackInfoProvider lineDescryptor;

    /**
     * Takes the table file as its only argument and decodes standard input to standard output
     * until end of input.
     */
    public static void main(String[] args) {
        StackTraceDecrypter decrypter;

        if (args.length != 1) {
            System.out.println("Invalid arguments. Usage : StackTraceDecrypter < file>");
            return;
        }

        try {
            decrypter = new StackTraceDecrypter(args[0], System.in);
        }catch (FileNotFoundException e) {
            System.err.println("Cannot find file " + args[0]);
            return;
        }catch (Throwable t) {
            System.err.println("Error while loading file " + args[0]);
            return;
        }

        try {
            System.out.println("\nCopy/Paste stack trace in the console.\n");
            decrypter.run();
        }catch (Throwable t) {
            System.err.println("Internal limits error.");
        }
    }

    public StackTraceDecrypter(String databaseName, InputStream in) throws IOException {
        this(databaseName, in, System.out);
    }

    public StackTraceDecrypter(String databaseName, PrintStream out) throws IOException {
        this(databaseName, System.in, out);
    }

    public StackTraceDecrypter(String databaseName, InputStream in, PrintStream out) throws IOException {
        this.in = new InputStreamReader(in, getDefaultEncoding());
        this.out = out;

        addressToName = new IntKeyMap();

        fillDatabase(databaseName);
    }

    public StackTraceDecrypter(IntKeyMap addressToName, InputStream in, PrintStream out) {
        this.in = new InputStreamReader(in, getDefaultEncoding());
        this.out = out;

        this.addressToName = addressToName;
    }


    /**
     * Each line needs at least three space-separated tokens: the first is ignored, the second is a
     * decimal address and the third is the name, e.g. x 42 run maps 42 to run. Extra tokens are
     * ignored; a missing token or a non-numeric address raises a RuntimeException, which is
     * reported with its line number and the line skipped.
     */
    public void fillDatabase(String databaseFileName) throws IOException {
        StringTokenizer stringTokenizer;
        IntKeyMap addressToName = this.addressToName;

        final String separator = " ";
        String line;
        String token;
        int lineNumber = 0;
        int numberLoaded = 0;

        RandomAccessFile file = new RandomAccessFile(databaseFileName, "r");

        while ((line = file.readLine()) != null) {
            lineNumber ++;

            stringTokenizer = new StringTokenizer(line, separator);

            try {
                // Skip the first token
                stringTokenizer.nextElement();
                token = (String)stringTokenizer.nextElement();

                Integer address = Integer.valueOf(token);

                token = (String)stringTokenizer.nextElement();

                if (address != null && token != null) {
                    addressToName.atPut(address.intValue(), token);
                    numberLoaded++;
                }
                else {
                    System.out.println("Invalid data at line " + lineNumber + " : " + line);
                }

            }catch (RuntimeException e) {
                System.out.println("Invalid data at line " + lineNumber + " : " + line);
            }
        }

        file.close();

        System.out.println(numberLoaded + " elements loaded from " + databaseFileName + ".");
    }

    @Override
    public void run() {
        // Reset so each run starts outside a marker.
        state = STATE_NORMAL;

        int current = 0;
        try {
            // Reads chars until end of input; a read error ends the loop without output.
            while ((current = in.read()) != -1) {
                write(current);
            }
        }catch (IOException e) {
        }
    }

    /**
     * Also serves as the OutputStream byte sink: byte values 0 to 255 cast to the same chars the
     * ISO-8859-1 reader yields in run.
     */
    @Override
    public void write(int current) {
        char c = (char)current;

        if (state == STATE_NORMAL) {
            if (isDelimiter(c)) {
                state = STATE_GETTYPE;
            }
            else if (c != 0) {
                out.print(c);
            }
        }
        else if (state == STATE_GETTYPE) {
            if (isType(c)) {
                type = c;
                state = STATE_GETSEPARATOR;
            }
            else {
                out.print(DELIMITER);
                out.print(c);
                state = STATE_NORMAL;
            }

        }
        else if (state == STATE_GETSEPARATOR) {
            if (isSeparator(c)) {
                buffer = new StringBuffer();

                if (type == TYPE_THREADID) {
                    state = STATE_THREADID;
                }
                else {
                    state = STATE_GETADDRESS;
                }
            }
            else {
                out.print(DELIMITER);
                out.print(type);
                out.print(c);
                state = STATE_NORMAL;
            }
        }
        else if (state == STATE_GETADDRESS) {

            try {
                Integer address = readNumber(c);
                if (address != null ) {
                    String name = (String)addressToName.at(address.intValue());

                    if (name != null) {
                        out.print(name);
                    }
                    else {
                        out.print(buffer.toString());
                    }

                    // A separator in place of the closing delimiter means a line number follows;
                    // the terminator itself is not printed.
                    if (isDelimiter(c)) {
                        state = STATE_NORMAL;
                    }
                    else {
                        buffer = new StringBuffer();
                        state = STATE_LINENUMBER;
                    }
                }
            }catch (NumberFormatException e) {
                out.print(DELIMITER);
                out.print(type);
                out.print(SEPARATOR);
                out.print(buffer.toString());
                out.print(c);
                state = STATE_NORMAL;
            }
        }
        else if (state == STATE_THREADID) {
            try {
                Integer tid = readNumber(c);

                // E.g. @I:7@ prints 7, then (main) if the provider names thread 7 main.
                if (tid != null) {
                    out.print(tid);

                    if (lineDescryptor != null) {
                        String threadName = lineDescryptor.getThreadNameForId(tid.intValue());

                        if (threadName != null) {
                            out.print('(');
                            out.print(threadName);
                            out.print(')');
                        }
                    }

                    state = STATE_NORMAL;
                }
            }catch (NumberFormatException e) {
                out.print(DELIMITER);
                out.print(type);
                out.print(SEPARATOR);
                out.print(buffer.toString());
                out.print(c);
                state = STATE_NORMAL;
            }
        }
        else if (state == STATE_LINENUMBER) {
            try {
                Integer lineNumber = readNumber(c);

                if (lineNumber != null) {

                    String lineData = null;

                    if (lineDescryptor != null) {
                        lineData = lineDescryptor.getLineAt(lineNumber.intValue());
                    }

                    if (lineData == null) {
                        out.print('(');
                        out.print(buffer.toString());
                        out.print(')');
                    }
                    else {
                        out.print(lineData);
                    }

                    state = STATE_NORMAL;
                }
            }catch (NumberFormatException e) {
                out.print(SEPARATOR);
                out.print(buffer.toString());
                out.print(c);
                state = STATE_NORMAL;
            }
        }

        // Flushed after each char so decoded output appears at once.
        flush();
    }

    /**
     * Returns null while a number is still being read and the parsed value once a delimiter or
     * separator ends it; any other char throws NumberFormatException. Hex letters enter the buffer
     * but parse only when the text starts with 0x: 0x1A gives 26, while 1A fails.
     */
    public Integer readNumber(char c) {

        if (c == '-' || c == 'x' || c == 'X' || Character.digit(c, 16) != -1) {
            buffer.append(c);
            return null;
        }
        else if (isDelimiter(c) || isSeparator(c)) {

            String str = buffer.toString();
            int radix = 10;

            if (str.startsWith("0x")) {
                str = str.substring(2, str.length());
                radix = 16;
            }

            // WARNING - HERE - we read integer into long to take care about negative number
            long value = Long.parseLong(str, radix);

            // E.g. 0xFFFFFFFF parses as 4294967295, which the cast turns into -1.
            return new Integer((int)value);
        }
        else {
            throw new NumberFormatException();
        }
    }

    @Override
    public void flush() {
        out.flush();
    }

    public boolean isDelimiter(char c) {
        return c == DELIMITER;
    }

    public boolean isType(char c) {
        return c == TYPE_CLASS || c == TYPE_METHOD || c == TYPE_THREADID;
    }
    public boolean isSeparator(char c) {
        return c == SEPARATOR;
    }

    /**
     * ISO-8859-1 maps each byte to one char, so any input decodes without error.
     */
    public Charset getDefaultEncoding() {
        return Charset.forName("ISO-8859-1");
    }
}

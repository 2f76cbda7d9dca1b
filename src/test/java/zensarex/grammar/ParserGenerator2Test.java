/*
 * Runs ParserGenerator2 end to end. Each test gives it a grammar, and sometimes an options text,
 * either as files through goWithFilenames or as char arrays through goWithSource. It then checks
 * fragments of the generated Java source or of the diagnostics captured by printedBy. Files go
 * into a TemporaryFolder that JUnit recreates for every test, so the only shared state is
 * System.out, which printedBy swaps and restores. One test compiles part of the output with the
 * system Java compiler and calls it reflectively.
 */
package zensarex.grammar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ParserGenerator2Test {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Covers the notations the assertions below check: { } repetition becomes a statement_array,
     * value+ becomes a value_array, [ ] marks an optional group, empty becomes a final else
     * branch, and #...# holds Java code copied into the rule method.
     */
    static final String GRAMMAR =
        "Program program = 'begin' { statement 'Comma' } 'end' #return new Program(statement_array);# ;\n"
        + "Statement statement = 'Identifier' #String name = scanner.getIdentifier();# 'Assign' sign value #return new Statement(name, sign, value);#\n"
        + "\t| 'print' value+ #return new Print(value_array);# ;\n"
        + "int value = 'Number' [ 'Times' 'Number' ] #return 1;# | 'Open' value 'Close' #return value;# ;\n"
        + "String sign = 'Minus' #return \"-\";# | empty #return \"\";# ;\n";

    /**
     * The finally puts the original stream back even when run throws or an assertion inside it
     * fails, so later tests and the JUnit runner still print normally.
     */
    private String printedBy(Runnable run) {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed));
        try {
            run.run();
        } finally {
            System.setOut(out);
        }
        return printed.toString();
    }

    private File write(String name, String text) throws Exception {
        File file = new File(folder.getRoot(), name);
        Files.write(file.toPath(), text.getBytes());
        return file;
    }

    @Test
    public void writesTheNamedParserBesideTheGrammar() throws Exception {
        File grammar = write("calc.grammar", GRAMMAR);
        // Options are "key value" lines: parserName names the class and its file, package sets the
        // package line, API makes that rule's method public, and alias ties ',' to the Comma
        // terminal.
        File options = write("calc.options", "parserName CalcParser\npackage calc\nAPI program\nerrorLevel 1\nalias , Comma\n");
        String printed = printedBy(() -> ParserGenerator2.goWithFilenames(options.getPath(), grammar.getPath()));
        File parser = new File(folder.getRoot(), "CalcParser.java");
        assertTrue(printed, printed.contains("file " + parser.getPath() + " generated"));
        assertFalse(printed, printed.contains("Bad option"));
        // The generator ends lines with a bare '\r' (the search for "\rclass" below relies on it
        // too), so mapping it to '\n' lets the expected fragments use '\n'.
        String source = new String(Files.readAllBytes(parser.toPath())).replace('\r', '\n');
        assertTrue(source.startsWith("package calc;\npublic class CalcParser implements TerminalSymbols {"));
        for (String method : new String[] { "public Program program(){", "private Statement statement(){", "private int value(){", "private String sign(){" })
            assertTrue(method, source.contains(method));
        // The array sizes come from generated counters, one per repeated element.
        assertTrue(source.contains("statement_array= new Statement[I_hidden1]"));
        assertTrue(source.contains("value_array= new int[I_hidden0]"));
        assertTrue(source.contains("else {\n\t\t\treturn \"\";"));
        for (String terminal : new String[] { "begin", "Comma", "end", "Identifier", "Assign", "print", "Number", "Times", "Open", "Close", "Minus" })
            assertTrue(terminal, source.contains("public static final int TokenType" + terminal + " = "));
        assertTrue(source.contains("\"TokenTypeComma\",\",\""));
        // The row for statement lists Identifier and print, the terminals that start its two
        // alternatives.
        assertTrue(source.contains("{\"statement\" , \"Identifier\" , \"print\" , },"));
    }

    @Test
    public void withoutOptionsTheDefaultsApply() throws Exception {
        File grammar = write("sign.grammar", "String sign = '-' #return \"-\";# | empty #return \"\";# ;");
        // With null options the generator says so and falls back to GeneratedParser.java, and the
        // '-' terminal is given the name Minus.
        String printed = printedBy(() -> ParserGenerator2.goWithFilenames(null, grammar.getPath()));
        assertTrue(printed, printed.contains("No provided options"));
        String source = new String(Files.readAllBytes(new File(folder.getRoot(), "GeneratedParser.java").toPath()));
        assertTrue(source.contains("TokenTypeMinus"));
        // Without an errorLevel option no correction code is generated.
        assertFalse(source.contains("mostLikelyCorrections"));
    }

    @Test
    public void generatesRepeatedArgumentsLeadingGroupsAndTheCorrections() throws Exception {
        // A one-element array lets the lambdas store the result, because a local captured by a
        // lambda must be effectively final.
        String[] source = new String[1];
        printedBy(() -> source[0] = ParserGenerator2.goWithSource(null,
            "int list = 'print' value(#7#)+ #return 1;# ; int value = 'Number' #return 1;# ;".toCharArray()));
        // The #7# after value is passed as its argument, and + loops while the call returns
        // nonzero.
        assertTrue(source[0], source[0].contains("while((value = value(7)) != 0){"));
        printedBy(() -> source[0] = ParserGenerator2.goWithSource(null, "int list = [ 'a' 'b' ] 'c' #return 1;# ;".toCharArray()));
        // The required 'c' after the optional leading group is read with getAndConsumeTokenType.
        assertTrue(source[0], source[0].contains("getAndConsumeTokenType(TokenTypec)"));
        printedBy(() -> source[0] = ParserGenerator2.goWithSource("package calc\nerrorLevel 1".toCharArray(), GRAMMAR.toCharArray()));
        // compiles the generated ParseException and asks it for the corrections of the first rule and of a terminal
        File calc = folder.newFolder("calc");
        Files.write(new File(calc, "ParseException.java").toPath(),
            ("package calc;" + source[0].substring(source[0].indexOf("\rclass ParseException"))).getBytes());
        // A result of 0 means the compile succeeded. This needs a JDK, since getSystemJavaCompiler
        // returns null on a runtime without a compiler.
        assertEquals(0, javax.tools.ToolProvider.getSystemJavaCompiler().run(null, null, null, new File(calc, "ParseException.java").getPath()));
        try (java.net.URLClassLoader loader = new java.net.URLClassLoader(new java.net.URL[] { folder.getRoot().toURI().toURL() })) {
            Class<?> type = loader.loadClass("calc.ParseException");
            java.lang.reflect.Constructor<?> constructor = type.getConstructor(String[].class);
            // The generated class is not public, so reflective access is switched on before the
            // constructor and method are called.
            constructor.setAccessible(true);
            // The cast passes the array as the single varargs argument instead of spreading its
            // elements as arguments.
            Object exception = constructor.newInstance((Object) new String[0]);
            java.lang.reflect.Method corrections = type.getMethod("getCorrectionsFor", String[].class);
            corrections.setAccessible(true);
            assertEquals("[begin, Comma]", java.util.Arrays.toString((String[]) corrections.invoke(exception, (Object) new String[] { "program", "Comma" })));
        }
    }

    @Test
    public void reportsASyntaxErrorWithItsLine() {
        String printed = printedBy(() -> assertNull(ParserGenerator2.goWithSource(null, "Program program = 'a' ;\r\nInt value 'b' ;\n".toCharArray())));
        assertEquals("Syntax error at line 2\nInt value 'b' ;\n          ^\nExpectation : =\n", printed);
        // An action with no closing '#' runs on to the end of the text, so the error expects '#'.
        printed = printedBy(() -> assertNull(ParserGenerator2.goWithSource(null, "Program program = #return null; ;".toCharArray())));
        assertTrue(printed, printed.startsWith("Syntax error at line 1\n") && printed.endsWith("Expectation : #\n"));
    }

    @Test
    public void reportsGrammarInconsistencies() {
        // Every problem is printed, and instead of source the call returns this failure comment.
        // The option key is case sensitive, so "ErrorLevel" is rejected. Two rules named flag
        // clash even though their types differ.
        String printed = printedBy(() -> assertEquals(
            "//generation failure...check and correct the grammar (error messages in System.out)",
            ParserGenerator2.goWithSource("ErrorLevel 2".toCharArray(), "boolean flag = 'a' ; Program flag = 'b' ;".toCharArray())));
        assertTrue(printed, printed.contains("Bad option : ErrorLevel"));
        assertTrue(printed, printed.contains("'boolean' is not a valid rule type."));
        assertTrue(printed, printed.contains("Duplicate rule name : flag"));
    }
}

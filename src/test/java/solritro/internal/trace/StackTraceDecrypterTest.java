/*
 * Reads a symbols file of kind, number and name lines. It then copies a trace from input to
 * output, replacing each @kind:number@ mark with the named symbol. Line and thread text come from
 * the StackInfoProvider held in lineDescryptor, which must be set before run.
 */
package solritro.internal.trace;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class StackTraceDecrypterTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void turnsMarksIntoNames() throws Exception {
        File symbols = folder.newFile("symbols.txt");
        // The malformed third line is skipped without stopping the load.
        Files.write(symbols.toPath(), "M 100 app.Main.run\nC 200 app.Main\nbad line\n".getBytes());
        String trace = "at @M:100:12@ in @C:200@ thread @I:3@, @M:0x64@ unknown @C:7@ @X @M:zz@\n";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StackTraceDecrypter decrypter = new StackTraceDecrypter(symbols.getPath(), new ByteArrayInputStream(trace.getBytes()), new PrintStream(out));
        decrypter.lineDescryptor = new StackInfoProvider() {
            public String getLineAt(int line) {
                return line == 12 ? "(Main.java:12)" : null;
            }

            public String getThreadNameForId(int id) {
                return "main";
            }
        };
        decrypter.run();
        // 0x64 is read as hex 100 and resolves to the same method. An unknown number prints bare,
        // and marks that do not parse are copied unchanged.
        assertEquals("at app.Main.run(Main.java:12) in app.Main thread 3(main), app.Main.run unknown 7 @X @M:zz@\n", out.toString());
    }
}

/*
 * Tests ProcessRunner.runCommand against real echo, sh and sleep commands, so it needs a Unix-like
 * system: exit codes, separate capture of standard output and error, a watchdog timeout and a
 * command that cannot start.
 */
package app.binary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ProcessRunnerTest {

    @Test
    public void runsACommandWithItsArguments() {
        StringBuffer out = new StringBuffer(), err = new StringBuffer();
        // The arguments reach echo separately and come out joined by spaces; 5 is the timeout that
        // the next test sees expire.
        assertEquals(0, ProcessRunner.runCommand("echo", new String[] { "hi", "there" }, 5, out, err));
        assertEquals("hi there\n", out.toString());
        out.setLength(0);
        // The command as an array with null extra arguments; standard error is captured on its own
        // and exit status 3 is returned.
        assertEquals(3, ProcessRunner.runCommand(new String[] { "sh", "-c", "echo oops >&2; exit 3" }, null, 5, out, err));
        assertEquals("oops\n", err.toString());
    }

    @Test
    public void stopsACommandPastItsTimeout() {
        long start = System.currentTimeMillis();
        // sleep 30 with a timeout of 1 is stopped and reports WatchdogExit, well within 10
        // seconds.
        assertEquals(ProcessRunner.WatchdogExit,
                ProcessRunner.runCommand("sleep", new String[] { "30" }, 1, new StringBuffer(), new StringBuffer()));
        assertTrue(System.currentTimeMillis() - start < 10000);
    }

    @Test
    public void reportsACommandThatCannotStart() {
        StringBuffer out = new StringBuffer();
        // A command that cannot start gives 1, with the IOException text written to the output
        // buffer.
        assertEquals(1, ProcessRunner.runCommand("no-such-command-here", new String[0], 5, out, null));
        assertTrue(out.toString().contains("IOException"));
    }
}

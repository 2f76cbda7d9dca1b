/*
 * Tests the two timed input streams: TimeoutInputStream over a loopback socket and a closed pipe,
 * and TimedInputStream over a pipe and a byte array. Each timed read must return the data present,
 * throw TimeoutException when none comes in time, or pass on any other IOException.
 */
package app.binary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.TimeoutException;
import org.junit.Test;

public class TimedReadTest {

    @Test
    public void timeoutInputStreamGivesUpOnABlockedSocketRead() throws Exception {
        // Port 0 takes any free port and the server listens on loopback only; try-with-resources
        // closes all three sockets.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
             Socket client = new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort());
             Socket peer = server.accept()) {
            TimeoutInputStream in = new TimeoutInputStream(client.getInputStream());
            peer.getOutputStream().write(new byte[] { 7, 8, 9 });
            // One byte read alone; the next read asks for four but gets the two that remain, so it
            // returns what is available instead of waiting for more.
            assertEquals(7, in.read(2000));
            byte[] buffer = new byte[4];
            assertEquals(2, in.read(buffer, 0, 4, 2000));
            assertEquals(9, buffer[1]);

            long start = System.currentTimeMillis();
            try {
                // Nothing more is written, so this read must time out, well within 2000.
                in.read(200);
                fail("no timeout");
            } catch (TimeoutException expected) {
                assertTrue(System.currentTimeMillis() - start < 2000);
            }
        }
    }

    @Test
    public void timeoutInputStreamPassesOnOtherFailures() throws Exception {
        PipedInputStream pipe = new PipedInputStream(new PipedOutputStream());
        // The pipe is closed before reading, so the failure must surface as IOException, not as a
        // timeout.
        pipe.close();
        try {
            new TimeoutInputStream(pipe).read(1000);
            fail("read on a closed pipe");
        } catch (IOException expected) {
        }
    }

    @Test
    public void timedInputStreamWaitsForDataThenTimesOut() throws Exception {
        PipedOutputStream out = new PipedOutputStream();
        TimedInputStream in = new TimedInputStream(new PipedInputStream(out));
        out.write(5);
        assertEquals(5, in.read(1000));
        try {
            // The only byte written was consumed above, so this read must time out.
            in.read(new byte[2], 0, 2, 100);
            fail("no timeout");
        } catch (TimeoutException expected) {
        }
        in.close();
        try {
            in.read(100);
            fail("read after close");
        } catch (IOException expected) {
        }
        TimedInputStream ready = new TimedInputStream(new ByteArrayInputStream(new byte[] { 1, 2 }));
        byte[] buffer = new byte[2];
        // Data already present is returned at once, both bytes within the timeout.
        assertEquals(2, ready.read(buffer, 0, 2, 100));
    }
}

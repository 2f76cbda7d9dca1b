/*
 * Wraps an InputStream so each read gets a Watchdog for the given timeout, started before the
 * blocking read and stopped after it, on success and on failure. An IOException becomes a
 * TimeoutException when the watchdog reports a timeout and is rethrown otherwise.
 */
package app.binary;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeoutException;

class TimeoutInputStream implements TimedInput {

    private InputStream stream;

    public TimeoutInputStream(InputStream stream) {
        this.stream = stream;
    }

    /**
     * Does nothing; the wrapped stream is left open.
     */
    @Override
    public void close() {
    }

    @Override
    public int read(long timeout) throws IOException, TimeoutException {
        Watchdog watchDog = new Watchdog(this.stream, timeout);
        watchDog.startWatchdog();
        try {
            // The stream's byte, or -1 at end of stream, is returned unchanged.
            int c = this.stream.read();
            watchDog.stopWatchdog();
            return c;
        } catch (IOException exc) {
            watchDog.stopWatchdog();
            if (watchDog.isTimeoutOccurred()) {
                throw new TimeoutException();
            }
            throw exc;
        }
    }

    @Override
    public int read(byte[] buffer, int offset, int length, long timeout) throws IOException, TimeoutException {
        Watchdog watchDog = new Watchdog(this.stream, timeout);
        watchDog.startWatchdog();
        try {
            int n = this.stream.read(buffer, offset, length);
            watchDog.stopWatchdog();
            return n;
        } catch (IOException exc) {
            watchDog.stopWatchdog();
            if (watchDog.isTimeoutOccurred()) {
                throw new TimeoutException();
            }
            throw exc;
        }
    }
}

package app.binary;

import java.io.IOException;
import java.io.InputStream;

/**
 * Closes a stream when a timeout (in milliseconds) passes before the watchdog is stopped,
 * so that a read blocked on the stream fails.
 */
class Watchdog implements Runnable {
	final InputStream stream;
	final long timeout;
	boolean stopped;
	boolean timeoutOccurred;

	Watchdog(InputStream stream, long timeout) {
		this.stream = stream;
		this.timeout = timeout;
	}

	public void startWatchdog() {
		Thread thread = new Thread(this, "Watchdog");
		// A daemon, so a watchdog still waiting does not keep the JVM running.
		thread.setDaemon(true);
		thread.start();
	}

	public synchronized void stopWatchdog() {
		stopped = true;
		notifyAll();
	}

	public synchronized boolean isTimeoutOccurred() {
		return timeoutOccurred;
	}

	public void run() {
		synchronized (this) {
			long end = System.currentTimeMillis() + timeout;
			long left;
			// Time left is recomputed each turn, since wait may return early; interruptions are
			// ignored.
			while (!stopped && (left = end - System.currentTimeMillis()) > 0) {
				try {
					wait(left);
				} catch (InterruptedException e) {
				}
			}
			// Stopped in time: the stream stays open.
			if (stopped)
				return;
			timeoutOccurred = true;
		}
		// Closed outside the lock, so stopWatchdog never waits on the close.
		try {
			stream.close();
		} catch (IOException e) {
		}
	}
}

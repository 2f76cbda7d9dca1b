package app.binary;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.util.concurrent.TimeoutException;

/*
 * Simple wrapper for a given InputStream. 
 * This class  provides 'read' method with TIMEOUT facility.
 *
 */
class  TimedInputStream implements TimedInput {
	/**
	 * close() only sets a flag; the wrapped stream is never closed here.
	 */
	private InputStream in;
	private boolean closed;

	public TimedInputStream(InputStream in){
		this.in = in;
	}
	public void close() {
		closed = true;
	}
	/*
	 * First check whether data available and if not wait during the specified 'timeout'
	 * (in milliseconds).
	 */
	public int read(long timeout) throws IOException, TimeoutException {
		// The timeout is in milliseconds; availability is polled every 10 ms. With a timeout of 0,
		// the read fails once any time has passed with no data.
		long startTime = System.currentTimeMillis();
		while(in.available() == 0) {	
			// Closure is checked only while no data is waiting, so buffered bytes can still be
			// read after close().
			if (closed)
				throw new IOException("Stream closed");
			if ((System.currentTimeMillis() - startTime) > timeout) 
				throw new TimeoutException();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e){ Thread.currentThread().interrupt(); throw new InterruptedIOException(); }	
		}
		return in.read();
	}

	public int read(byte[] buffer, int index, int size, long timeout) throws IOException, TimeoutException {
		long startTime = System.currentTimeMillis();
		while(in.available() == 0 && !closed) {
			if ((System.currentTimeMillis() - startTime) > timeout) 
				throw new TimeoutException();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e){ Thread.currentThread().interrupt(); throw new InterruptedIOException(); }	
		}
		// Here closure is checked after the wait, so a closed stream throws even when data is
		// available.
		if (closed)
			throw new IOException("Stream closed");
		return in.read(buffer, index, size);
	}
}

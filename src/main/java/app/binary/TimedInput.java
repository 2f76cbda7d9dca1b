package app.binary;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

/**
 * An input whose reads give up with a TimeoutException once the timeout (in milliseconds) passes.
 */
public interface TimedInput {

	public void close();

	public int read(long timeout) throws IOException, TimeoutException;

	/**
	 * Reads up to length bytes into buffer from offset, giving up once timeout milliseconds pass.
	 */
	public int read(byte[] buffer, int offset, int length, long timeout) throws IOException, TimeoutException;
}

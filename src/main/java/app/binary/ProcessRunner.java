/*
 * Runs an external process and collects its standard output and error into caller-supplied
 * StringBuffers, while a ProcessWatchdog thread polls for its exit. runProcess shares two
 * one-element arrays with the watchdog: one holds the process and the other holds the exit code.
 * The exit code slot starts at WatchdogExit-1 (-2), which means no result yet. Every 500 ms the
 * runner drains both streams, and it stops once the watchdog writes an exit value, or WatchdogExit
 * on timeout, in which case the runner destroys the process.
 */
package app.binary;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;

/**
 A ProcessRunner runs a process and returns its status. It also redirects
 the process output and error stream into output buffers.
 It is also possible to timeout the process run if it does not terminate or watch its status.

 */
public class ProcessRunner {

public static final int WatchdogExit = -1;

/**
 * Reads only what available() reports, so it never waits for more bytes, and widens each byte to a
 * char. It returns true only when bytes were appended, so callers can loop until both streams are
 * empty.
 */
private static boolean drainStream(InputStream stream, StringBuffer buffer) {
	int size;
	byte[] allbytes;
	try
	{

		size = stream.available();

		if (size > 0)
		{
			allbytes = new byte[size];

			int count = stream.read(allbytes);

			char[] allchars = new char[count];

			for (int i = count; --i >= 0;)
				allchars[i] = (char)allbytes[i];  /* Loss of data is accepted, esepcially if the bytes exceed max value for char type */

			buffer.append(allchars);
		}
		else
			return false;

	}
	catch(IOException err)
	{
		return false;
	}
	return true;
}


public static int runProcess(Process proc, int timeoutSeconds/*specify 0 for no timeout*/, StringBuffer outputBuffer, StringBuffer errorBuffer) {

	Process[] processHolder = new Process[] { proc };
	final InputStream out = processHolder[0].getInputStream();
	final InputStream err = processHolder[0].getErrorStream();
	// -2 is the sentinel the polling loop below waits to see replaced.
	int[] exitCode = new int[]{WatchdogExit-1};

	// start a thread running a process watchdog
	Thread watchdog = new Thread(new ProcessWatchdog(processHolder, exitCode, timeoutSeconds));
	watchdog.start();

	try{
		while (true) {
			try{Thread.sleep(500);}
			catch(InterruptedException e){ }

			drainStream(out, outputBuffer);
			drainStream(err, errorBuffer);

			if (exitCode[0] != WatchdogExit-1 )
				break;
		}
	} catch (Throwable ex) { 
		// Any failure in the polling loop is handled like a timeout, so the process is destroyed
		// below.
		exitCode[0] = WatchdogExit;
	}
	if (exitCode[0] == WatchdogExit) {
		processHolder[0].destroy(); // timed out or failed: kill the process
		// If the watchdog is still polling, the null holder makes it stop without writing an exit
		// code.
		processHolder[0] = null;
	}
	System.gc();
	System.runFinalization();
	// drain remaining stream output
	while (drainStream(out, outputBuffer) || drainStream(err, errorBuffer)) {
	}
	// This is the process's own exit value, or WatchdogExit (-1) after a timeout or failure.
	return exitCode[0];
}

public static int runCommand(String command, String[] arguments, int timeoutSeconds/*specify 0 for no timeout*/, StringBuffer outputBuffer, StringBuffer errorBuffer) {
	Process process;
	try {
		// For example, command "ls" with arguments {"-l"} becomes {"ls", "-l"}, and each element
		// is passed as a separate token.
		String[] commandLine = new String[arguments.length + 1];
		commandLine[0] = command;
		System.arraycopy(arguments, 0, commandLine, 1, arguments.length);
		process = Runtime.getRuntime().exec(commandLine);
	} catch (Throwable problem) {
		// On launch failure the stack trace goes to outputBuffer, or to errorBuffer when
		// outputBuffer is null, and 1 is returned without starting a watchdog.
		StringBuffer buffer = outputBuffer != null ? outputBuffer : errorBuffer;

		if (buffer != null) {

			ByteArrayOutputStream src = new ByteArrayOutputStream();
			PrintStream out = new PrintStream(src);
			problem.printStackTrace(out);
			out.flush();
			buffer.append(src.toString());
		}
		return 1;
	}
	return runProcess(process, timeoutSeconds, outputBuffer, errorBuffer);
}


public static int runCommand(String[] arguments, String[] environment, int timeoutSeconds/*specify 0 for no timeout*/, StringBuffer outputBuffer, StringBuffer errorBuffer) {
	Process process;
	try {
		process = Runtime.getRuntime().exec(arguments, environment);
	} catch (Throwable problem) {
		StringBuffer buffer = outputBuffer != null ? outputBuffer : errorBuffer;

		if (buffer != null) {

			ByteArrayOutputStream src = new ByteArrayOutputStream();
			PrintStream out = new PrintStream(src);
			problem.printStackTrace(out);
			out.flush();
			buffer.append(src.toString());
		}
		return 1;
	}
	return runProcess(process, timeoutSeconds, outputBuffer, errorBuffer);
}

/**
 * Has no timeout and no buffers; it echoes at most one char per stream on each pass to System.out,
 * error output included, and stops once both streams are empty and exitValue no longer throws.
 */
public static void runCommand(String command) {

	Runtime runtime = Runtime.getRuntime();
	try
	{
		Process[] proc = new Process[] { runtime.exec(command) };		

		InputStream out = proc[0].getInputStream();
		InputStream err = proc[0].getErrorStream();
		boolean running = true;
		while (running) {

			int outCount = out.available();
			int errCount = err.available();

			if (outCount > 0)
				System.out.print((char)out.read());
			if (errCount > 0)
				System.out.print((char)err.read());
			if (outCount == 0 && errCount == 0) {
				try{				
					proc[0].exitValue();
					running = false;
				}
				catch(IllegalThreadStateException e){}												
			}
		}

	}
	catch (IOException e) {
		e.printStackTrace();
	}
}

public static String readLine() {
	return readLine(System.in);
}
/**
 * Returns the text before '\n', without the '\n' itself. At end of stream it returns the partial
 * line, or null if nothing was read, and it also returns null on an IOException.
 */
public static String readLine(InputStream in){
	StringBuffer buffer = new StringBuffer();
	int c;
	try {
		while ((c = in.read())  != '\n' ) {
			if (c == -1)			
				return buffer.length() > 0? buffer.toString() : null ;
			else
				buffer.append((char) c);			
		}
	} catch (IOException e) {
		return null;
	}
	return buffer.toString();
}

}

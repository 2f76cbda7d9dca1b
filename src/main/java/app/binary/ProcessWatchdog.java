/*
 * Polls the shared process every 500 ms and stores its exit value in the shared slot once it ends.
 * If ticks exceed twice timeoutSeconds, it stores WatchdogExit instead; for example, a timeout of
 * 5 fires at tick 11, and 0 means no timeout.
 */
package app.binary;

final class ProcessWatchdog implements Runnable {
int ticks;
final Process[] processHolder;
final int[] exitCodeHolder;
final int timeoutSeconds;


ProcessWatchdog(Process[] processHolder, int[] exitCodeHolder, int timeoutSeconds){

	this.processHolder = processHolder;
	this.exitCodeHolder = exitCodeHolder;
	this.timeoutSeconds = timeoutSeconds;
	ticks = 0;
}
public void run() {
	while(true) {
		try { Thread.sleep(500); }
		catch(InterruptedException e){}

		ticks++;		
		try{
			// A null holder means the runner has already given up, so the loop ends without
			// writing.
			if (this.processHolder[0] != null)
				this.exitCodeHolder[0] = this.processHolder[0].exitValue();
			break;
		}
		catch(IllegalThreadStateException e){
			// two ticks per second
			if (ticks > (2 * timeoutSeconds) && timeoutSeconds != 0) {
				exitCodeHolder[0] = ProcessRunner.WatchdogExit;
				break; // the runner kills the process: its exit value must not replace WatchdogExit
			}

		}										

	}
}

}

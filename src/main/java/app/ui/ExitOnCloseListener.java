package app.ui;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Hides and disposes the frame when it closes, then exits the program.
 */
final class ExitOnCloseListener extends WindowAdapter {
	final Frame frame;

	ExitOnCloseListener(Frame frame) {
		super();
		this.frame = frame;
	}

	/**
	 * System.exit ends the whole JVM, not just this frame's window.
	 */
	public void windowClosing(WindowEvent e) {
		frame.setVisible(false);
		frame.dispose();
		System.exit(0);
	}
}

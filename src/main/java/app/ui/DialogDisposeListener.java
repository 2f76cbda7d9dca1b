package app.ui;

import java.awt.Dialog;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Hides and disposes the given dialog when its window is closed.
 */
final class DialogDisposeListener extends WindowAdapter {
	final Dialog dialog;

	DialogDisposeListener(Dialog dialog) {
		super();
		this.dialog = dialog;
	}

	/**
	 * Hiding ends the modal wait in Dialogs.warm. No result is recorded on close.
	 */
	public void windowClosing(WindowEvent e) {
		dialog.setVisible(false);
		dialog.dispose();
	}
}

package app.ui;

import java.awt.Dialog;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Close listener that close a given dialog in a given boolean context.
 * When the dialog is closed, the value that the result held when the listener was made is given
 * 
 */
final class DialogCloseListener extends WindowAdapter {
	final boolean[] result;
	final Dialog dialog;
	final boolean valueWhenClosed;

	DialogCloseListener(boolean[] result, Dialog dialog) {
		super();
		this.result = result;
		this.dialog = dialog;
		// Read once here. Dialogs.confirm creates this listener right after seeding result[0] with
		// valueWhenEscapeKey, so closing the window yields that value.
		this.valueWhenClosed = result[0];
	}

	public void windowClosing(WindowEvent e) {
		result[0] = valueWhenClosed;
		dialog.setVisible(false);
		dialog.dispose();
	}
}

package app.ui;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;

/**
 * Closes a dialog from its "close" button: hides it, removes its window
 * listener and disposes it.
 */
final class CloseButtonListener implements ActionListener {
	final Dialog dialog;
	final WindowAdapter closeListener;

	CloseButtonListener(Dialog dialog, WindowAdapter closeListener) {
		this.dialog = dialog;
		this.closeListener = closeListener;
	}

	/**
	 * Hiding lets the modal setVisible(true) in Dialogs.warm return. The dialog's window resources
	 * are then released.
	 */
	public void actionPerformed(ActionEvent e) {
		dialog.setVisible(false);
		dialog.removeWindowListener(closeListener);
		dialog.dispose();
	}
}

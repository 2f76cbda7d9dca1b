package app.ui;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;

/**
 * When the confirm button is pressed in a given dialog,
 * the given value for the corresponding button is given
 * 
 */
final class ConfirmButtonListener implements ActionListener {
	final boolean[] result;
	final boolean confirmValue;
	final Dialog dialog;
	final WindowAdapter closeListener;

	ConfirmButtonListener(boolean[] result, boolean value, Dialog dialog,
			WindowAdapter closeListener) {

		this.result = result;
		this.confirmValue = value;
		this.dialog = dialog;
		this.closeListener = closeListener;
	}

	public void actionPerformed(ActionEvent e) {
		// result is the one-element array shared with Dialogs.confirm, which reads result[0] once
		// the modal dialog is hidden.
		result[0] = confirmValue;
		dialog.setVisible(false);
		dialog.removeWindowListener(closeListener);
		dialog.dispose();
	}
}

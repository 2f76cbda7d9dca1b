package app.ui;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;

/**
 * When the deny button is pressed in a given dialog,
 * the given value for his opposite value is given
 * 
 */
final class DenyButtonListener implements ActionListener {
	final boolean[] result;
	final boolean confirmValue;
	final Dialog dialog;
	final WindowAdapter closeListener;

	DenyButtonListener(boolean[] result, boolean value, Dialog dialog, WindowAdapter closeListener) {
		this.result = result;
		this.confirmValue = value;
		this.dialog = dialog;
		this.closeListener = closeListener;
	}

	/**
	 * Stores the opposite of confirmValue in the shared result array. Hiding the dialog then lets
	 * the blocked modal call in Dialogs.confirm return.
	 */
	public void actionPerformed(ActionEvent e) {
		result[0] = !confirmValue;// (1st : true => 2nd = false; 1st = false => 2nd = true)
		dialog.setVisible(false);
		dialog.removeWindowListener(closeListener);
		dialog.dispose();
	}
}

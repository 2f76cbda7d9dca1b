package app.ui;

import java.awt.Button;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.WindowAdapter;

/**
 * Builds modal AWT dialogs. Each call blocks until its dialog is hidden.
 */
public class Dialogs {
	public static boolean confirm(String message) {
		return confirm(message, true);
	}


	public static boolean confirm(String message, boolean valueWhenEscapeKey) {
		return confirm(message, valueWhenEscapeKey, "? ? ?");
	}


	public static boolean confirm(String message, boolean valueWhenEscapeKey, String title) {
		return confirm(message, valueWhenEscapeKey, title, "Yes", "No ");
	}


	/**
	 * Shows a modal two-button dialog and returns the chosen value. The button for
	 * valueWhenEscapeKey comes first, and closing the window returns valueWhenEscapeKey.
	 */
	public static boolean confirm(String message, boolean valueWhenEscapeKey, String title, String trueButtonText,
			String falseButtonText) {
		/* Create a new dialog. */
		Dialog dialogChoice = new Dialog(new Frame(), title, true);
		/*
		 * Closing the dialog gives valueWhenEscapeKey; the button listeners set
		 * the value of the pressed button.
		 */
		boolean[] result = new boolean[] { valueWhenEscapeKey };
		/* Close listener on dialog: */
		WindowAdapter closeListener = new DialogCloseListener(result, dialogChoice);

		// The close listener must be created after result is seeded, because it captures result[0]
		// when constructed.
		dialogChoice.addWindowListener(closeListener);

		// Create a layout and associate it with the dialog.
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();
		dialogChoice.setLayout(layout);
		layout.setConstraints(dialogChoice, constraints);

		// Create the layout constraints for the components.
		constraints.weightx = 1.0;
		constraints.weighty = 1.0;
		constraints.fill = GridBagConstraints.BOTH;

		// The text takes the whole row.
		constraints.gridwidth = GridBagConstraints.REMAINDER;

		// Create the TextCanvas and set its constraints.
		TextCanvas textCanvas = new TextCanvas(message);
		layout.setConstraints(textCanvas, constraints);
		dialogChoice.add(textCanvas);

		// Change constraints :
		constraints.gridwidth = GridBagConstraints.RELATIVE;
		// weighty 0 gives all extra vertical space to the text. fill NONE keeps the buttons at
		// their natural size.
		constraints.weighty = 0;

		// Height change set:
		constraints.fill = GridBagConstraints.NONE;

		/* CONFIRM press button */
		Button confirmButton = new Button(valueWhenEscapeKey ? trueButtonText : falseButtonText);

		/* Add ActionListener */
		confirmButton.addActionListener(new ConfirmButtonListener(result, valueWhenEscapeKey, dialogChoice, closeListener));
		// Example: with valueWhenEscapeKey false, the left button shows the false text and returns
		// false, and the right one returns true.
		layout.setConstraints(confirmButton, constraints);
		dialogChoice.add(confirmButton);

		// The last button ends the row.
		constraints.gridwidth = GridBagConstraints.REMAINDER;

		/* DENY press button */
		Button denyButton = new Button(valueWhenEscapeKey ? falseButtonText : trueButtonText);

		/* Add ActionListener */
		denyButton.addActionListener(new DenyButtonListener(result, valueWhenEscapeKey, dialogChoice, closeListener));

		layout.setConstraints(denyButton, constraints);
		dialogChoice.add(denyButton);

		// pack the dialog
		dialogChoice.pack();
		// Sizing to the preferred size makes moveToCenter, which centres by preferred size, match
		// the actual size.
		dialogChoice.setSize(dialogChoice.getPreferredSize());
		moveToCenter(dialogChoice);

		// show it.
		dialogChoice.setVisible(true);
		// setVisible(true) on a modal dialog blocks until a listener hides it. Afterwards the
		// hidden Frame created as owner is disposed.
		dialogChoice.getOwner().dispose();
		// Holds the pressed button's value, or valueWhenEscapeKey if the window was closed.
		return result[0];
	}

	public static void main(String[] args) {
		// System.exit is needed because the AWT event thread keeps the JVM running.
		confirm("Please, answer to the next question : \nAre you over 18 ?", true);
		System.exit(0);
	}

	/**
	 * Center a given Component in the screen
	 * 
	 * @param component
	 */
	public static void moveToCenter(Component component) {
		Dimension dimension = component.getPreferredSize();
		Dimension screen = component.getToolkit().getScreenSize();
		// Example: a 1920x1080 screen and a 400x200 component give (760, 440).
		int ox = screen.width / 2 - dimension.width / 2;
		int oy = screen.height / 2 - dimension.height / 2; // screen center - component center
		// Adjust if too big to fit :
		if (ox < 0)
			ox = 0;
		// Clamping keeps the top-left corner on screen when the component is larger than the
		// screen.
		if (oy < 0)
			oy = 0;
		// move the component's window :
		component.setLocation(ox, oy);
	}

	/**
	 * Shows a message dialog, centred on the screen, until its OK button is pressed or it is closed.
	 * 
	 * @param message
	 * @param title
	 */
	public static void warm(String message, String title) {
		/* Create a new dialog. */
		Dialog dialogChoice = new Dialog(new Frame(), title, true);
		/* Close listener on dialog: */
		WindowAdapter closeListener = new DialogDisposeListener(dialogChoice);
		dialogChoice.addWindowListener(closeListener);

		// Create a layout and associate it with the dialog.
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();
		dialogChoice.setLayout(layout);
		layout.setConstraints(dialogChoice, constraints);

		// Create the layout constraints for the components.
		constraints.weightx = 1.0;
		constraints.weighty = 1.0;
		constraints.fill = GridBagConstraints.BOTH;

		// The text takes the whole row.
		constraints.gridwidth = GridBagConstraints.REMAINDER;

		// Create the TextCanvas and set its constraints.
		TextCanvas textCanvas = new TextCanvas(message);
		layout.setConstraints(textCanvas, constraints);
		dialogChoice.add(textCanvas);

		// Change constraints for the button row
		constraints.weighty = 0;
		// Height change set:
		constraints.fill = GridBagConstraints.NONE;

		/* OK press button */
		Button okButton = new Button("OK");

		/* Add ActionListener */
		okButton.addActionListener(new CloseButtonListener(dialogChoice, closeListener));

		// The button keeps gridwidth REMAINDER from the text row, so OK sits alone on its own row.
		layout.setConstraints(okButton, constraints);
		dialogChoice.add(okButton);

		// pack the dialog
		dialogChoice.pack();
		dialogChoice.setSize(dialogChoice.getPreferredSize());
		moveToCenter(dialogChoice);

		// show it.
		dialogChoice.setVisible(true);
		// Runs only after the dialog is hidden, since the modal setVisible(true) blocks until
		// then.
		dialogChoice.getOwner().dispose();
	}
}

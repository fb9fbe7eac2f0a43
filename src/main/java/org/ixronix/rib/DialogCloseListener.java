package org.ixronix.rib;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;

/**
 * processes a dialog's "close" event
 */
final class DialogCloseListener extends WindowAdapter {
	/**
	 * the dialog to which this listener is attached
	 */
	private final JDialog dialog;

	/**
	 * create a close-window listener
	 *
	 * @param dialog  the dialog to which this listener is attached
	 */
	DialogCloseListener(JDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * handle the dialog close event by disposing of the dialog
	 */
	public void windowClosing(WindowEvent event) {
		// Hide first so the dialog leaves the screen at once, then dispose to release its native
		// window resources.
		this.dialog.setVisible(false);
		this.dialog.dispose();
	}
}

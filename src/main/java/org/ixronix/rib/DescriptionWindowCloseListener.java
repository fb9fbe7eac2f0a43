/*
 * Handles the close box of a description dialog the same way as Cancel: the dialog is hidden and
 * disposed, and its unsaved text is discarded.
 */
package org.ixronix.rib;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;

final class DescriptionWindowCloseListener extends WindowAdapter {
    private final JDialog dialog;

	DescriptionWindowCloseListener(JDialog dialog) {
        this.dialog = dialog;
    }
	public void windowClosing(WindowEvent e) {
		dialog.setVisible(false);
		dialog.dispose();
	}

}

/*
 * Handles the dialog's close box the same way the buttons do: hide the window, then dispose of it.
 */
package org.ixronix.rib;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;

final class DialogWindowCloseListener extends WindowAdapter {
    private final JDialog dialog;
    DialogWindowCloseListener(JDialog d) {
        dialog = d;
    }
    public void windowClosing(WindowEvent e) {
        dialog.setVisible(false);
        dialog.dispose();
    }
}

/*
 * Closes its dialog when the action fires: it hides the window, then disposes of it to free its
 * resources.
 */
package org.ixronix.rib;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

final class CancelDialogListener implements ActionListener {
    private final JDialog dialog;
    CancelDialogListener(JDialog d) {
        dialog = d;
    }
    public void actionPerformed(ActionEvent e) {
        dialog.setVisible(false);
        dialog.dispose();
    }
}

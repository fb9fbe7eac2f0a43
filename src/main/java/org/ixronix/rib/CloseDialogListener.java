/*
 * Closes its dialog when a button fires: it hides the window, then disposes of it to release its
 * resources.
 */
package org.ixronix.rib;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

final class CloseDialogListener implements ActionListener {
    private final JDialog dialog;
    CloseDialogListener(JDialog d) {
        dialog = d;
    }
    public void actionPerformed(ActionEvent e) {
        dialog.setVisible(false);
        dialog.dispose();
    }
}

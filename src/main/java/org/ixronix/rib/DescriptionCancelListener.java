/*
 * Closes a description dialog without saving: the dialog is hidden and its window resources
 * released, and the edited text is left unused.
 */
package org.ixronix.rib;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

final class DescriptionCancelListener implements ActionListener
{
    private final JDialog dialog;

    DescriptionCancelListener(JDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.setVisible(false);
		dialog.dispose();
    }

}

/*
 * Popup-menu action that makes an optional attribute required, but only after a Yes/No warning
 * that objects created earlier may then lack a value for the field.
 */
package org.ixronix.rib;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

final class AttributeRequiredStatusListener implements ActionListener
{
    private final RibConfigEditor.PopupListener popupListener;
    private final RibAttribute attribute;

    AttributeRequiredStatusListener(RibAttribute attribute, RibConfigEditor.PopupListener popupListener) {
        this.attribute = attribute;
        this.popupListener = popupListener;
    }
    public void actionPerformed(ActionEvent e)
 {
		// Nothing happens unless the status is exactly "opt"; for any other status the click is
		// ignored and no dialog appears.
		if (attribute.getStatus().equals("opt")) {
			int optConfirm = JOptionPane.showConfirmDialog(
					popupListener.configEditor.mainPanel,
					"Making this change can cause previously created\n"
							+ "objects to not have a value for a required field.\n"
							+ "Are you sure that you want to make this change?\n",
					"Confirm change", JOptionPane.YES_NO_OPTION);

			// Only Yes applies the change; No or closing the dialog leaves the status and the
			// dirty flag as they were.
			if (optConfirm == JOptionPane.YES_OPTION) {
				popupListener.configEditor._dirty = true;
				attribute.setStatus("req");
			}
		}
    }

}

/*
 * Lets the user change one attribute's alternate catalog name from a popup menu. The input dialog
 * opens prefilled with the current alternate name, and Cancel returns null, which leaves the
 * attribute and the dirty flag untouched.
 */
package org.ixronix.rib;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

final class AttributeAltNameListener implements ActionListener {
    private final RibAttribute attribute;
    private final RibConfigEditor.PopupListener popupListener;

    AttributeAltNameListener(RibAttribute attribute, RibConfigEditor.PopupListener popupListener) {
        this.attribute = attribute;
        this.popupListener = popupListener;
    }
    public void actionPerformed(ActionEvent e) {
        String alt = (String) JOptionPane.showInputDialog(popupListener.configEditor.mainPanel, 
				"Alternate name to show in catalog:", null, JOptionPane.QUESTION_MESSAGE, null, null, attribute.getAlt());
		// Only a real change marks the editor dirty, so confirming the same text again records no
		// unsaved work.
		if ((alt != null) && (!alt.equals(attribute.getAlt()))) {
		    popupListener.configEditor._dirty = true;
		    attribute.setAlt(alt);
		}    
    }

}

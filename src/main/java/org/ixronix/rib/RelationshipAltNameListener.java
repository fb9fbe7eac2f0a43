/*
 * Lets the user change one relationship's alternate catalog name from a popup menu. The input
 * dialog opens prefilled with the current value, and Cancel returns null, which leaves everything
 * unchanged.
 */
package org.ixronix.rib;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

final class RelationshipAltNameListener implements ActionListener
{
    private final RibRelationship relationship;
	private final RibConfigEditor.PopupListener popupListener;
    RelationshipAltNameListener(RibRelationship relationship, RibConfigEditor.PopupListener popupListener) {
        this.relationship = relationship;
		this.popupListener = popupListener;
    }
	public void actionPerformed(ActionEvent e) {
		String alt = (String) JOptionPane.showInputDialog(popupListener.configEditor.mainPanel, 
				"Alternate name to show in catalog:", null, JOptionPane.QUESTION_MESSAGE, null, null, relationship.getAlt());
		// Only a real change marks the editor dirty, so confirming the same text again records no
		// unsaved work.
		if ((alt != null) && (!alt.equals(relationship.getAlt()))) {
		    popupListener.configEditor._dirty = true;
		    relationship.setAlt(alt);
		}    
    }

}

/*
 * Popup-menu action that sets one relationship's status to "opt" and flags the editor dirty.
 * Unlike the switch to required, it asks for no confirmation and does not check the current
 * status.
 */
package org.ixronix.rib;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RelationshipOptStatusListener implements ActionListener
{
    private final RibRelationship relationship;
	private final RibConfigEditor.PopupListener popupListener;
    RelationshipOptStatusListener(RibRelationship relationship, RibConfigEditor.PopupListener popupListener) {
        this.relationship = relationship;
		this.popupListener = popupListener;
    }
	public void actionPerformed(ActionEvent e) {
		popupListener.configEditor._dirty = true;
		relationship.setStatus("opt");
	}

}

/*
 * Popup-menu action that sets one relationship's display setting to "noshow" and flags the editor
 * dirty, even when the relationship was already hidden, since the old value is never checked.
 */
package org.ixronix.rib;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RelationshipHideListener implements ActionListener
{
    private final RibRelationship relationship;
	private final RibConfigEditor.PopupListener popupListener;
    RelationshipHideListener(RibRelationship relationship, RibConfigEditor.PopupListener popupListener) {
        this.relationship = relationship;
		this.popupListener = popupListener;
    }
	public void actionPerformed(ActionEvent e) {
		popupListener.configEditor._dirty = true;
		relationship.setDisplay("noshow");
	}

}

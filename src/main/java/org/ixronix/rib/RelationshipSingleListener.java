/*
 * Popup-menu action that sets one relationship's cardinality to "single" and flags the editor
 * dirty, with no confirmation and no check of the previous cardinality.
 */
package org.ixronix.rib;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RelationshipSingleListener implements ActionListener {
    private final RibRelationship relationship;
	private final RibConfigEditor.PopupListener popupListener;
    RelationshipSingleListener(RibRelationship relationship, RibConfigEditor.PopupListener popupListener) {
        this.relationship = relationship;
		this.popupListener = popupListener;
    }
    public void actionPerformed(ActionEvent e) {
		popupListener.configEditor._dirty = true;
		relationship.setCardinality("single");
	}

}

/*
 * Popup-menu action that sets one attribute's cardinality to "mult" and flags the editor dirty,
 * even when the cardinality was already "mult", since the old value is never checked.
 */
package org.ixronix.rib;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AttributeMultipleCardinalityListener implements ActionListener
{
    private final RibAttribute attribute;
    private final RibConfigEditor.PopupListener popupListener;

	AttributeMultipleCardinalityListener(RibAttribute attribute,
			RibConfigEditor.PopupListener popupListener) {
        this.attribute = attribute;
		this.popupListener = popupListener;
    }
	public void actionPerformed(ActionEvent e) {
		popupListener.configEditor._dirty = true;
		attribute.setCardinality("mult");
	}

}

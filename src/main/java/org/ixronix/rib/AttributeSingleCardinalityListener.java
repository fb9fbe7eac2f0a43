/*
 * Popup-menu action that sets one attribute's cardinality to "single" and flags the editor dirty,
 * with no check of the previous cardinality.
 */
package org.ixronix.rib;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AttributeSingleCardinalityListener implements ActionListener
{
    private final RibAttribute attribute;
    private final RibConfigEditor.PopupListener popupListener;

	AttributeSingleCardinalityListener(RibAttribute attribute,
			RibConfigEditor.PopupListener popupListener) {
        this.attribute = attribute;
		this.popupListener = popupListener;
    }
	public void actionPerformed(ActionEvent e) {
		popupListener.configEditor._dirty = true;
		attribute.setCardinality("single");
	}

}

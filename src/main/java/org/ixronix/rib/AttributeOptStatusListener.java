/*
 * Popup-menu action that sets one attribute's status to "opt" and flags the editor dirty. Unlike
 * the switch to required, it asks for no confirmation and does not compare against the current
 * status.
 */
package org.ixronix.rib;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AttributeOptStatusListener implements ActionListener {
    private final RibConfigEditor.PopupListener popupListener;
    private final RibAttribute attribute;

    AttributeOptStatusListener(RibAttribute attribute, RibConfigEditor.PopupListener popupListener) {
        this.attribute = attribute;
        this.popupListener = popupListener;
    }

	public void actionPerformed(ActionEvent e) {
		attribute.setStatus("opt");
		popupListener.configEditor._dirty = true;
	}

}

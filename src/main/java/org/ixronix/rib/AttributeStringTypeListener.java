/*
 * Popup-menu action that sets one attribute's data type to "string" and flags the editor as having
 * unsaved changes, with no confirmation and no check of the previous type.
 */
package org.ixronix.rib;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AttributeStringTypeListener implements ActionListener
{
    private final RibAttribute attribute;
	private final RibConfigEditor.PopupListener popupListener;
    AttributeStringTypeListener(RibAttribute attribute,
			RibConfigEditor.PopupListener popupListener) {
        this.attribute = attribute;
		this.popupListener = popupListener;
    }
	public void actionPerformed(ActionEvent e)
 {
		popupListener.configEditor._dirty = true;
		attribute.setDtype("string");
	}

}

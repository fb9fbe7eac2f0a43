/*
 * Popup-menu action that sets one attribute's data type to "date" and flags the editor as having
 * unsaved changes, with no confirmation and no check of the previous type.
 */
package org.ixronix.rib;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AttributeDateTypeListener implements ActionListener
{
    private final RibAttribute attribute;
	private final RibConfigEditor.PopupListener popupListener;

	AttributeDateTypeListener(RibAttribute attribute,
			RibConfigEditor.PopupListener popupListener) {
        this.attribute = attribute;
		this.popupListener = popupListener;
    }
	public void actionPerformed(ActionEvent e) {
		popupListener.configEditor._dirty = true;
		attribute.setDtype("date");
	}

}

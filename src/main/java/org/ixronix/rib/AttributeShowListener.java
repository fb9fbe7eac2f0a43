/*
 * Popup-menu action that sets one attribute's display setting to "show" and flags the editor
 * dirty, with no check of the previous setting.
 */
package org.ixronix.rib;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AttributeShowListener implements ActionListener
{
    private final RibAttribute attribute;
    private final RibConfigEditor.PopupListener popupListener;

	AttributeShowListener(RibAttribute attribute,
			RibConfigEditor.PopupListener popupListener) {
        this.attribute = attribute;
        this.popupListener = popupListener;
    }
	public void actionPerformed(ActionEvent e) {
		popupListener.configEditor._dirty = true;
		attribute.setDisplay("show");
	}

}

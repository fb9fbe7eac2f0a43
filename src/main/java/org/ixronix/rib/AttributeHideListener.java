/*
 * Popup-menu action that sets one attribute's display setting to "noshow" and flags the editor
 * dirty, even when the attribute was already hidden, since the old value is never checked.
 */
package org.ixronix.rib;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AttributeHideListener implements ActionListener {
    private final RibAttribute attribute;
    private final RibConfigEditor.PopupListener popupListener;

    AttributeHideListener(RibAttribute attribute, RibConfigEditor.PopupListener popupListener) {
        this.attribute = attribute;
        this.popupListener = popupListener;
    }
    public void actionPerformed(ActionEvent e) {
        popupListener.configEditor._dirty = true;
        attribute.setDisplay("noshow");
    }

}

/*
 * When Ok is pressed, saves the text from a description dialog onto an attribute, then closes the
 * dialog.
 */
package org.ixronix.rib;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JTextArea;

final class DescriptionOkListener implements ActionListener {
    private final JDialog dialog;
    private final RibConfigEditor.PopupListener popupListener;
    private final RibAttribute attribute;
    private final JTextArea textArea;
    DescriptionOkListener(JDialog dialog,
                          JTextArea textArea,
                          RibAttribute attribute,
                          RibConfigEditor.PopupListener p) {
        this.dialog = dialog;
        this.textArea = textArea;
        this.attribute = attribute;
        this.popupListener = p;
    }
    public void actionPerformed(ActionEvent e) {
        String text = textArea.getText();
        text = text.trim();
        // The trimmed text is always stored, but dirty is set only when it differs. A stored null
        // description counts as different, so even empty text marks the editor dirty.
        if (text != null && !text.equals(attribute.getDesc())) {
            popupListener.configEditor._dirty = true;
        }
        attribute.setDesc(text);
        dialog.setVisible(false);
        dialog.dispose();
    }
}

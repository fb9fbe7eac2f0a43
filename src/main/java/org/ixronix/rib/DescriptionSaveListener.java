/*
 * Ok handler for a relationship's description dialog: it stores the text area's contents, trimmed,
 * on the relationship and then closes the dialog.
 */
package org.ixronix.rib;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JTextArea;

final class DescriptionSaveListener implements ActionListener {
    private final JDialog dialog;
	private final JTextArea textArea;
	private final RibRelationship relationship;
	private final RibConfigEditor.PopupListener popupListener;

    DescriptionSaveListener(JDialog dialog, JTextArea textArea, RibRelationship relationship,
                                    RibConfigEditor.PopupListener popupListener) {
        this.dialog = dialog;
        this.textArea = textArea;
        this.relationship = relationship;
        this.popupListener = popupListener;
    }

    public void actionPerformed(ActionEvent e) {
        String desc = textArea.getText();
		// The comparison uses the text before trimming; text identical to the stored description
		// leaves the dirty flag unchanged.
		if ((desc != null) && (!desc.equals(relationship.getDesc()))) {
		    popupListener.configEditor._dirty = true;
		}
		// The trimmed text is stored even when nothing changed, e.g. "  note " is saved as "note".
		desc = desc.trim();
		relationship.setDesc(desc);
		dialog.setVisible(false);
		dialog.dispose();
    }

}

/*
 * Deletes a vocabulary term after the user confirms. A term's tree parent is either the attribute
 * that owns the top-level vocabulary or another term that holds nested terms. The term is removed
 * from that owning term in the model and from the JTree, and the editor is marked dirty.
 */
package org.ixronix.rib;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

final class DeleteVocabularyTermListener implements ActionListener {
    private final DefaultMutableTreeNode node;
    private final RibConfigEditor.PopupListener popupListener;
    DeleteVocabularyTermListener(DefaultMutableTreeNode node, RibConfigEditor.
            PopupListener listener) {
        this.node = node;
        this.popupListener = listener;
    }
    public void actionPerformed(ActionEvent e) {
        int i = JOptionPane.showConfirmDialog
                (popupListener.configEditor.mainPanel,
                        "Are you sure that you want to delete this term?",
                        "Confirm Delete",
                        JOptionPane.YES_NO_OPTION);
        if (i != JOptionPane.YES_OPTION) { return; }
        popupListener.configEditor._dirty = true;
        RibVocabularyTerm vocab;
        DefaultMutableTreeNode parent =
                (DefaultMutableTreeNode) node.getParent();
        // An attribute parent means the term is top-level, so it is removed from the attribute's
        // vocabulary root; otherwise it is removed from the parent term.
        if (parent instanceof RibConfigEditor.AttributeTreeNode) {
            vocab = ((RibConfigEditor.AttributeTreeNode)
                    parent).ribAttribute.getVocabulary();
        } else {
            vocab = ((RibConfigEditor.VocabularyTreeNode)
                    parent).ribVocabularyTerm;
        }
        vocab.removeChild(((RibConfigEditor.VocabularyTreeNode)
                node).ribVocabularyTerm);
        ((DefaultTreeModel) popupListener.configEditor.
                jtree.getModel()).removeNodeFromParent(node);
        // Checked after the removal, so a parent left with no children stops allowing children.
        if (parent.getChildCount() == 0) {
            parent.setAllowsChildren(false);
        }
    }
}

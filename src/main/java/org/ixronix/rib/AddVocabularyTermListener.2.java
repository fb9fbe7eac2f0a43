package org.ixronix.rib;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

/**
 * Adds a child term under a vocabulary term node. node must be a VocabularyTreeNode, because of
 * the cast when adding to the model.
 */
final class AddVocabularyTermListener implements ActionListener {
    private final RibConfigEditor.PopupListener popupListener;
    private final DefaultMutableTreeNode node;
    AddVocabularyTermListener(DefaultMutableTreeNode node,
                              RibConfigEditor.PopupListener listener) {
        this.node = node;
        this.popupListener = listener;
    }
    public void actionPerformed(ActionEvent e) {
        // Labels are collected once, and only from node's direct children. The same term may
        // therefore exist elsewhere in the vocabulary.
        Vector names = new Vector();
        Enumeration e2 = node.children();
        while (e2.hasMoreElements()) {
            names.addElement
                    (((TreeNode) e2.nextElement()).toString());
        }
        String name = RibUtil.getAlphanumericsymbolDialogInput
                ("New vocabulary term:",128, popupListener.
                        configEditor.mainPanel);
        if (name == null) {
            // user clicked 'cancel'
            return;
        }
        for (;;) {
            // check that term doesn't already exist
            int classStart = names.indexOf(name);
            if (classStart == -1) {
                popupListener.configEditor._dirty = true;
                RibVocabularyTerm newTerm = new RibVocabularyTerm
                        (name);
                RibConfigEditor.VocabularyTreeNode newTermNode =
                        popupListener.configEditor.new VocabularyTreeNode(newTerm);

                // The name is added before sorting, so its sorted index is its position among the
                // new set of siblings.
                names.addElement(name);
                ((RibConfigEditor.VocabularyTreeNode) node).
                        getRibVocabularyTerm().addChild(newTerm);
                int index = RibUtil.sortStringVector(names).indexOf(name);
                DefaultTreeModel treeModel = (DefaultTreeModel)
                        popupListener.configEditor.jtree.
                                getModel();
                // DefaultMutableTreeNode throws IllegalStateException on insert if children are
                // not allowed, and a term that lost its last child has that flag off.
                node.setAllowsChildren(true);
                treeModel.insertNodeInto
                        (newTermNode, node, index);
                popupListener.configEditor.jtree.expandPath
                        (popupListener.configEditor.jtree.
                                getSelectionPath());
                break;
            } else {
                JOptionPane.showMessageDialog
                        (popupListener.configEditor.
                                mainPanel,
                                "Please choose a term that is not already in use");
                name = RibUtil.getAlphanumericsymbolDialogInput
                        ("New vocabulary term:",128, popupListener.
                                configEditor.mainPanel);
                if (name == null) {
                    // user clicked 'cancel'
                    break;
                }
            }
        }
    }
}

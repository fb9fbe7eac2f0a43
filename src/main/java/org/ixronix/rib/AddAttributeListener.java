/*
 * Adds a new attribute to the class whose attribute node was right-clicked, after prompting for a
 * name. The name must pass the editor's checkFieldName, must not already be a native attribute of
 * the class, and may not be "Name". If the name clashes, the user is prompted again until they
 * cancel or enter a name that fails the check. If an ancestor class already has an attribute with
 * that name, the user must confirm the override. On success both the RibClass model and the JTree
 * are updated and the editor is marked dirty.
 */
package org.ixronix.rib;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

final class AddAttributeListener implements ActionListener {
    /**
     * Gives access to the editor: its main panel for dialogs, its tree, and its dirty flag.
     */
    private final RibConfigEditor.PopupListener popupListener;
    /**
     * The node the popup was opened on; its parent must be a ClassTreeNode, and new attribute
     * nodes are inserted under this node.
     */
    private final DefaultMutableTreeNode node;
    AddAttributeListener(DefaultMutableTreeNode node,
                         RibConfigEditor.PopupListener listener) {
        this.node = node;
        this.popupListener = listener;
    }
    public void actionPerformed(ActionEvent e) {
        RibClass ribClass = ((RibConfigEditor.ClassTreeNode)
                (node.getParent())).ribClass;
        String name = RibUtil.getAlphabeticDialogInput
                ("New attribute name:",61, popupListener.
                        configEditor.mainPanel);
        if (name == null) {
            // user clicked 'cancel'
            return;
        }
        if (!popupListener.configEditor.
                checkFieldName(name)) { return; }

        // Repeats only to re-prompt after a name clash. Each pass either adds the attribute and
        // breaks, or returns or breaks without changing anything.
        for (;;) {
            // check that attribute doesn't already exist
            Vector nativeAttributes = ribClass.getNativeAttributeNames();
            int attrStart = nativeAttributes.indexOf(name);
            if (attrStart == -1) {
                // Checked only after the native-name test, so "Name" is still refused when it is
                // entered again on a later pass.
                if (name.equals("Name")) {
                    JOptionPane.showMessageDialog
                            (popupListener.configEditor.
                                    mainPanel,
                                    "The \"Name\" attribute is inherited from" +
                                            " RigObject and " +
                                            "cannot be overridden.");
                    return;
                }
                // check if this attribute is already inherited from
                // a parent class
                try {
                    // Three steps up from this node is the parent class's node. The walk ends when
                    // parent becomes null, or when a cast or getParent call throws; the empty
                    // catch below absorbs that, so the attribute is still added.
                    DefaultMutableTreeNode parent =
                            (RibConfigEditor.ClassTreeNode)
                                    node.getParent().getParent().getParent();
                    while (parent != null) {
                        String parentName = parent.toString();
                        // The first child of each ancestor class node is read as its attribute
                        // list, and every child in it is cast to AttributeTreeNode.
                        Enumeration e2 = parent.getFirstChild().
                                children();
                        while (e2.hasMoreElements()) {
                            RibConfigEditor.AttributeTreeNode cTN
                                    = (RibConfigEditor.AttributeTreeNode)
                                    e2.nextElement();
                            if (cTN.toString().equals(name)) {
                                int i = JOptionPane.showConfirmDialog
                                        (popupListener.
                                                configEditor.mainPanel,
                                                "This attribute is already inherited" +
                                                        " from the parent class " +
                                                        parentName +
                                                        ".\nDo " +
                                                        "you want to override this " +
                                                        "attribute?",
                                                "Confirm",
                                                JOptionPane.
                                                        YES_NO_OPTION);
                                // Yes only leaves this ancestor's list. The walk keeps going
                                // upward, so the user may be asked again for each further ancestor
                                // that has the same name.
                                if (i != JOptionPane.YES_OPTION) {
                                    return;
                                } else {
                                    break;
                                }
                            }
                        }
                        parent = (RibConfigEditor.
                                ClassTreeNode) parent.getParent().
                                getParent();
                    }
                } catch (Exception ex) {}

                // Set only once the name has passed every check.
                popupListener.configEditor._dirty = true;
                RibAttribute a = new RibAttribute();
                a.setName(name);
                ribClass.addAttribute(a);
                RibConfigEditor.AttributeTreeNode attrNode = new RibConfigEditor.
                        AttributeTreeNode(popupListener.configEditor, a);
                DefaultTreeModel treeModel = (DefaultTreeModel)
                        popupListener.configEditor.jtree.
                                getModel();
                // Looked up after addAttribute so the tree position matches the attribute's place
                // in the class's native list; an attribute that lands third is inserted as child
                // index 2.
                int index = ribClass.getNativeAttributeNames().
                        indexOf(name);
                treeModel.insertNodeInto
                        (attrNode, node, index);
                popupListener.configEditor.jtree.expandPath
                        (popupListener.configEditor.jtree.
                                getSelectionPath());
                break;
            } else {
                JOptionPane.showMessageDialog
                        (popupListener.configEditor.
                                mainPanel,
                                "Please choose a name that is not already in use");
                name = RibUtil.getAlphabeticDialogInput
                        ("New attribute name:",61, popupListener.
                                configEditor.mainPanel);
                if (name == null) {
                    // user clicked 'cancel'
                    break;
                }
                // On this retry path a failing check ends the command through break rather than
                // return. Either way, nothing is added.
                if (!popupListener.configEditor.
                        checkFieldName(name)) {
                    break;
                }
            }
        }
    }
}

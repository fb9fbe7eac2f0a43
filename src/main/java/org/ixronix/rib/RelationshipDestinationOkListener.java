/*
 * Finishes adding a relationship once a destination class is picked in the dialog built by
 * AddRelationshipListener. The relationship's name and destination are joined into one key, which
 * must be new among the class's native relationships. If an ancestor class already has a
 * relationship with that key, the user must confirm the override. On success it adds the
 * RibRelationship to the class, inserts its tree node under the clicked node, marks the editor
 * dirty and closes the dialog.
 */
package org.ixronix.rib;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

final class RelationshipDestinationOkListener implements ActionListener {
    private final JDialog dialog;
    private final DefaultMutableTreeNode node;
    private final RibConfigEditor.PopupListener popupListener;
    private final RibClass ribClass;
    private final String name;
    private final JList list;
    RelationshipDestinationOkListener(JDialog d, JList l,
                                      DefaultMutableTreeNode n,
                                      RibClass rc,
                                      RibConfigEditor.PopupListener p,
                                      String s) {
        dialog = d;
        list = l;
        node = n;
        ribClass = rc;
        popupListener = p;
        name = s;
    }
    public void actionPerformed(ActionEvent e) {
        String destClass = (String) list.getSelectedValue();
        // With no selection, the dialog stays open and nothing changes.
        if (destClass == null) {
            return;
        }

        // The key combines both parts, so name "owns" with destination Person becomes
        // "owns.Person". The same name can therefore be reused toward a different class.
        String dest = name + "." + destClass;

        Vector nativeRelations =
                ribClass.getNativeRelationshipNames();
        int relStart = nativeRelations.indexOf(dest);
        // A clash leaves the dialog open so another destination can be picked.
        if (relStart != -1) {
            JOptionPane.showMessageDialog
                    (popupListener.configEditor.mainPanel,
                            "Please choose a name/destination class pair that is not already in use");
            return;
        }
// check if this relationship is already inherited from a
// parent class
        try {
            // Three levels up is the parent class node. The walk ends when parent becomes null, or
            // when a cast or call throws into the empty catch below.
            DefaultMutableTreeNode parent =
                    (RibConfigEditor.ClassTreeNode)
                            node.getParent().getParent().getParent();

            while (parent != null) {
                String parentName = parent.toString();
                // Child index 1 of each ancestor class node is read as its relationship list, and
                // every child in it is cast to RelationshipTreeNode.
                Enumeration e2 = parent.getChildAt(1).children();
                while (e2.hasMoreElements()) {
                    RibConfigEditor.RelationshipTreeNode rTN = (RibConfigEditor.
                            RelationshipTreeNode) e2.nextElement();
                    if (rTN.toString().equals(dest)) {
                        int i =
                                JOptionPane.showConfirmDialog
                                        (popupListener.configEditor.mainPanel,
                                                "This relationship is already " +
                                                        "inherited from the " +
                                                        "parent class " +
                                                        parentName +
                                                        ".\nDo you want to " +
                                                        "override this " +
                                                        "relationship?",
                                                "Confirm",
                                                JOptionPane.YES_NO_OPTION);
                        // Yes only leaves this ancestor's list, so a further ancestor with the
                        // same key asks again.
                        if (i != JOptionPane.YES_OPTION) {
                            return;
                        } else {
                            break;
                        }
                    }
                }
                parent = (RibConfigEditor.
                        ClassTreeNode) parent.getParent().getParent();
            }
        } catch (Exception ex) {

        }

        popupListener.configEditor._dirty = true;
        RibRelationship r = new RibRelationship();
        r.setName(dest);
        r.setDest(destClass);
        ribClass.addRelationship(r);
        RibConfigEditor.RelationshipTreeNode relNode = new RibConfigEditor.
                RelationshipTreeNode(popupListener.configEditor, r);
        DefaultTreeModel treeModel = (DefaultTreeModel) popupListener.
                configEditor.jtree.getModel();
        // Read after addRelationship so the tree position matches the key's place in the class's
        // native relationship list.
        int index =
                ribClass.getNativeRelationshipNames().
                        indexOf(dest);
        treeModel.insertNodeInto(relNode, node, index);
        popupListener.configEditor.jtree.expandPath
                (popupListener.configEditor.jtree.getSelectionPath());
        dialog.setVisible(false);
        dialog.dispose();
    }
}

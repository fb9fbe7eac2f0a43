package org.ixronix.rib;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * Deletes a class together with all its subclasses, and every relationship whose destination is
 * one of those classes.
 */
final class DeleteClassListener implements ActionListener {
    private final DefaultMutableTreeNode node;
    private final RibConfigEditor.PopupListener popupListener;
    DeleteClassListener(DefaultMutableTreeNode node,
                        RibConfigEditor.PopupListener listener) {
        this.node = node;
        this.popupListener = listener;
    }
    public void actionPerformed(ActionEvent e) {
        int i = JOptionPane.showConfirmDialog
                (popupListener.configEditor.
                        mainPanel, "Are you sure " +
                        "that you want to delete this class?", "Confirm Delete",
                        JOptionPane.YES_NO_OPTION);
        if (i != JOptionPane.YES_OPTION) { return; }

        popupListener.configEditor._dirty = true;
        RibClass ribClass = ((RibConfigEditor.ClassTreeNode)
                node).ribClass;
        Vector deadClassNames = new Vector();
        DefaultTreeModel treeModel = (DefaultTreeModel)
                popupListener.configEditor.jtree.
                        getModel();
        // The detached node keeps its subtree, so the enumeration below still reaches the deleted
        // class and all its descendants.
        treeModel.removeNodeFromParent(node);
        popupListener.configEditor.ribConfig.removeClass(ribClass);
        // deadClassNames collects the names of all removed classes. The depth-first enumeration
        // includes node itself, so the selected class's name is among them.
        Enumeration e2 = node.depthFirstEnumeration();
        while (e2.hasMoreElements()) {
            DefaultMutableTreeNode cTN = (DefaultMutableTreeNode)
                    e2.nextElement();
            if (cTN instanceof RibConfigEditor.ClassTreeNode) {
                RibClass deadRC = ((RibConfigEditor.ClassTreeNode)cTN).
                        ribClass;
                deadClassNames.addElement(deadRC.getName());
                popupListener.configEditor.ribConfig.removeClass
                        (deadRC);
            }
        }
        // Removes relationship nodes that point at a deleted class from the remaining tree. A copy
        // is enumerated, since removing a node would skip its next sibling.
        Enumeration e3 = Collections.enumeration(Collections.list(popupListener.configEditor.
                rigObjectNode.depthFirstEnumeration()));

        while (e3.hasMoreElements()) {
            DefaultMutableTreeNode d =
                    (DefaultMutableTreeNode) e3.nextElement();
            if (d instanceof RibConfigEditor.RelationshipTreeNode) {
                int relStart = deadClassNames.indexOf
                        (((RibConfigEditor.RelationshipTreeNode)
                                d).ribRelationship.getDest());
                if (relStart != -1) {
                    treeModel.removeNodeFromParent
                            (d);
                }
            }
        }

        // Does the same for the relationship objects of the remaining classes, keeping the model
        // in step with the tree. Each class's list is copied for the same reason.
        Enumeration e4 = popupListener.configEditor.ribConfig.
                getClasses().elements();

        while (e4.hasMoreElements()) {
            RibClass rc = (RibClass) e4.nextElement();
            Enumeration e5 = ((Vector) rc.getRelationships().clone()).elements();
            while (e5.hasMoreElements()) {
                RibRelationship r = (RibRelationship)
                        e5.nextElement();
                int relStart = deadClassNames.indexOf(r.getDest());
                if (relStart != -1) {
                    rc.removeRelationship(r);
                }
            }
        }
    }
}

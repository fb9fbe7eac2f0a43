/*
 * Creates a subclass of the class whose node was right-clicked, naming it through a dialog and
 * rejecting any name already used by a class in the config. The new RibClass records its parent
 * both as an object and by name, is added to the config, and gets a ClassTreeNode inserted under
 * the clicked node. A name clash shows a message and re-prompts until a free name is given or the
 * user cancels.
 */
package org.ixronix.rib;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

final class AddClassListener implements ActionListener {
    private final RibConfigEditor.PopupListener popupListener;
    private final DefaultMutableTreeNode node;
    AddClassListener(DefaultMutableTreeNode node,
                     RibConfigEditor.PopupListener listener) {
        this.node = node;
        this.popupListener = listener;
    }
    public void actionPerformed(ActionEvent e) {
        // The clicked node's parent class node supplies the superclass; the new class node goes
        // under the clicked node itself.
        RibClass superClass = ((RibConfigEditor.ClassTreeNode)
                (node.getParent())).ribClass;
        String name = RibUtil.getAlphabeticDialogInput
                ("New class name:",50, popupListener.
                        configEditor.mainPanel);
        if (name == null) {
            // user clicked 'cancel'
            return;
        }
        // Repeats only after a clash. A re-entered name is checked for nothing but existing class
        // names.
        for (;;) {
            // check that class doesn't already exist
            int classStart = popupListener.configEditor.
                    ribConfig.getClassNames(true).
                    indexOf(name);
            if (classStart == -1) {
                popupListener.configEditor._dirty = true;
                RibClass c = new RibClass();
                c.setParentClass(superClass);
                c.setExtends(superClass.getName());
                c.setName(name);
                popupListener.configEditor.ribConfig.addClass(c);
                RibConfigEditor.ClassTreeNode classNode = new RibConfigEditor.
                        ClassTreeNode(popupListener.configEditor, c);
                DefaultTreeModel treeModel = (DefaultTreeModel)
                        popupListener.configEditor.jtree.
                                getModel();

                // The insert position is the new name's index after sorting it together with the
                // display names of the existing children. For children Alpha and Gamma and new
                // name Beta, the vector [Beta, Alpha, Gamma] is sorted; if sortStringVector orders
                // alphabetically, Beta gets index 1. This keeps the tree ordered only if the
                // existing children are already in that order.
                Vector v = new Vector();
                v.addElement(name);
                Enumeration e2 = node.children();
                while (e2.hasMoreElements()) {
                    TreeNode n = (TreeNode) e2.nextElement();
                    v.addElement(n.toString());
                }
                v = RibUtil.sortStringVector(v);
                int index = v.indexOf(name);
                treeModel.insertNodeInto
                        (classNode, node, index);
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
                        ("New class name:",50, popupListener.
                                configEditor.mainPanel);
                if (name == null) {
                    // user clicked 'cancel'
                    break;
                }
            }
        }
    }
}

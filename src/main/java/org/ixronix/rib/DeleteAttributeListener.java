/*
 * Deletes one attribute after a Yes/No confirmation, removing it both from the owning class's
 * model and from the editor's tree. The owning class is found through the tree, so the attribute
 * node must sit two levels below a class node.
 */
package org.ixronix.rib;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

final class DeleteAttributeListener implements ActionListener {
    private final DefaultMutableTreeNode node;
	private final RibAttribute attribute;
	private final RibConfigEditor.PopupListener popupListener;

	DeleteAttributeListener(DefaultMutableTreeNode node,
			RibAttribute attribute,
			RibConfigEditor.PopupListener popupListener) {
		this.node = node;
		this.attribute = attribute;
		this.popupListener = popupListener;
	}

	public void actionPerformed(ActionEvent e) {
		int deleteConfirm = JOptionPane.showConfirmDialog(
				popupListener.configEditor.mainPanel,
				"Are you sure that you want to delete this attribute?",
				"Confirm Delete", JOptionPane.YES_NO_OPTION);

		if (deleteConfirm != JOptionPane.YES_OPTION) {
			return;
		}
		popupListener.configEditor._dirty = true;

		// The node's grandparent is cast to ClassTreeNode; this runs after the dirty flag is set,
		// so the cast depends on that tree layout.
		RibConfigEditor.ClassTreeNode ctn = (RibConfigEditor.ClassTreeNode) node
				.getParent().getParent();
		ctn.ribClass.removeAttribute(attribute);
		DefaultTreeModel dtree = (DefaultTreeModel) popupListener.configEditor.jtree
				.getModel();
		// Removing through DefaultTreeModel rather than the node itself notifies the JTree, so the
		// node disappears from the display.
		dtree.removeNodeFromParent(node);

	}

}

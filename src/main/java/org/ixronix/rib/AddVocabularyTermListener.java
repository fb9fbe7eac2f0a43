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
 * Adds a term to an attribute's vocabulary, or, made without an attribute, a child term under a
 * vocabulary term node. In that case node must be a VocabularyTreeNode.
 */
final class AddVocabularyTermListener implements ActionListener {
	private final RibAttribute attribute;
	private final RibConfigEditor.PopupListener popupListener;
	private final DefaultMutableTreeNode node;

	AddVocabularyTermListener(DefaultMutableTreeNode node,
			RibAttribute attribute,
			RibConfigEditor.PopupListener popupListener) {
		this.node = node;
		this.attribute = attribute;
		this.popupListener = popupListener;
	}

	AddVocabularyTermListener(DefaultMutableTreeNode node,
			RibConfigEditor.PopupListener listener) {
		this(node, null, listener);
	}

	public void actionPerformed(ActionEvent e) {
		// Display names of the current children, used both to reject duplicates and to find the
		// new term's sorted position.
		Vector cv = new Vector();
		Enumeration e1 = node.children();
		while (e1.hasMoreElements()) {
			TreeNode child = (TreeNode) e1.nextElement();
			cv.addElement(child.toString());
		}

		String newTerm = RibUtil.getAlphanumericsymbolDialogInput(
				"New vocabulary term:", 128, popupListener.configEditor.mainPanel);
		if (newTerm == null) {
			return;
		}
		// Keeps asking until the term is unique among its siblings. Cancelling any prompt leaves
		// the vocabulary and the tree untouched.
		while ((cv.indexOf(newTerm) != -1)) {
			JOptionPane.showMessageDialog(
					popupListener.configEditor.mainPanel,
					"Please choose a term that is not already in use");
			newTerm = RibUtil.getAlphanumericsymbolDialogInput(
					"New vocabulary term:", 128, popupListener.configEditor.mainPanel);
			if (newTerm == null) {
				return;
			}

		}

		popupListener.configEditor._dirty = true;
		RibVocabularyTerm newV = new RibVocabularyTerm(newTerm);
		RibConfigEditor.VocabularyTreeNode tn = new RibConfigEditor.VocabularyTreeNode(
				popupListener.configEditor, newV);
		// Adding the term before sorting makes its index its slot: apple and cherry plus banana
		// sort to apple, banana, cherry, giving 1.
		cv.addElement(newTerm);
		if (attribute == null) {
			((RibConfigEditor.VocabularyTreeNode) node).
					getRibVocabularyTerm().addChild(newV);
		} else {
			// The vocabulary root is created on first use.
			if (attribute.getVocabulary() == null) {
				attribute.setVocabulary(new RibVocabularyTerm("root"));
			}
			attribute.getVocabulary().addChild(newV);
		}
		// keep the tree's children in sorted order
		int insertionPoint = RibUtil.sortStringVector(cv).indexOf(newTerm);
		DefaultTreeModel dtree = (DefaultTreeModel) popupListener.configEditor.jtree
				.getModel();
		// Must precede insertNodeInto, which throws when the parent does not allow children, and a
		// term that lost its last child has that flag off.
		node.setAllowsChildren(true);
		dtree.insertNodeInto(tn, node, insertionPoint);
		popupListener.configEditor.jtree.expandPath(popupListener.configEditor.jtree
				.getSelectionPath());
	}
}

/*
 * Builds and shows a modal text editor for one description and gives it three exits: Ok, Cancel
 * and the window's close box, each of which hides and disposes the dialog. The text area starts
 * with the current description, and the dialog is owned by the nearest Frame above the config
 * editor.
 */
package org.ixronix.rib;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.border.BevelBorder;

/**
 * Opens a modal dialog for editing a relationship's or an attribute's description. Ok saves the
 * text through DescriptionSaveListener or DescriptionOkListener; Cancel discards it.
 */
final class DescriptionDialogListener implements ActionListener {
	/**
	 * Exactly one of relationship and attribute is non-null, depending on which constructor was
	 * used; actionPerformed tests attribute first to decide which one it edits.
	 */
	private final RibRelationship relationship;
	private final RibAttribute attribute;
	private final RibConfigEditor.PopupListener popupListener;

	DescriptionDialogListener(RibRelationship relationship,
			RibConfigEditor.PopupListener popupListener) {
		this.relationship = relationship;
		this.attribute = null;
		this.popupListener = popupListener;
	}

	DescriptionDialogListener(RibAttribute a, RibConfigEditor.PopupListener p) {
		relationship = null;
		attribute = a;
		popupListener = p;
	}

	public void actionPerformed(ActionEvent e) {
		// walk up to the enclosing frame to own the dialog
		Container parent = popupListener.configEditor.getParent();
		while (((parent instanceof Frame) == false)) {
			parent = parent.getParent();
		}
		// The dialog title uses the name of whichever object is being edited, e.g. "Description of
		// author" for an attribute named author.
		String name = (attribute != null) ? attribute.getName() : relationship.getName();
		// The final argument, true, makes the dialog modal, so show() blocks input to the owner
		// frame until the dialog is disposed.
		JDialog dialog = new JDialog((Frame) parent, new StringBuffer(
				"Description of ").append(name).toString(),
				true);
		dialog.getContentPane().setLayout(new BorderLayout());
		JToolBar toolBar = new JToolBar();
		toolBar.setLayout(new FlowLayout());
		final JButton okButton = new JButton("  Ok  ");
		okButton.setBorder(new BevelBorder(BevelBorder.RAISED));
		final JButton cancelButton = new JButton("  Cancel  ");
		cancelButton.setBorder(new BevelBorder(BevelBorder.RAISED));
		final JTextArea textArea = new JTextArea(3, 30);
		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);
		cancelButton.addActionListener(new DescriptionCancelListener(dialog));
		if (attribute != null) {
			okButton.addActionListener(new DescriptionOkListener
					(dialog, textArea, attribute, popupListener));
			textArea.setText(attribute.getDesc());
		} else {
			okButton.addActionListener(new DescriptionSaveListener(dialog,
					textArea, relationship, popupListener));
			textArea.setText(relationship.getDesc());
		}
		// setText leaves the caret at the end of the text, so the caret is moved back to make a
		// long description open at its top.
		textArea.setCaretPosition(0);
		toolBar.setFloatable(false);
		toolBar.add(okButton);
		toolBar.add(cancelButton);
		JScrollPane scrollPane = new JScrollPane(textArea);
		dialog.getContentPane().add(toolBar, BorderLayout.SOUTH);
		dialog.getContentPane().add(scrollPane, BorderLayout.CENTER);
		dialog.setSize(dialog.getPreferredSize());
		// pack() replaces the size set just above with the layout's preferred size: a text area of
		// 3 rows and 30 columns above the button bar.
		dialog.pack();
		dialog.setLocationRelativeTo(popupListener.configEditor.mainPanel);
		// Routes the title-bar close box through DescriptionWindowCloseListener, so closing the
		// window behaves like Cancel.
		dialog.addWindowListener(new DescriptionWindowCloseListener(dialog));
		// Because the dialog is modal, this call returns only after Ok, Cancel or the close box
		// disposes it.
		dialog.show();

	}
}

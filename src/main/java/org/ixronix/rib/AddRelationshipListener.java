/*
 * Starts adding a relationship to the class whose node was right-clicked. It prompts for a
 * relationship name, checks it with the editor's checkFieldName, then opens a modal dialog listing
 * every class name in the config so the user can pick the destination. The duplicate checks and
 * the insertion happen in RelationshipDestinationOkListener, which receives the name, node and
 * class from here. Cancel and the window's close box just dispose of the dialog.
 */
package org.ixronix.rib;

import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.tree.DefaultMutableTreeNode;

final class AddRelationshipListener implements ActionListener {
    private final RibConfigEditor.PopupListener popupListener;
    private final DefaultMutableTreeNode node;
    AddRelationshipListener(DefaultMutableTreeNode node,
                            RibConfigEditor.PopupListener listener) {
        this.node = node;
        this.popupListener = listener;
    }
    public void actionPerformed(ActionEvent e) {
        RibClass ribClass = ((RibConfigEditor.ClassTreeNode)
                (node.getParent())).ribClass;
        String name = RibUtil.getAlphabeticDialogInput
                ("New relationship name:",24, popupListener.
                        configEditor.mainPanel);
        if (name == null) {
            // user clicked 'cancel'
            return;
        }
        if (!popupListener.configEditor.
                checkFieldName(name)) { return; }

// here now i ask the user to specify the 'dest' class.

        Frame f;
        Container c;
        // Climbs the editor's container chain to the first Frame, which the modal JDialog needs as
        // its owner.
        for (c = popupListener.configEditor.
                getParent(); !(c instanceof Frame);
             c = c.getParent()) {}
        f = (Frame) c;
        final JDialog dialog = new JDialog(f, "Destination class", true);
        dialog.getContentPane().setLayout(new BoxLayout
                (dialog.getContentPane(),
                        BoxLayout.Y_AXIS));
        JToolBar toolBar = new JToolBar();
        JButton okButton = new JButton("  Ok  ");
        okButton.setBorder(new BevelBorder(BevelBorder.RAISED));
        JButton cancelButton = new JButton("  Cancel  ");
        cancelButton.setBorder(new BevelBorder(BevelBorder.RAISED));
        Vector classNames = popupListener.configEditor.
                ribConfig.getClassNames(true);
        // Showing every row avoids a scroll area. The first class is preselected so Ok has a
        // selection; if the list is empty, Ok's null check returns without adding anything.
        final JList list = new JList(classNames);
        list.setVisibleRowCount(classNames.size());
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.setSelectedIndex(0);

        okButton.addActionListener(new RelationshipDestinationOkListener
                (dialog, list, node, ribClass, popupListener, name));
        cancelButton.addActionListener(new CloseDialogListener(dialog));
        dialog.getContentPane().add(list);
        list.setBorder(new EmptyBorder(5, 5, 5, 5));
        dialog.getContentPane().add(Box.createVerticalStrut(20));
        toolBar.setFloatable(false);
        toolBar.add(okButton);
        toolBar.add(Box.createHorizontalStrut(2));
        toolBar.add(cancelButton);
        dialog.getContentPane().add(toolBar);
        dialog.pack();
        dialog.setLocationRelativeTo(popupListener.
                configEditor.mainPanel);
        dialog.addWindowListener(new DialogWindowCloseListener(dialog));
        // Blocks here until one of the listeners disposes of the modal dialog.
        dialog.show();

    }
}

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
 * Opens a modal dialog for editing an attribute's description. Ok saves the text through
 * DescriptionOkListener; Cancel discards it.
 */
final class DescriptionDialogListener implements ActionListener {
    private final RibAttribute attribute;
    private final RibConfigEditor.PopupListener popupListener;
    DescriptionDialogListener(RibAttribute a, RibConfigEditor.PopupListener p) {
        attribute = a;
        popupListener = p;
    }
    public void actionPerformed(ActionEvent e) {
        Frame f;
        Container c;
        // Finds the enclosing Frame to own the modal dialog. This throws if no Frame encloses the
        // editor.
        for (c = popupListener.configEditor.
                getParent(); !(c instanceof Frame); c = c.getParent()) {}
        f = (Frame) c;
        final JDialog dialog = new JDialog(f, "Description of " +
                attribute.getName(), true);
        dialog.getContentPane().setLayout(new BorderLayout());
        JToolBar bar = new JToolBar();
        bar.setLayout(new FlowLayout());
        JButton ok = new JButton("  Ok  ");
        ok.setBorder(new BevelBorder(BevelBorder.RAISED));
        JButton cancel = new JButton("  Cancel  ");
        cancel.setBorder(new BevelBorder(BevelBorder.RAISED));
        final JTextArea textArea = new JTextArea(3, 30);
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);

        ok.addActionListener(new DescriptionOkListener
                (dialog, textArea, attribute, popupListener));
        cancel.addActionListener(new CancelDialogListener(dialog));
        String text = attribute.getDesc();
        textArea.setText(text);
        // Puts the caret at the start so long text is shown from its beginning.
        textArea.setCaretPosition(0);
        bar.setFloatable(false);
        bar.add(ok);
        bar.add(cancel);
        JScrollPane scrollPane = new JScrollPane(textArea);
        dialog.getContentPane().add(bar, BorderLayout.SOUTH);
        dialog.getContentPane().add(scrollPane, BorderLayout.CENTER);
        dialog.pack();
        dialog.setLocationRelativeTo(popupListener.configEditor.
                mainPanel);
        // A modal dialog, so this call blocks until the dialog is closed.
        dialog.show();
        textArea.requestFocus();
        dialog.addWindowListener(new DialogWindowCloseListener(dialog));
    }
}

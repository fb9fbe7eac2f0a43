/*
 * Shows a modal dialog listing file names fetched through rc and lets the user attach one of them.
 * The constructor fetches the names synchronously and fills the list before the dialog is shown.
 * If the fetch throws, ri.showAlert reports it and the list stays empty. On Attach, the selected
 * name is passed to rc.attachFile together with cn and oh. Either button hides and disposes the
 * dialog.
 */
package org.ixronix.rib;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class RibFileChooser extends JDialog implements ActionListener {
  Cursor waitCursor, defaultCursor;

  RibInterface ri;
  RibComm rc;
  String cn;
  String oh;

  JButton attachButton;
  JButton cancelButton;

  JList fileList;
  DefaultListModel model;
  DefaultListSelectionModel selectModel;

  public RibFileChooser(RibInterface RI, RibComm RC, Frame RibFrame, String CN, String OH) {

    // Passing true makes the dialog modal, so a caller's setVisible(true) blocks until one of the
    // buttons disposes it.
    super(RibFrame, "Attach file...", true);

    getContentPane().setLayout(new BorderLayout(0, 0));
    setSize(0, 0);
    setVisible(false);

    ri = RI;
    rc = RC;
    cn = CN;
    oh = OH;

    waitCursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
    defaultCursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);

    attachButton = new JButton("Attach");
    attachButton.addActionListener(this);

    cancelButton = new JButton("Cancel");
    cancelButton.addActionListener(this);

    model = new DefaultListModel();

    NodeList nl = null;

    try {
      // An exception here is shown as text instead of being propagated, so the dialog still opens.
      nl = rc.listFiles();
    } catch (Exception ex) {
      ri.showAlert(ex.toString());
    }

    Element e;
    String sa;

    // the list stays empty if the files could not be fetched
    for (int i=0; nl != null && i < nl.getLength(); i++) {

      e = (Element) nl.item(i);

      // Entries are added in the order the NodeList returns its elements, one list entry per
      // element.
      sa = e.getAttribute("name");
      model.addElement(sa);

    }

    selectModel = new DefaultListSelectionModel();
    // Single selection makes getSelectedValue return the one chosen name.
    selectModel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    fileList = new JList(model);
    fileList.setSelectionModel(selectModel);
    JScrollPane fileScrollPane = new JScrollPane(fileList);
    getContentPane().add(fileScrollPane, BorderLayout.NORTH);

    getContentPane().add(attachButton, BorderLayout.WEST);
    getContentPane().add(cancelButton, BorderLayout.EAST);

    pack();

  }

  public void actionPerformed(ActionEvent e) {

    // Only the two buttons register this listener, so any other source here is the Attach button.
    if (e.getSource() == cancelButton) {

      setVisible(false);
      dispose();

    } else {

      String fn = (String) fileList.getSelectedValue();
      rc.attachFile(cn,oh,fn);

      setVisible(false);
      dispose();

    }

  }

}

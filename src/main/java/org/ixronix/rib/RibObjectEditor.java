package org.ixronix.rib;

import com.ibm.xml.parser.Parser;
import com.ibm.xml.parser.TXDocument;
import com.ibm.xml.parser.TXElement;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.Reader;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class RibObjectEditor extends JPanel {

  RibConfig ribConfig;
  RibComm ribComm;

  // Panel of the currently selected field card; new field panels are added here.
  JPanel addHere = new JPanel();

  private String cgiUrl = null;

  // Handle of the object being edited; passed to editObject when saving.
  private String objectHandle = null;

  // Needed to call the ribInterface's methods, including the alert popups.
  RibInterface ribInterface = null;

  // Pointer to a history of previously browsed objects for the multiple
  // relationships:  key=class!name, value=url
  Hashtable browsedObjects = new Hashtable();

  // Save a pointer to the previous state using a stack.
  Stack saveState = new Stack();

  ImageIcon deleteButtonIcon;
  ImageIcon createButtonIcon;
  ImageIcon browseButtonIcon;

  // This value is set to the initial class chosen to edit and is used to
  // show its objects list after saving or cancelling.
  String startClass;

  // Recognizable cursors.
  Cursor waitCursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
  Cursor defaultCursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
  Cursor textCursor = Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR);

  // Bag of object parts needed for local edit/import frames.
  private Vector exportBag = new Vector(9);

  RibObjectEditor(RibInterface poRibInterface, RibConfig poRibConfig, RibComm poRibComm) {
    ribInterface = poRibInterface;
    ribConfig = poRibConfig;
    ribComm = poRibComm;
    setLayout(new CardLayout());
    
    deleteButtonIcon = ribInterface.deleteButtonIcon;
    createButtonIcon = ribInterface.createButtonIcon;
    browseButtonIcon = ribInterface.browseButtonIcon;
  } // RibObjectEditor

  final void buildVocabularyTree(DefaultMutableTreeNode poNode, RibVocabularyTerm poTerm) {
    DefaultMutableTreeNode loNewNode = new DefaultMutableTreeNode(poTerm.getTerm());
    Enumeration e = poTerm.getChildren().elements();
    while (e.hasMoreElements()) {
      buildVocabularyTree(loNewNode, (RibVocabularyTerm) e.nextElement());
    }
    poNode.add(loNewNode);
  } // buildVocabularyTree()

  /* Auto-disables or re-enables the Save button.  It is disabled while any
     attribute or relationship is still marked red (required but empty).
  */
  final void checkSaveButton(JButton poSaveButton, Color[] paAttrListColors, Color[] paRelListColors) {
    for (int i=0; i < paAttrListColors.length; i++) {
      if (paAttrListColors[i] == Color.red) {
        poSaveButton.setEnabled(false);
        return;
      }
    }
    for (int i=0; i < paRelListColors.length; i++) {
      if (paRelListColors[i] == Color.red) {
        poSaveButton.setEnabled(false);
        return;
      }
    }
    poSaveButton.setEnabled(true);
  }

  /*
   * createClassPanel()
   */
  private JPanel createClassPanel(RibClass ribClass) {
    final String                        name=ribClass.getName();
    final JList                         attrList=new JList();
    final JList                         relList=new JList();

    // Holds the toolbar, the field cards and the description area.
    JPanel loClassPanel = new JPanel(new BorderLayout());

    // This is the center panel for the attr/rel selection and option buttons.
    JPanel loCenterPanel = new JPanel(new CardLayout());

    // Set up the option button panel for Add Field/Save Object/Cancel.
    JButton loAddButton = new JButton("   Add Field  ");
    loAddButton.addMouseListener(new ButtonPushMouseListener(loAddButton));

    JButton loSaveButton = new JButton("   Save Object  ");
    loSaveButton.addMouseListener(new ButtonPushMouseListener(loSaveButton));
    loSaveButton.setToolTipText(new StringBuffer("Save this ").append(name).toString());

    JButton loCancelButton = new JButton("   Cancel   ");
    loCancelButton.addMouseListener(new ButtonPushMouseListener(loCancelButton));
    loCancelButton.setToolTipText(new StringBuffer("Cancel creation of this ").append(name).toString());

    // This is the panel added as a card when creating an object.
    JPanel loListsPanel = new JPanel(new BorderLayout());
    final String[] chosenField = {""};

    // TextArea for field description.
    final JTextArea textArea = new JTextArea();
    textArea.setCursor(textCursor);
    final JScrollPane textPanel = new JScrollPane();

    // Store the lists together in the lists panel.
    JPanel loLeftComponents = new JPanel();
    loLeftComponents.setLayout(new BoxLayout(loLeftComponents, BoxLayout.Y_AXIS));
    final Vector attributes = ribClass.getAttributeNames();
    final Vector relationships = ribClass.getRelationshipNames();

    // Establish color arrays of same size as the attr/relationship Vectors.
    final Color[] attrListColors = new Color[attributes.size()];
    final Color[] relListColors = new Color[relationships.size()];
    final JPanel[] attrFieldPanes = new JPanel[attributes.size()];
    final JPanel[] relFieldPanes = new JPanel[relationships.size()];

    // Save stuff for import/edit; loadURL fills the panel made last.
    exportBag.removeAllElements();
    exportBag.addElement(ribClass);
    exportBag.addElement(attrList);
    exportBag.addElement(relList);
    exportBag.addElement(loAddButton);
    exportBag.addElement(loSaveButton);
    exportBag.addElement(attrListColors);
    exportBag.addElement(relListColors);
    exportBag.addElement(attrFieldPanes);
    exportBag.addElement(relFieldPanes);

    // Left side panel for the Attributes.
    JPanel loAttrListPanel = new JPanel();
    loAttrListPanel.setBorder(new EtchedBorder());
    loAttrListPanel.setLayout(new BorderLayout());

    // Class name / Attributes header for the attribute list
    JPanel loAttrComboBoxHeader = new JPanel(new BorderLayout());
    JLabel loClassNameLabel = new JLabel(name);
    loClassNameLabel.setForeground(Color.white);
    loClassNameLabel.setHorizontalAlignment(SwingConstants.CENTER);
    loAttrComboBoxHeader.add(loClassNameLabel, BorderLayout.NORTH);
    JLabel loAttributesLabel = new JLabel("Attributes");
    loAttributesLabel.setForeground(Color.white);
    loAttributesLabel.setHorizontalAlignment(SwingConstants.CENTER);
    loAttrComboBoxHeader.add(loAttributesLabel, BorderLayout.SOUTH);
    loAttrComboBoxHeader.setBorder(new EmptyBorder(2, 2, 2, 2));
    loAttrComboBoxHeader.setBackground(Color.black);
    loAttrListPanel.add(loAttrComboBoxHeader, BorderLayout.NORTH);

    if (attributes.size() > 0) {
      for (int i=0; i < attributes.size(); i++) {
        RibAttribute attr = ribClass.getAttribute((String) attributes.elementAt(i));
        if (attr.getStatus().equals("req"))
          attrListColors[i] = Color.red;
        else
          attrListColors[i] = Color.black;

        JPanel loAttrPanel = new JPanel();
        loAttrPanel.setLayout(new BoxLayout(loAttrPanel, BoxLayout.Y_AXIS));
        JScrollPane loJsp = new JScrollPane(loAttrPanel);
        loCenterPanel.add((new StringBuffer("a").append(attr.getName())).toString(), loJsp);
        attrFieldPanes[i] = loAttrPanel;
      }
      // Build the list for the control panel using the attributes.
      attrList.setCellRenderer(new attrListCellRenderer(this, attrListColors, ribClass));
      attrList.setListData(attributes);

      // Limit the number of visible lines in this list to 12.
      if (attributes.size() >= 12) attrList.setVisibleRowCount(12);

      // A listener is needed for the listbox events.
      attrList.addListSelectionListener(new attributeListListSelectionListener(loAddButton, attrList,
                                    chosenField, textArea, relList, ribClass, this, loCenterPanel));
      attrList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      JComponent loAttrPane = new JScrollPane(attrList);
      loAttrPane.setPreferredSize(loAttrPane.getPreferredSize());
      loAttrListPanel.add(loAttrPane, BorderLayout.CENTER);

    } else {
      JPanel loAttrNonePanel = new JPanel(new FlowLayout());
      loAttrNonePanel.setBackground(Color.white);
      loAttrNonePanel.setBorder(new LineBorder(Color.gray));
      JComponent loNoAttrMsg = new JLabel("(none)");
      loNoAttrMsg.setFont(new Font("Dialog", Font.ITALIC, 12));
      loAttrNonePanel.add(loNoAttrMsg);
      loAttrListPanel.add(loAttrNonePanel, BorderLayout.CENTER);
    }

    // Add the attributes panel to the left component panel.
    loLeftComponents.add(loAttrListPanel);

    // Panel for the Relationships, below the Attributes.
    JPanel loRelListPanel = new JPanel();
    loRelListPanel.setLayout(new BorderLayout());
    loRelListPanel.setBorder(new EtchedBorder());

    // Class name / Relationships header for the relationship list
    JPanel loRelComboBoxHeader = new JPanel(new BorderLayout());
    JLabel loRelClassNameLabel = new JLabel(name);
    loRelClassNameLabel.setForeground(Color.white);
    loRelClassNameLabel.setHorizontalAlignment(SwingConstants.CENTER);
    loRelComboBoxHeader.add(loRelClassNameLabel, BorderLayout.NORTH);
    JLabel loRelationshipsLabel = new JLabel("Relationships");
    loRelationshipsLabel.setForeground(Color.white);
    loRelationshipsLabel.setHorizontalAlignment(SwingConstants.CENTER);
    loRelComboBoxHeader.add(loRelationshipsLabel, BorderLayout.SOUTH);
    loRelComboBoxHeader.setBorder(new EmptyBorder(2, 2, 2, 2));
    loRelComboBoxHeader.setBackground(Color.black);
    loRelListPanel.add(loRelComboBoxHeader, BorderLayout.NORTH);

    if (relationships.size() > 0) {
      for (int i=0; i < relationships.size(); i++) {
        RibRelationship rel = ribClass.getRelationship((String) relationships.elementAt(i));
        if (rel.getStatus().equals("req"))
          relListColors[i] = Color.red;
        else
          relListColors[i] = Color.black;

        JPanel loRelPanel=new JPanel();
        loRelPanel.setLayout(new BoxLayout(loRelPanel, BoxLayout.Y_AXIS));
        JComponent loJsp = new JScrollPane(loRelPanel);
        loJsp.setPreferredSize(loJsp.getPreferredSize());
        loCenterPanel.add(new StringBuffer("r").append(rel.getName()).toString(), loJsp);
        relFieldPanes[i] = loRelPanel;
      }
      // Build the list for the control panel using the relationships.
      relList.setCellRenderer(new relListCellRenderer(this, relListColors, ribClass));
      relList.setListData(relationships);

      // A listener is needed for the listbox events.
      relList.addListSelectionListener(new ListSelectionListener() {
        public void valueChanged(ListSelectionEvent evt) {
          if (evt.getFirstIndex() < 0) return;
          if (evt.getLastIndex() < 0) return;
          if (evt.getValueIsAdjusting()) {
            attrList.clearSelection();
            return;
          }
          String field = (String) relList.getSelectedValue();
          if (field == null) return;

          ((CardLayout) loCenterPanel.getLayout()).show(loCenterPanel, new StringBuffer("r").append(field).toString());
          chosenField[0] = new String(new StringBuffer("r").append(field).toString());

          // Get the field panel of the selected relationship's card.
          int cardIndex = attrList.getModel().getSize() + relList.getSelectedIndex();
          JScrollPane loJsp = (JScrollPane) loCenterPanel.getComponent(cardIndex);
          addHere = (JPanel) loJsp.getViewport().getView();

          RibRelationship loRel = ribClass.getRelationship(field);
          if (loRel.getCardinality().equals("mult") || addHere.getComponentCount() == 0) {
            loAddButton.setEnabled(true);
            loAddButton.setToolTipText(new StringBuffer("Add a ").append(loRel.getName())
                                                  .append(" field to this ").append(ribClass.getName()).toString());
          } else {
            SwingUtilities.invokeLater(new Thread() {
              public void run() {
                loAddButton.setToolTipText(null);
                loAddButton.setEnabled(false);
              }
            } );
          }

          String desc = loRel.getDesc();
          if (desc != null) {
            String tmp = RibUtil.collapseString(desc);
            // Fall back to an empty description if setting the text fails.
            try {
              textArea.setText(tmp);
              if (textArea.isShowing()) textArea.repaint();
            } catch(Exception e) {
              textArea.setText("");
            }
          } else {
            textArea.setText("");
          }

          if (addHere.isShowing() && addHere.getComponentCount() == 0) {
            loAddButton.doClick();
          }
        } // valueChanged
      });
      relList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      if (relationships.size() < 10) {
        relList.setVisibleRowCount(relationships.size());
      }
      JComponent loRelPane = new JScrollPane(relList);
      loRelPane.setPreferredSize(loRelPane.getPreferredSize());
      loRelListPanel.add(loRelPane, BorderLayout.CENTER);

    } else {
      JPanel loRelNonePanel = new JPanel(new FlowLayout());
      loRelNonePanel.setBackground(Color.white);
      loRelNonePanel.setBorder(new LineBorder(Color.gray));
      JComponent loNoRelMsg = new JLabel("(none)");
      loNoRelMsg.setFont(new Font("Dialog", Font.ITALIC, 12));
      loRelNonePanel.add(loNoRelMsg);
      loRelListPanel.add(loRelNonePanel, BorderLayout.CENTER);
    }

    // Add the relationships panel to the left component panel.
    loLeftComponents.add(loRelListPanel);

    // Finished creating the left component panel; add it to the list panel.
    loListsPanel.add(loLeftComponents, BorderLayout.WEST);

    // Establish the toolbar that contains the option buttons.
    JToolBar loTbar = new JToolBar();
    loTbar.setBorder(new BevelBorder(BevelBorder.LOWERED));
    loTbar.setFloatable(false);
    loTbar.add(Box.createHorizontalStrut(2));
    loTbar.add(loAddButton);
    loTbar.add(Box.createHorizontalStrut(2));
    loTbar.add(loSaveButton);
    loTbar.add(Box.createHorizontalStrut(2));
    loTbar.add(loCancelButton);
    JComponent loHelpButton = new HelpButton ("object_editor.html", ribInterface);
    // Make the help button the same height as the cancel button.
    loHelpButton.setMaximumSize(new Dimension(loHelpButton.getPreferredSize().width, loCancelButton.getPreferredSize().height));
    loHelpButton.setPreferredSize(new Dimension(loHelpButton.getPreferredSize().width, loCancelButton.getPreferredSize().height));
    loHelpButton.setToolTipText("Display help on the object editor");
    loTbar.add(Box.createHorizontalStrut(2));
    loTbar.add(loHelpButton);

    // Put the toolbar at the top.
    loClassPanel.add(loTbar, BorderLayout.NORTH);

    // Description of all elements, placed in a scrolling window.
    textArea.setRows(2);
    textArea.setEditable(false);
    textArea.setLineWrap(true);
    textArea.setWrapStyleWord(true);
    textArea.setBackground(new Color(126, 129, 211));
    textArea.setForeground(Color.white);
    
    // put this into a vertical scroll pane
    textPanel.getViewport().setView(textArea);
    textPanel.setPreferredSize(textPanel.getPreferredSize());
    loClassPanel.add(textPanel, BorderLayout.SOUTH);

    // Action Listener for the saveButton button.
    loSaveButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        String ret = saveObject(name, attrList.getModel(), relList.getModel(), attrFieldPanes, relFieldPanes);
        if (!ret.startsWith("http://")) {
          // This is an error message that prevents saving the object.
          showAlert(ret);
        } else {
          // Saved OK.  Return the user to previous object editor panel.  The outer editor's
          // browsed objects are kept until the starting object is saved.
          if (saveState.empty()) browsedObjects.clear();
          CardLayout loOuterCardLayout = ((CardLayout) getLayout());
          loOuterCardLayout.previous(RibObjectEditor.this);
          loOuterCardLayout.removeLayoutComponent(loListsPanel);
          remove(loListsPanel);
          if (!saveState.empty()) {
            Object[] objects = (Object[]) saveState.pop();
            JPanel oldPane = (JPanel) objects[0];
            addHere = oldPane;
            JTextField textField = (JTextField) objects[1];
            textField.setText(ret);

            // Make the object textField read-only; make it behave like a hypertext link...
            textField.setEditable(false);
            textField.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            textField.setToolTipText("Click to view");
            textField.setForeground(Color.blue);
            textField.setBackground(Color.white);

            // Clicking the link opens the object in a new browser window.
            textField.addMouseListener(new MouseAdapter() {
              public void mouseClicked(MouseEvent me) {
                try {
                  String loUrlString = (new String(ret)).concat("&html=1");
                  URL loViewURL = new URL(loUrlString);
                  ribInterface.getAppletContext().showDocument(loViewURL, "_blank");
                } catch (Exception e) {
                  ribInterface.showAlert(e.toString());
                }
              }
            });
            oldPane.revalidate();
            oldPane.repaint();
          } else {
            // No nested editor; return to the objects list of the starting class.
            ribInterface.showObjectsList(startClass);
          }
          revalidate();
          repaint();
        } // Created OK
      } // actionPerformed
    });

    loAddButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {

        // This panel contains two stacked components: the button panel; and the textfield/combo box.
        JPanel loOuterPanel = new JPanel();
        loOuterPanel.setLayout(new BoxLayout(loOuterPanel, BoxLayout.Y_AXIS));
        loOuterPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED));

        // This panel contains the left-justified button stack.
        JPanel loButtonPanel = new JPanel();
        loButtonPanel.setLayout(new BoxLayout(loButtonPanel, BoxLayout.X_AXIS));
        loButtonPanel.setAlignmentX(Component.LEFT_ALIGNMENT);

        loOuterPanel.add(loButtonPanel);

        JButton loDeleteButton = new JButton("  Delete  ");
        if (deleteButtonIcon != null) loDeleteButton.setIcon(deleteButtonIcon);
        loDeleteButton.setMargin(new Insets(0, 0, 0, 0));
        loDeleteButton.setToolTipText("Delete this field");
        loDeleteButton.addMouseListener(new ButtonPushMouseListener(loDeleteButton));
        loDeleteButton.addActionListener(new DeleteButtonActionListener(attrListColors, relListColors, attrList, relList,
                                                  loSaveButton, loAddButton, chosenField[0], ribClass));
        loButtonPanel.add(loDeleteButton);

        if (chosenField[0].charAt(0) == 'a') {     // Attribute is selected.
          RibAttribute loAttr = ribClass.getAttribute(chosenField[0].substring(1));
          String card = loAttr.getCardinality();
          String dataType = loAttr.getDtype();
          if (!card.equals("mult")) {
            SwingUtilities.invokeLater(new Thread() {
              public void run() {
                loAddButton.setToolTipText(null);
                loAddButton.setEnabled(false);
              }
            } );
          }

          RibDocumentListener myDocumentListener = new RibDocumentListener(attrListColors, relListColors, attrList, loSaveButton, chosenField[0], ribClass, true);
          JComponent onlyComponent = null;
          if (loAttr.hasVocabulary()) {
            DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode();
            buildVocabularyTree(rootNode, loAttr.getVocabulary());
            DefaultMutableTreeNode reallyRootNode = (DefaultMutableTreeNode) rootNode.getChildAt(0);
            reallyRootNode.removeFromParent();
            JTree vocabTree = new JTree (reallyRootNode);
            vocabTree.setRootVisible(false);
            vocabTree.setSelectionInterval(0,0);
            vocabTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
            vocabTree.setBorder(new LineBorder (Color.gray));
            vocabTree.setAlignmentX(Component.LEFT_ALIGNMENT);
            loOuterPanel.add(vocabTree);
            attrListColors[attrList.getSelectedIndex()] = Color.blue;
            attrList.repaint();
            onlyComponent = vocabTree;
          } else if (dataType.equals("text")) {
            JTextArea loTextArea = new JTextArea();
            loTextArea.setRows(5);
            loTextArea.setCursor(textCursor);
            loTextArea.getDocument().addDocumentListener(myDocumentListener);
            loTextArea.setLineWrap(true);
            loTextArea.setWrapStyleWord(true);
            JComponent loTextAreaPane = new JScrollPane (loTextArea);
            loTextAreaPane.setPreferredSize(loTextAreaPane.getPreferredSize());
            loTextAreaPane.setAlignmentX(Component.LEFT_ALIGNMENT);
            loTextAreaPane.setMaximumSize(new Dimension(9999, loTextAreaPane.getPreferredSize().height));
            loOuterPanel.add(loTextAreaPane);
            onlyComponent = loTextArea;
          } else {
            JTextField loTextField = new JTextField(5);
            loTextField.getDocument().addDocumentListener(myDocumentListener);
            loTextField.setAlignmentX(Component.LEFT_ALIGNMENT);
            loTextField.setMaximumSize(new Dimension(9999, loTextField.getPreferredSize().height));
            loTextField.setCursor(textCursor);
            loOuterPanel.add(loTextField);
            onlyComponent = loTextField;
            if (dataType.equals("date")) loTextField.setText((new Date()).toString());
          }
          addHere.add(loOuterPanel, 0);
          addHere.revalidate();
          onlyComponent.requestFocus();

        } else {     // Relationship is selected.

          RibRelationship loRel = ribClass.getRelationship(chosenField[0].substring(1));
          String card = loRel.getCardinality();
          final String dest = loRel.getDest();

          if (!card.equals("mult")) {
            SwingUtilities.invokeLater(new Thread() {
              public void run() {
                loAddButton.setToolTipText(null);
                loAddButton.setEnabled(false);
              }
            } );
          }

          // Now add buttons for either Create or Browse
          JButton loCreateButton = new JButton("  New...  ");
          if (createButtonIcon != null) loCreateButton.setIcon(createButtonIcon);
          loCreateButton.setToolTipText((new StringBuffer("Create a new ")).append(loRel.getDest()).append(" object").toString());
          loCreateButton.addMouseListener(new ButtonPushMouseListener(loCreateButton));
          JButton loBrowseButton = new JButton("  Browse...  ");
          if (browseButtonIcon != null) loBrowseButton.setIcon(browseButtonIcon);
          loBrowseButton.setBorder(new BevelBorder(BevelBorder.RAISED));
          loBrowseButton.setToolTipText((new StringBuffer("Browse available ")).append(loRel.getDest()).append(" objects").toString());
          loBrowseButton.addMouseListener(new ButtonPushMouseListener(loBrowseButton));

          loButtonPanel.add(loCreateButton);
          loButtonPanel.add(loBrowseButton);
          loButtonPanel.setBorder(new BevelBorder(BevelBorder.LOWERED));

          // Document listener that tracks whether the field is filled.
          RibDocumentListener myDocumentListener = new RibDocumentListener(attrListColors, relListColors, relList, loSaveButton, chosenField[0], ribClass, false);

          // Start with a TextField for just the 'Create' button.
          final JTextField loTextField = new JTextField(5);
          loTextField.getDocument().addDocumentListener(myDocumentListener);
          loTextField.setAlignmentX(Component.LEFT_ALIGNMENT);
          loTextField.setCursor(textCursor);
          loTextField.setMaximumSize(new Dimension(9999, loTextField.getPreferredSize().height));
          loOuterPanel.add(loTextField);

          // Have the Create button restore the textField and open a nested editor for the destination class.
          loCreateButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
              if (ribConfig.getClass(dest) == null) {
                showAlert((new StringBuffer("The destination class for this relationship ('"))
                        .append(dest).append("') does not exist in this repository's configuration").toString());
                return;
              }

              // Recreate a textfield if just switching from combobox.
              Component comp = loOuterPanel.getComponent(loOuterPanel.getComponentCount()-1);
              if (comp instanceof JComboBox) {
                loOuterPanel.remove(comp);
                loOuterPanel.add(loTextField);
              }

              // Save the current panel and field so the nested editor can fill in the new object's URL.
              Object[] objects = new Object[2];
              objects[0] = addHere;
              objects[1] = loTextField;
              saveState.push(objects);

              // Fire off an object editor for the given destination class.
              createObject(dest);
            }
          });

          // Have the Browse button replace the textField with a combo box of existing objects.
          loBrowseButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
              if (ribConfig.getClass(dest) == null) {
                showAlert((new StringBuffer("The destination class for this relationship ('"))
                  .append(dest).append("') does not exist in this repository's configuration").toString());
                return;
              }

              // Attempt to actually access the network.
              ribInterface.setCursor(waitCursor);
              ribInterface.showStatus("Accessing network...");
              NodeList loObjects = null;
              try {
                loObjects = ribComm.listObjects(dest);
              } catch (Exception ex) {
                ribInterface.showAlert(ex.toString());
              }
              ribInterface.setCursor(defaultCursor);
              ribInterface.showStatus("");
              if (loObjects == null) return;

              // Build a list of the valid objects for the ComboBox.
              Vector vector = new Vector(loObjects.getLength());
              Element target;
              for (int i=0; i < loObjects.getLength(); i++) {
                target = (Element) loObjects.item(i);
                if (target.getAttribute("name") != null) {
                  // Name is needed to show in the list.
                  vector.addElement(target.getAttribute("name"));

                  // The URL is stored in browsedObjects for use when saving.
                  String key = (new StringBuffer(String.valueOf(dest))).append("!").append(target.getAttribute("name")).toString();
                  browsedObjects.put(key, target.getAttribute("url"));
                }
              }
              if (vector.size() == 0) {
                showAlert((new StringBuffer("This repository does not currently contain any ")).append(dest)
                            .append(" objects.\nUse the \"Create\" button if you want to create a new one.").toString());
                return;
              }

              // Now swap out the textField or combo box that is in the panel.
              Component comp = loOuterPanel.getComponent(loOuterPanel.getComponentCount()-1);
              if (!(comp instanceof JPanel))
                loOuterPanel.remove(comp);

              // Now add the combo box with list.
              JComboBox loComboBox = new JComboBox(vector);
              loComboBox.setSelectedIndex(0);
              loComboBox.setBackground(Color.white);
              loComboBox.setAlignmentX(Component.LEFT_ALIGNMENT);
              loOuterPanel.add(loComboBox);
              loComboBox.revalidate();

              // Mark the relationship as filled.
              relListColors[relList.getSelectedIndex()] = Color.blue;
              relList.repaint();
              checkSaveButton(loSaveButton, attrListColors, relListColors);
            }
          });

          // Make the added panel visible.
          addHere.add(loOuterPanel, 0);
          addHere.revalidate();
          // Give the textField focus.
          loTextField.requestFocus();
        }
        checkSaveButton(loSaveButton, attrListColors, relListColors);
      } // actionPerformed(AddField)
    });

    loCancelButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        CardLayout loOuterCardLayout = ((CardLayout) getLayout());
        loOuterCardLayout.previous(RibObjectEditor.this);
        loOuterCardLayout.removeLayoutComponent(loListsPanel);
        remove(loListsPanel);
        if (!saveState.empty()) {
          Object[] objects = (Object[]) saveState.pop();
          JPanel oldPane = (JPanel) objects[0];
          addHere = oldPane;
          JTextComponent oldText = (JTextField) objects[1];
          oldPane.revalidate();
          oldPane.repaint();
          /* Change the text twice so the field's document listener
             recomputes the relationship's status color. */
          oldText.setText(" ");
          oldText.setText("");
        } else {
          // No nested editor; return to the objects list of the starting class.
          ribInterface.showObjectsList(startClass);
        }
      } // actionPerformed
    });

    // Disable the Add and Save buttons until a field is chosen.
    loAddButton.setToolTipText(null);
    loAddButton.setEnabled(false);
    loSaveButton.setEnabled(false);
    loClassPanel.add(loCenterPanel, BorderLayout.CENTER);
    loListsPanel.add(loClassPanel, BorderLayout.CENTER);
    add(loListsPanel, String.valueOf((new Date()).getTime()));

    return loListsPanel;
  } // createClassPanel

  /**
   * createObject(String)
   *
   * @param className class to create
   * @return JPanel for the card on the ObjectEditor::CardLayout
   */
  public JPanel createObject(String className) {

    // Get the freshest values from the Config.
    ribConfig.parse();
    JPanel loClassPanel = createClassPanel(ribConfig.getClass(className));

    // Create a label that will hold a unique identifier used for ActionListener.
    String anyLabel = String.valueOf((new Date()).getTime());

    // Put my childPanel onto the card layout.
    add(loClassPanel, anyLabel);
    CardLayout cl = (CardLayout) getLayout();
    cl.show(this, anyLabel);

    // Keep track of *the* starting class if and only if the nesting of editors is 'none'.
    // A new starting object has no handle until editObject sets one.
    if (saveState.empty()) { startClass = className; objectHandle = null; }
    return loClassPanel;
  }

  /**
   * editObject(String, String, String)
   *
   * @param className class to edit
   * @param objectUrl URL of object to edit
   * @param handle handle of object to pass to the update call
   */
  public void editObject(String className, String objectUrl, String handle) {
    JComponent jc = createObject(className);
    objectHandle = handle;
    jc.setEnabled(false);
    loadURL(objectUrl);
    exportBag.removeAllElements();
    jc.setEnabled(true);
  }

  /**
   * importObject(String, String)
   *
   * @param className class to edit
   * @param objectUrl URL of object to import
   */
  public void importObject(String className, String objectUrl) {
    JComponent jc = createObject(className);
    jc.setEnabled(false);
    try {
      loadURL(objectUrl);
    }
    catch(Exception x) {
      ribInterface.showAlert(x.toString());
    }
    exportBag.removeAllElements();
    jc.setEnabled(true);
  }

  /**
   * loadURL(String)
   *
   * @param objectUrl url of object to edit
   */
  private void loadURL(String objectUrl) {

    // Loads the object specified by objectUrl into this class panel.
    // What is passed in is an HTTP URL for the object on the repository.
    //

    RibClass ribClass=(RibClass) exportBag.elementAt(0);
    JList attrList=(JList) exportBag.elementAt(1);
    JList relList=(JList) exportBag.elementAt(2);
    JButton addButton=(JButton) exportBag.elementAt(3);
    JButton saveButton=(JButton) exportBag.elementAt(4);
    Color[] attrListColors=(Color[]) exportBag.elementAt(5);
    Color[] relListColors=(Color[]) exportBag.elementAt(6);
    JPanel[] attrFieldPanes=(JPanel[]) exportBag.elementAt(7);
    JPanel[] relFieldPanes=(JPanel[]) exportBag.elementAt(8);

    Reader loReader = null;
    try {
      loReader = ribComm.getObject(objectUrl);
    }
    catch(Exception x) {
      ribInterface.showAlert(x.toString());
      return;
    }

    try {
      Parser parser = new Parser(objectUrl);
      parser.setExpandEntityReferences(true);
      parser.setEndBy1stError(false);
      BufferedReader loBR = new BufferedReader(loReader);
      String oneLine;
      String wholeDoc=new String();

      while((oneLine=loBR.readLine()) != null)
        wholeDoc+=oneLine+'\n';

      // Replace any newlines with spaces.
      wholeDoc=wholeDoc.replace('\n',' ');

      // Objects can be RIB 1.x, RIB 2, or XHTML 1 now.  How do we know
      // which one we are trying to parse?  RIB 2 objects start with
      // an <?xml?> string.  XHTML objects start with a <head> string.
      // RIB 1.x objects start with <HEAD>, or meta tags making it
      // harder to parse.
      //
      // If it doesn't start with <?xml, look for <head> or <HEAD>.
      // If it doesn't start with this and didn't start with
      // <?xml then it isn't a valid object.
      //

      Element objectRoot;
      TXDocument xDoc=null;
      NodeList attrs;
      NodeList rels;

      if(wholeDoc.indexOf("<?xml ") == -1) {
        // Doesn't start with XML, look for head.

        wholeDoc.trim();

        String headText=null;
        int headStart;

        if((headStart=wholeDoc.indexOf("<head>")) == -1) {
          if((headStart=wholeDoc.indexOf("<HEAD>")) == -1) {
            // Doesn't start with <?xml, <head> or <HEAD>. Can't parse object.
            ribInterface.showAlert("Object is not in RIB version 1.x or 2.0 format so it cannot be parsed.");
            return;
          }
        }

        headText = wholeDoc;
        headText = headText.substring(headStart);

        int headEnd;

        if((headEnd = headText.indexOf("</head>")) == -1) {
          if((headEnd = headText.indexOf("</HEAD>")) == -1) {
            // This isn't RIB 1.x or RIB 2.0, I can't parse it.
            ribInterface.showAlert("Object is not in RIB version 1.x or 2.0 format so it cannot be parsed.");
            return;
          }
        }

        // Keep everything up to and including the end of the head tag so
        // the META and LINK tags can be pulled out without the body.
        headText = headText.substring(0, headEnd + 7);

        // Use the same code to construct the document as we would for an
        // actual RIB2 document parse.  That way we can just use the logic
        // to parse the rest of the document as we would in RIB2.

        // Need to build my own edited header, one that looks like rib

        String correctedDocument = new String();
        // Close the META and LINK tags so the head parses as XML.
        StringTokenizer matchTag = new StringTokenizer(headText, "<");
        while(matchTag.hasMoreTokens()) {
          String nextTag = matchTag.nextToken();
          if(nextTag.indexOf("META ") == 0) {
            correctedDocument+="<";
            correctedDocument+=nextTag;
            correctedDocument+="</META>";
          } else if(nextTag.indexOf("LINK ") == 0) {
            correctedDocument+="<";
            correctedDocument+=nextTag;
            correctedDocument+="</LINK>";
          } else {
            correctedDocument+="<";
            correctedDocument+=nextTag;
          }
        }

        // Now we need our standard header
        correctedDocument = "<?xml version=\"1.0\" ?>" + correctedDocument;

        // At this point we should have a valid XML document.
        xDoc = parser.readStream(
                             new StringReader(correctedDocument));
        // Now build the featured ribNodeList.
        objectRoot = xDoc.getDocumentElement();
        attrs = new RibNodeList(this);
        rels = new RibNodeList(this);

        // Get the document's META values.
        NodeList loListOfNodes = objectRoot.getElementsByTagName("META");
        for (int i=0; i < loListOfNodes.getLength(); i++) {
          Element element = (Element) loListOfNodes.item(i);
          String prettyAttr = element.getAttribute("name");
          prettyAttr = prettyAttr.substring(prettyAttr.lastIndexOf(".")+1);
          Element elem = xDoc.createElement("attribute");
          elem.setAttribute("name", prettyAttr);
          elem.appendChild(xDoc.createTextNode(element.getAttribute("content")));
          ((RibNodeList) attrs).addElement(elem);
        }
        // Get the document's LINK values.
        loListOfNodes = objectRoot.getElementsByTagName("LINK");
        for (int i=0; i < loListOfNodes.getLength(); i++) {
          Element element = (Element) loListOfNodes.item(i);
          String prettyRel = element.getAttribute("rel");
          prettyRel = prettyRel.substring(prettyRel.indexOf(".")+1);
          prettyRel = prettyRel.substring(prettyRel.indexOf(".")+1);
          Element elem = xDoc.createElement("relationship");
          elem.setAttribute("name", prettyRel);
          elem.appendChild(xDoc.createTextNode(element.getAttribute("href")));
          ((RibNodeList) rels).addElement(elem);
        }
      } else {
        xDoc = parser.readStream(
                             new StringReader(wholeDoc));
        objectRoot = xDoc.getDocumentElement();

        if(objectRoot.getTagName().equals("rib")) {
          attrs = objectRoot.getElementsByTagName("attribute");
          rels = objectRoot.getElementsByTagName("relationship");
        } else {
          // Doesn't start with RIB root tag so parsing will not
          // continue.
          ribInterface.showAlert("Object is not in RIB version 1.x or 2.0 format so it cannot be parsed.");
          return;
        }
      }

      if ((attrs.getLength() == 0) && (rels.getLength() == 0)) {
        String msg = "The object was either formatted incorrectly\nor contained no useful information.";
        throw new Exception(msg);
      }

      // Now populate the fields.
     ListModel lm =attrList.getModel();
     for (int i = 0; i < lm.getSize(); i++) {
      String attr = (String) lm.getElementAt(i);
      RibAttribute loAttr = ribClass.getAttribute(attr);
      String card = loAttr.getCardinality();
      String d = loAttr.getDtype();

      // Set the selected value in the attribute list so that the document listener
      // properly updates the right element.
      attrList.setSelectedIndex(i);

      for (int j=0; j < attrs.getLength(); j++) {
        Element e = (Element) attrs.item(j);
        if (e.getAttribute("name").equals(attr)) {
          if (card.equals("mult") || !(addHere.getComponentCount() > 0)) {
            // Now add a panel of stuff.
            JPanel loOuterPanel = new JPanel();
            loOuterPanel.setLayout(new BoxLayout(loOuterPanel, BoxLayout.Y_AXIS));
            loOuterPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED));

            JPanel loButtonPanel = new JPanel();
            loButtonPanel.setLayout(new BoxLayout(loButtonPanel, BoxLayout.X_AXIS));
            loButtonPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
            loButtonPanel.setBorder(new BevelBorder(BevelBorder.LOWERED));
            loOuterPanel.add(loButtonPanel);

            JButton loDeleteButton = new JButton("  Delete  ");
            if (deleteButtonIcon != null) loDeleteButton.setIcon(deleteButtonIcon);
            loDeleteButton.setToolTipText("Delete this field");
            loDeleteButton.addMouseListener(new ButtonPushMouseListener(loDeleteButton));
            loDeleteButton.addActionListener(new DeleteButtonActionListener(attrListColors, relListColors, attrList, relList,
                                             saveButton, addButton, new StringBuffer("a").append(attr).toString(), ribClass));
            loButtonPanel.add(loDeleteButton);

            RibDocumentListener myDocumentListener = new RibDocumentListener(attrListColors, relListColors, attrList, saveButton,
                                                       new StringBuffer("a").append(attr).toString(), ribClass, true);
            if (loAttr.hasVocabulary()) {
              DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode();
              buildVocabularyTree(rootNode, loAttr.getVocabulary());
              DefaultMutableTreeNode reallyRootNode = (DefaultMutableTreeNode) rootNode.getChildAt(0);
              reallyRootNode.removeFromParent();
              JTree vocabTree = new JTree (reallyRootNode);
              vocabTree.setRootVisible(false);
              vocabTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
              vocabTree.setAlignmentX(Component.LEFT_ALIGNMENT);
              vocabTree.setBorder(new LineBorder(Color.gray));
              // Select the current value, one item at a time.
              String currentVal = (new StringBuffer(String.valueOf(e.getFirstChild().getNodeValue()))).append("!").toString();
              // Start off with the root.
              TreePath treePath = new TreePath((TreeNode) (vocabTree.getModel()).getRoot());
              do {
                // Loop through the terms in the string until the terminal one is found.
                int bang = currentVal.indexOf("!");
                if (bang == -1) bang = 0;    // In error.

                // If bang != 0, store the first term and drop it from the string.
                if (bang != 0) {
                  String term = currentVal.substring(0,bang);
                  currentVal = currentVal.substring(bang+1);

                  TreeNode currentNode = (TreeNode) treePath.getLastPathComponent();
                  boolean found = false;
                  for (int k=0; k < currentNode.getChildCount(); k++) {
                    if ((currentNode.getChildAt(k).toString()).equals(term)) {
                      // Match; store the path to this term and look for its children.
                      treePath = new TreePath(((DefaultMutableTreeNode) currentNode.getChildAt(k)).getPath());
                      found = true;
                    }
                  }
                  // This stops the looping logic if we get a term that is not valid.
                  if (!found) break;
                }
              } while (currentVal.indexOf("!") != -1 && currentVal.indexOf("!") != 0);
              // Select the row in the JTree.
              if (treePath.getPathCount() == 1) {
                vocabTree.setSelectionRow(0);
              } else {
                vocabTree.setSelectionPath(treePath);
              }
              loOuterPanel.add(vocabTree);

              // Make sure that we know to save this thing.
              attrListColors[i] = Color.blue;
              attrList.repaint();
            }
            else if (d.equals("text")) {
              JTextArea loTextArea = new JTextArea();
              loTextArea.getDocument().addDocumentListener(myDocumentListener);
              loTextArea.setCursor(textCursor);
              loTextArea.setLineWrap(true);
              loTextArea.setWrapStyleWord(true);
              loTextArea.setRows(5);
              JComponent loTextPane = new JScrollPane(loTextArea);
              loTextPane.setPreferredSize(loTextPane.getPreferredSize());
              loTextPane.setMaximumSize(new Dimension(9999, loTextPane.getPreferredSize().height));
              loTextPane.setAlignmentX(Component.LEFT_ALIGNMENT);
              loOuterPanel.add(loTextPane);
              loTextPane.revalidate();
              // Special load date stamp:  DateOfInformation is set to now.
              if (attr.equals("DateOfInformation")) {
                loTextArea.setText((new Date()).toString());
              } else {
                loTextArea.setText(e.getFirstChild().getNodeValue());
              }

            } else if (d.equals("date")) {
              JTextField loTextField = new JTextField();
              loTextField.getDocument().addDocumentListener(myDocumentListener);
              loTextField.setCursor(textCursor);
              loTextField.setAlignmentX(Component.LEFT_ALIGNMENT);
              loOuterPanel.add(loTextField);
              // Special load date stamp:  DateOfInformation is set to now.
              if (attr.equals("DateOfInformation")) {
                loTextField.setText((new Date()).toString());
              } else {
                loTextField.setText(e.getFirstChild().getNodeValue());
              }
              loTextField.setMaximumSize(new Dimension(9999, loTextField.getPreferredSize().height));
            } else {
              JTextField loTextField = new JTextField(5);
              loTextField.getDocument().addDocumentListener(myDocumentListener);
              loTextField.setCursor(textCursor);
              loTextField.setAlignmentX(Component.LEFT_ALIGNMENT);
              loOuterPanel.add(loTextField);
              // Special load date stamp:  DateOfInformation is set to now.
              if (attr.equals("DateOfInformation")) {
                loTextField.setText((new Date()).toString());
              } else {
                loTextField.setText(e.getFirstChild().getNodeValue());
              }
              loTextField.setMaximumSize(new Dimension(9999, loTextField.getPreferredSize().height));
            }
            addHere.add(loOuterPanel);
            attrFieldPanes[i].add(loOuterPanel);
          }
        } // Element is attribute?
      } // Walk through DOM
     } // Walk through attrList

      // Walk through the relationships list and do the same thing in a DOM.
      ListModel lmRel = relList.getModel();
      for (int i = 0; i < lmRel.getSize(); i++) {
        String rel = (String) lmRel.getElementAt(i);
        RibRelationship loRel = ribClass.getRelationship(rel);
        String card = loRel.getCardinality();

        // Set the selected value in the relationship list so that the document
        // listener properly updates the right element.
        relList.setSelectedIndex(i);

        for (int j=0; j < rels.getLength(); j++) {
          Element loElement = (Element) rels.item(j);
          if (loElement.getAttribute("name").equals(rel)) {
            if (card.equals("mult") || !(addHere.getComponentCount() > 0)) {
              // Now add a panel of stuff.
              JPanel loOuterPanel = new JPanel();
              loOuterPanel.setLayout(new BoxLayout(loOuterPanel, BoxLayout.Y_AXIS));
              loOuterPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED));

              JPanel loButtonPanel = new JPanel();
              loButtonPanel.setLayout(new BoxLayout(loButtonPanel, BoxLayout.X_AXIS));
              loButtonPanel.setBorder(new BevelBorder(BevelBorder.LOWERED));
              loButtonPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
              JButton loDeleteButton = new JButton("  Delete  ");
              if (deleteButtonIcon != null) loDeleteButton.setIcon(deleteButtonIcon);
              loDeleteButton.setToolTipText("Delete this field");
              loDeleteButton.addMouseListener(new ButtonPushMouseListener(loDeleteButton));
              loDeleteButton.addActionListener(new DeleteButtonActionListener(attrListColors, relListColors, attrList, relList,
                                               saveButton, addButton, new StringBuffer("r").append(rel).toString(), ribClass));
              loDeleteButton.setAlignmentY(Component.TOP_ALIGNMENT);
              loButtonPanel.add(loDeleteButton);
              loOuterPanel.add(loButtonPanel);

              RibDocumentListener myDocumentListener = new RibDocumentListener(attrListColors, relListColors, relList, saveButton,
                  new StringBuffer("r").append(rel).toString(), ribClass, false);
              JTextField loTextField = new JTextField(5);

              loTextField.getDocument().addDocumentListener(myDocumentListener);
              loTextField.setAlignmentX(Component.LEFT_ALIGNMENT);
              loOuterPanel.add(loTextField);
              final String loUrl = loElement.getFirstChild().getNodeValue();
              loTextField.setText(loUrl);
              loTextField.setForeground(Color.blue);
              loTextField.setBackground(Color.white);
              loTextField.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

              // Clicking the link opens the object in a new browser window.
              loTextField.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent me) {
                  try {
                    String toReturn=new String(loUrl);

                    if((toReturn.indexOf("?") != -1) &&
                       (toReturn.indexOf ("oh=") != -1))
                      toReturn+="&html=1";

                    URL loViewURL = new URL(toReturn);
                    ribInterface.getAppletContext().showDocument(loViewURL, "_blank");
                  } catch (Exception e) {
                    ribInterface.showAlert(e.toString());
                  }
                }
              });
              loTextField.setEditable(false);
              loTextField.setToolTipText("Click to view");
              loTextField.setMaximumSize(new Dimension(9999, loTextField.getPreferredSize().height));
              addHere.add(loOuterPanel, 0);
              addHere.revalidate();

              relFieldPanes[i].add(loOuterPanel);
            } // Multivalued or no field yet
          } // Relationship same as name?
        } // Walk through DOM
      } // Walk through relList

      // Whether I scrolled through the attribute or relationship, select
      // the first item.  Order of selection doesn't really matter since
      // the control panel is built from both anyway.
      //
      if (attrList.getModel().getSize() > 0) {
        relList.clearSelection();
        attrList.clearSelection();
        attrList.setSelectedIndex(0);
      } else if (relList.getModel().getSize() > 0) {
        attrList.clearSelection();
        relList.clearSelection();
        relList.setSelectedIndex(0);
      } else {
        attrList.clearSelection();
        relList.clearSelection();
      }
    }
    catch(Exception x) {
      ribInterface.showAlert(x.toString());
    }
  }

  /*
   * saveObject()
   */
  final String saveObject(String poClassName, ListModel poAttributesListModel, ListModel poRelationshipsListModel,
                          JPanel[] paAttrFieldPanes, JPanel[] paRelFieldPanes) {
    try {
      // Now build the object and save to the repository.
      TXDocument loDoc = new TXDocument();
      loDoc.setVersion("1.0");
      loDoc.setStandalone("yes");
      Element loObjectRoot = loDoc.createElement("rib");
      loObjectRoot.setAttribute("version", RibUtil.getRibVersion());
      loDoc.appendChild(loObjectRoot);
      Element loRepository = loDoc.createElement("repository");
      loRepository.setAttribute("name", ribInterface.repoName);
      loObjectRoot.appendChild(loRepository);
      Element loClass = loDoc.createElement("class");
      loClass.setAttribute("name", poClassName);
      loRepository.appendChild(loClass);
      Element loObject = loDoc.createElement("object");
      loClass.appendChild(loObject);

      // Walk down the tree and add the children.
      for (int i = 0; i < poAttributesListModel.getSize(); i++) {

        // Break down the attribute panels.
        JPanel opPanel = paAttrFieldPanes[i];
        for (int j = 0; j < opPanel.getComponentCount(); j++) {
          Element loElement = new TXElement("attribute");
          String attr = (String) poAttributesListModel.getElementAt(i);
          loElement.setAttribute("name", attr);

          String myText = null;
          Component comp = ((JPanel) opPanel.getComponent(j)).getComponent(1);
          if (comp instanceof JTextField) {
            myText = ((JTextField) comp).getText();

            // Special fix-up here for the attribute values that must
            // be URLs.  Ensure that they are valid URLS.
            RibAttribute loAttribute = ribConfig.getClass(poClassName).
                                           getAttribute(attr);
            if(loAttribute.getDtype().equals("url")) {
              myText = myText.trim();

              if(myText.indexOf("://") < 0) {
                // Add http:// to the front of the string.
                myText = new StringBuffer("http://").
                             append(myText).toString();
              }

              try {
                new URL (myText);
              } catch (MalformedURLException e) {
                // Show alert regarding URL data type.
                return (new StringBuffer("Value for ")).append(attr).append(" attribute should be a URL since its data type is URL.").toString();
              }
            }
          }
          else if (comp instanceof JScrollPane) {
            JTextArea loTextArea = (JTextArea) ((JScrollPane) comp).getViewport().getView();
            myText = loTextArea.getText();
          }
          else if (comp instanceof JTree) {
            Object[] path = (((JTree) comp).getSelectionPath()).getPath();
            for (int h=1; h < path.length; h++) {
              if (myText != null) {
                myText = new StringBuffer(myText).append("!").append(path[h].toString()).toString();
              } else {
                myText = path[h].toString();
              }
            }
          }
          if ((myText != null) && (!(myText.equals("")))) {
            loElement.appendChild(loDoc.createTextNode(myText));
            loObject.appendChild(loElement);
          }
        }
      }

      for (int i = 0; i < poRelationshipsListModel.getSize(); i++) {
        // Break down the relationship panels.
        JPanel opPanel = paRelFieldPanes[i];
        for (int j = 0; j < opPanel.getComponentCount(); j++) {
          Element loElement = new TXElement("relationship");
          String rel = (String) poRelationshipsListModel.getElementAt(i);
          loElement.setAttribute("name", rel);

          String myText = null;
          Component comp = ((JPanel) opPanel.getComponent(j)).getComponent(1);
          if (comp.getClass().getName().indexOf("JTextField") != -1)
            myText = ((JTextField) comp).getText();
          else if (comp instanceof JComboBox) {
            // Get destination for this relationship.
            RibRelationship loRel = ribConfig.getClass(poClassName).getRelationship(rel);
            String dest = loRel.getDest();
            String chosen = (String) ((JComboBox) comp).getSelectedItem();
            // Retrieve the URL stored by the Browse button.
            myText = (String) browsedObjects.get(new StringBuffer(String.valueOf(dest)).append("!").append(chosen).toString());
          }
          if ((myText != null) && (!(myText.equals("")))) {
            myText = myText.trim();
            // Check to make sure it is a valid URL.
            try {
              new URL (myText);
            } catch (MalformedURLException e) {
              // Show alert regarding URL data type or the Browse button.
              return (new StringBuffer("Value for ")).append(rel).append(" relationship should be a URL or should come from the Browse button.").toString();
            }
            loElement.appendChild(loDoc.createTextNode(myText));
            loObject.appendChild(loElement);
          }
        } // Walk through the relationship field panels.
      } // Walk through the relationship list

      //
      // If saveState is empty and objectHandle is set, this updates an
      // existing object.  Otherwise (including inside a nested editor)
      // a new object is created.
      //
      if(saveState.empty() && objectHandle != null) {

        ribInterface.setCursor(waitCursor);
        ribInterface.showStatus("Accessing network...");
        String loRet = ribComm.editObject(objectHandle, loDoc);
        ribInterface.setCursor(defaultCursor);
        ribInterface.showStatus("");

        return loRet;

      } else {

        // Create a new object.
        ribInterface.setCursor(waitCursor);
        ribInterface.showStatus("Accessing network...");
        String loRet = ribComm.createObject(loDoc);
        ribInterface.setCursor(defaultCursor);
        ribInterface.showStatus("");

        return loRet;
      }
    } catch (Exception e) {
      return "Error: " + e.toString();
    }
  } // saveObject

  /*
   * showAlert()
   */
  public void showAlert(final String loMsg) {
    SwingUtilities.invokeLater(new Thread() {
      public void run() {
        JOptionPane.showMessageDialog(ribInterface,
            loMsg,
            "Alert",
            JOptionPane.ERROR_MESSAGE);
      }
    } );
  }

///////////////////////////////////////////////////////////////////////////////

  static class attrListCellRenderer extends JLabel implements ListCellRenderer {

    private final RibObjectEditor     editor;
    private Color[]                   attrListColors;
    private RibClass                  ribClass;

    attrListCellRenderer(RibObjectEditor poEditor, Color[] paAttrListColors, RibClass poRibClass) {
      editor=poEditor;
      attrListColors = paAttrListColors;
      ribClass = poRibClass;
    }

    public Component getListCellRendererComponent (JList list,
        Object value, int index, boolean isSelected, boolean cellHasFocus)
      {
          setText(value.toString());
          setFont((Font) UIManager.get("Font"));
          setOpaque(true);
          setForeground(attrListColors[index]);
          setBackground(isSelected ? Color.lightGray : Color.white);
          if (isSelected) {
            setBorder(new LineBorder(Color.gray, 1));
          } else {
            setBorder(null);
          }
          return this;
      }
  }

///////////////////////////////////////////////////////////////////////////////

  static class relListCellRenderer extends JLabel implements ListCellRenderer {

    private final RibObjectEditor     editor;
    private Color[]                   relListColors;
    private RibClass                  ribClass;

    relListCellRenderer(RibObjectEditor poEditor, Color[] paRelListColors, RibClass poRibClass) {
      editor=poEditor;
      relListColors = paRelListColors;
      ribClass = poRibClass;
    }

    public Component getListCellRendererComponent (JList list,
        Object value, int index, boolean isSelected, boolean cellHasFocus)
      {
          setText(value.toString());
          setFont((Font) UIManager.get("Font"));
          setOpaque(true);
          setForeground(relListColors[index]);
          setBackground(isSelected ? Color.lightGray : Color.white);
          if (isSelected) {
            setBorder(new LineBorder(Color.gray, 1));
          } else {
            setBorder(null);
          }
          return this;
      }
  }

///////////////////////////////////////////////////////////////////////////////

  class RibDocumentListener implements DocumentListener {

    private Color[]                     attrListColors;
    private Color[]                     relListColors;
    private JList                       jlist;
    private JButton                     saveButton;
    private boolean                     isAttribute;
    private String                      chosenField;
    private RibClass                    ribClass;

    RibDocumentListener(Color[] paAttrListColors, Color[] paRelListColors, JList poJList, JButton poButton, String poField, RibClass poRibClass, boolean poIsAttribute) {
      attrListColors = paAttrListColors;
      relListColors = paRelListColors;
      jlist = poJList;
      saveButton = poButton;
      chosenField = poField;
      ribClass = poRibClass;
      isAttribute = poIsAttribute;
    }

    public void changedUpdate(DocumentEvent de) {
      if (de.getDocument().getLength() == 0) {
        removeUpdate(de);
      } else {
        insertUpdate(de);
      }
    }

    public void insertUpdate(DocumentEvent de) {
      if (isAttribute) {
        attrListColors[jlist.getSelectedIndex()] = Color.blue;
        jlist.repaint();
      } else {
        relListColors[jlist.getSelectedIndex()] = Color.blue;
        jlist.repaint();
      }
      checkSaveButton(saveButton, attrListColors, relListColors);
    }

    public void removeUpdate(DocumentEvent de) {
      if (de.getDocument().getLength() > 0) return;
      boolean allGone = false;
      if (isAttribute) {
        JTextComponent textComp;
        for (int i=0; i < addHere.getComponentCount(); i++) {
          JPanel loNextPanel = (JPanel) addHere.getComponent(i);
          Component comp = loNextPanel.getComponent(1);
          if (comp instanceof JScrollPane) {
            textComp = (JTextComponent) ((JScrollPane) loNextPanel.getComponent(1)).getViewport().getView();
          } else {
            textComp = (JTextComponent) comp;
          }
          if (!(textComp.getText()).equals("")) allGone = true;
        }
        if (!allGone) {
          RibAttribute loAttr = ribClass.getAttribute(chosenField.substring(1));
          String status = loAttr.getStatus();
          if (status.equals("req"))
            attrListColors[jlist.getSelectedIndex()] = Color.red;
          else
            attrListColors[jlist.getSelectedIndex()] = Color.black;
          jlist.repaint();
        }
      } else {
        JTextComponent textComp;
        for (int i=0; i < addHere.getComponentCount(); i++) {
          JPanel loNextPanel = (JPanel) addHere.getComponent(i);
          Component comp = loNextPanel.getComponent(1);
          if (comp instanceof JComboBox) {
            allGone = true;
            break;
          } else {
            textComp = (JTextComponent) comp;
          }
          if (!(textComp.getText()).equals("")) {
            allGone = true;
            break;
          }
        }
        if (!allGone) {
          RibRelationship loRel = ribClass.getRelationship(chosenField.substring(1));
          String status = loRel.getStatus();
          if (status.equals("req"))
            relListColors[jlist.getSelectedIndex()] = Color.red;
          else
            relListColors[jlist.getSelectedIndex()] = Color.black;
          jlist.repaint();
        }
      }
      checkSaveButton(saveButton, attrListColors, relListColors);
    } // removeUpdate
  }

///////////////////////////////////////////////////////////////////////////////

  class DeleteButtonActionListener implements ActionListener {

    private Color[]                     attrListColors;
    private Color[]                     relListColors;
    private JList                       attributeList;
    private JList                       relationshipList;
    private JButton                     saveButton;
    private JButton                     addButton;
    private String                      chosenField;
    private RibClass                    ribClass;

    DeleteButtonActionListener(Color[] paAttrListColors, Color[] paRelListColors, JList paAttributeList, JList paRelationshipList, JButton paSaveButton, JButton paAddButton, String paChosenField, RibClass paRibClass) {
      attrListColors = paAttrListColors;
      relListColors = paRelListColors;
      attributeList = paAttributeList;
      relationshipList = paRelationshipList;
      saveButton = paSaveButton;
      addButton = paAddButton;
      chosenField = paChosenField;
      ribClass = paRibClass;
    }

    public void actionPerformed(ActionEvent e) {

       // Find the field panel under the pressed button; this works if the button is showing.
       JButton button = (JButton) e.getSource();
       int x = button.getLocationOnScreen().x - addHere.getLocationOnScreen().x;
       int y = button.getLocationOnScreen().y - addHere.getLocationOnScreen().y;
       Component source = addHere.getComponentAt(new Point(x,y));
       addHere.remove(source);
       if (addHere.getComponentCount() == 0) addButton.setEnabled(true);

        // Check to see if any field is filled.
        if (chosenField.charAt(0) == 'a') {
          boolean allGone = false;
          for (int i=0; i < addHere.getComponentCount(); i++) {
            JPanel loNextPanel = (JPanel) addHere.getComponent(i);
            Component comp = loNextPanel.getComponent(1);
            if (comp instanceof JScrollPane) {
              if (!(((JTextComponent) ((JScrollPane) loNextPanel.getComponent(1)).getViewport().getView()).getText().equals(""))) {
                allGone = true;
                break;
              }
            } else if (comp instanceof JTree) {
              allGone = true;
              break;
            } else {
              if (!(((JTextComponent) comp).getText().equals(""))) {
                allGone = true;
                break;
              }
            }
          }
          if (!allGone) {
            RibAttribute loAttr = ribClass.getAttribute(chosenField.substring(1));
            String status = loAttr.getStatus();
            if (status.equals("req"))
              attrListColors[attributeList.getSelectedIndex()] = Color.red;
            else
              attrListColors[attributeList.getSelectedIndex()] = Color.black;
            attributeList.repaint();
          }
        } else if (chosenField.charAt(0) == 'r') {
          boolean allGone = false;
          for (int i=0; i < addHere.getComponentCount(); i++) {
            JPanel loNextPanel = (JPanel) addHere.getComponent(i);
            Component comp = loNextPanel.getComponent(1);
            if (comp instanceof JComboBox) {
              allGone = true;
              break;
            } else {
              if (((JTextComponent) comp).isEditable()) {
                if (!(((JTextComponent) comp).getText().equals(""))) {
                  allGone = true;
                  break;
                }
              } else {
                allGone = true;
                break;
              }
            }
          }
          if (!allGone) {
            RibRelationship loRel = ribClass.getRelationship(chosenField.substring(1));
            String status = loRel.getStatus();
            if (status.equals("req"))
              relListColors[relationshipList.getSelectedIndex()] = Color.red;
            else
              relListColors[relationshipList.getSelectedIndex()] = Color.black;
            relationshipList.repaint();
          }
        }
        checkSaveButton(saveButton, attrListColors, relListColors);
        addHere.revalidate();
        addHere.repaint();
    } // actionPerformed
  }

  ///////////////////////////////////////////////////////////////////////////////

  static class attributeListListSelectionListener implements ListSelectionListener {

    private String[] chosenField;
    private JTextArea textArea;
    private JList attributeList;
    private JList relationshipList;
    private JButton addButton;
    private RibClass ribClass;
    private RibObjectEditor editor;
    private JPanel panel;

    attributeListListSelectionListener(JButton paAddButton, JList paAttributeList,
        String[] paChosenField, JTextArea poTextArea, JList poRelList, RibClass poRibClass, RibObjectEditor poEditor, JPanel poPanel) {
      addButton = paAddButton;
      attributeList = paAttributeList;
      chosenField = paChosenField;
      textArea = poTextArea;
      relationshipList = poRelList;
      ribClass = poRibClass;
      editor = poEditor;
      panel = poPanel;

    }

    public void valueChanged(ListSelectionEvent evt) {
          if (evt.getFirstIndex() < 0) return;
          if (evt.getLastIndex() < 0) return;
          // While the selection is adjusting, clear the other list's selection.
          if (evt.getValueIsAdjusting()) {
            relationshipList.clearSelection();
            return;
          }
          String field = (String) attributeList.getSelectedValue();
          if (field == null) return;

          ((CardLayout) panel.getLayout()).show(panel, new StringBuffer("a").append(field).toString());
          chosenField[0] = new StringBuffer("a").append(field).toString();

          // Get the field panel of the selected attribute's card.
          JScrollPane loJsp = (JScrollPane) panel.getComponent(attributeList.getSelectedIndex());
          editor.addHere = (JPanel) loJsp.getViewport().getView();

          RibAttribute loAttr = ribClass.getAttribute(field);
          if (loAttr.getCardinality().equals("mult") || editor.addHere.getComponentCount() == 0) {
            addButton.setEnabled(true);
            addButton.setToolTipText(new StringBuffer("Add a ").append(loAttr.getName())
                                                  .append(" field to this ").append(ribClass.getName()).toString());
          } else  {
            SwingUtilities.invokeLater(new Thread() {
              public void run() {
                addButton.setToolTipText(null);
                addButton.setEnabled(false);
              }
            } );
          }

          String desc = loAttr.getDesc();
          if (desc != null) {
            String tmp = RibUtil.collapseString(desc);
            // Fall back to an empty description if setting the text fails.
            try {
              textArea.setText(tmp);
              if (textArea.isShowing()) textArea.repaint();
            } catch(Exception e) {
              textArea.setText("");
            }
          } else {
            textArea.setText("");
          }

          if (editor.addHere.isShowing() && editor.addHere.getComponentCount() == 0) {
            addButton.doClick();
          }
        }
  }

///////////////////////////////////////////////////////////////////////////////

  public static class RibNodeList extends Vector implements NodeList {
    private final RibObjectEditor     editor;

    public RibNodeList(RibObjectEditor poEditor) {
      editor=poEditor;
    }

    public int getLength() { return size(); }
    public Node item(int index) { return (Node) elementAt(index); }
  }
}

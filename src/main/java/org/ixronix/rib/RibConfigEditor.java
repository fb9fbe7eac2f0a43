/*
 * Shows a class hierarchy data model as an editable Swing tree and writes it back as XML. The
 * constructor builds the panel from a RibConfig. Every class becomes a node holding Attributes,
 * Relationships and Subclasses list nodes, and each class node is hung under the Subclasses node
 * of the class it extends, with the RigObject class as the root. Right-clicking a node opens a
 * context menu whose items are wired to listener objects given the node, the model object and the
 * popup listener. Import replaces the model from a URL and rebuilds the whole panel, while Save
 * serializes every class, attribute, relationship and vocabulary term into a rib document and
 * sends it through RibComm.
 */
package org.ixronix.rib;

import com.ibm.xml.parser.TXDocument;
import com.ibm.xml.parser.TXElement;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.w3c.dom.Element;

// This panel is for editing an RIG data model.

public class RibConfigEditor extends JPanel
{
	/**
	 * Model being edited. A successful import replaces it wholesale, after which init rebuilds
	 * every component from the new model.
	 */
	RibConfig ribConfig;
	private RibComm ribComm;
	private RibInterface ribInterface;

	/**
	 * PopupListener reads this through the editor on every mouse event, so it always sees the tree
	 * rebuilt by the latest init call.
	 */
	JTree jtree = null;
	/**
	 * Scroll pane around the tree. Its height decides whether a popup opens above or below the
	 * cursor.
	 */
	private JScrollPane jsp = null;
	/**
	 * Node of the class named RigObject. It serves as the tree root, and the popup checks it to
	 * keep the root class and its Name attribute from being deleted or changed.
	 */
	DefaultMutableTreeNode rigObjectNode = null;

	public JButton saveButton = null;
	private JButton cancelButton = null;
	private JButton importButton = null;

	/**
	 * Alias of this panel used as the parent of dialogs, so the anonymous button listeners can
	 * reach it directly.
	 */
	JPanel mainPanel = null;
	/**
	 * Set to true when an import replaces the model, and read through am_dirty.
	 */
	boolean _dirty;

	/**
	 * References are stored before init runs, because init reads ribConfig and the button handlers
	 * it creates use ribComm and ribInterface.
	 */
	RibConfigEditor(RibConfig rc, RibComm comm, RibInterface ribInterface)
	{
		mainPanel = this;
		this.ribConfig = rc;
		this.ribComm = comm;
		this.ribInterface = ribInterface;
		init(); // fill visual components with rc data
	}

	public boolean am_dirty()
	{
		return _dirty;
	}

	// Take a field name and check to ensure that it doesn't have whitespace
	// in it and that it starts with an alphabetic character. If either of
	// these conditions are not met, return false. Otherwise, return true.

	final boolean checkFieldName(String field)
	{
		// An empty name makes first() return DONE, which is not a letter, so it fails this first
		// test. For example, "1st" fails here, while "my field" passes here but is rejected later
		// for its space. Each failure shows a dialog before returning false.
		StringCharacterIterator sci = new StringCharacterIterator(field.toUpperCase());
		if (! Character.isLetter(sci.first())) {
			JOptionPane.showMessageDialog(mainPanel, "Field name must start with an alphabetic character");
			return false;
		}
		boolean whitespace = false;
		// The loop scans the whole string without stopping early; a single whitespace character
		// anywhere is enough to reject the name.
		for (char c = sci.first(); c != CharacterIterator.DONE; c = sci.next()) {
			if (Character.isWhitespace(c)) {
				whitespace = true;
			}
		}
		if (whitespace) {
			JOptionPane.showMessageDialog(mainPanel, "Field name should not contain any whitespace characters");
			return false;
		}
		return true;
	}

	private void init()
	{
		// Layout and border are reapplied and all children removed, so a second call after an
		// import replaces the old tree and toolbar instead of stacking new ones beside them.
		setLayout(new BorderLayout());
		setBorder(new EtchedBorder());
		removeAll();
		// With no classes, only a label carrying the model's error message is added. No tree and
		// no toolbar are built, so Save, Cancel and Import are not offered on this panel.
		if (ribConfig.getClasses().size() == 0) {
			add(new JLabel("  Error: " + ribConfig.errorMsg), BorderLayout.CENTER);
			return;
		}
		// First, take all of the classes in the ribConfig and make
		// a node for each of them, putting them into a Vector.
		Vector vec = new Vector();
		for (Enumeration e = ribConfig.getClasses(true).elements(); e.hasMoreElements(); ) {
			RibClass rc = (RibClass)e.nextElement();
			vec.addElement(new ClassTreeNode(this, rc));
		}
		// Now, figure out which nodes are subclasses of which nodes. We do this
		// by seeing if the name of the class referred to by the current node's
		// getExtends() value is equal to the name of any node in the Vector.
		for (Enumeration e = vec.elements(); e.hasMoreElements(); ) {
			ClassTreeNode ctn = (ClassTreeNode)e.nextElement();
			// A class node's user object is the class name, so toString gives the name used both
			// to look up its RibClass and to match extends values. For example, a class Document
			// extending RigObject is added under RigObject's Subclasses node. Because add moves a
			// node out of any earlier parent, a node matching several same-named nodes ends up
			// under the last one. A class whose extends value names no class gets no parent and is
			// not reachable from the root.
			String se = (ribConfig.getClass(ctn.toString())).getExtends();
			for (Enumeration f = vec.elements(); f.hasMoreElements(); ) {
				ClassTreeNode c = (ClassTreeNode)f.nextElement();
				if (c.toString().equals(se)) {
					(c.getSubclasses()).add(ctn);
				}
			}
		}
		// The root is the first node named RigObject; if no class has that name, this loop leaves
		// rigObjectNode unchanged.
		for (Enumeration e = vec.elements(); e.hasMoreElements(); ) {
			DefaultMutableTreeNode dmtn = (ClassTreeNode)e.nextElement();
			if (dmtn.toString().equals("RigObject")) {
				rigObjectNode = dmtn;
				break;
			}
		}
		jtree = new JTree(rigObjectNode);
		jtree.addMouseListener(new PopupListener(this));
		jtree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		jtree.setToolTipText("Right click a node to edit its properties");
		// The model is built with asksAllowsChildren true, so a node is drawn as a leaf only when
		// it disallows children. This is why attribute, relationship and term nodes turn
		// allowsChildren off unless they receive children.
		jtree.setModel(new DefaultTreeModel(rigObjectNode, true));
		// expand the path down to each class node
		for (Enumeration e = vec.elements(); e.hasMoreElements(); ) {
			ClassTreeNode ctn = (ClassTreeNode)e.nextElement();
			DefaultMutableTreeNode par = (DefaultMutableTreeNode)ctn.getParent();
			if (par != null) {
				TreePath path = (new TreePath(par.getPath()));
				jtree.expandPath(path);
			}
		}

		jsp = new JScrollPane(jtree);
		jsp.setPreferredSize(new Dimension(100,100));
		add(jsp, BorderLayout.CENTER);

		saveButton = new JButton("  Save  ");
		saveButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// Declining the confirmation leaves everything untouched. Accepting queues a
				// SaveConfigurationThread to run later on the event dispatch thread instead of
				// running it inside this handler.
				if (JOptionPane.showConfirmDialog(mainPanel, "Are you sure that you want to save this data model?", "Confirm", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
					return;
				}
				SwingUtilities.invokeLater(new SaveConfigurationThread(RibConfigEditor.this));
			}
		});
		saveButton.addMouseListener(new ButtonPushMouseListener(saveButton));
		saveButton.setToolTipText("Save changes and exit data model editor");

		cancelButton = new JButton("  Cancel  ");
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// Cancel hands control back to the interface's properties panel; the edited model
				// is not sent anywhere.
				ribInterface.initPropertiesPanel();
			}
		});
		cancelButton.addMouseListener(new ButtonPushMouseListener(cancelButton));
		cancelButton.setToolTipText("Cancel without saving");

		importButton = new JButton("  Import...  ");
		importButton.setToolTipText("Import a data model from a URL");
		importButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				if (JOptionPane.showConfirmDialog(mainPanel, "Importing a data model will replace the one currently being\nedited. Are you sure that you want to take this action?", "Confirm", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
					return;
				}
				String purl = (String)JOptionPane.showInputDialog(mainPanel,
								 "URL : ", null,
								 JOptionPane.QUESTION_MESSAGE,
								 null, null, null);
				// Null means the input dialog was closed or cancelled. Input that is blank after
				// trimming also ends the import quietly.
				if (purl == null) {
					return;
				}
				purl = purl.trim();
				if (purl.length() == 0) {
					return;
				}
				if (purl.indexOf("://") == -1) {
					purl = "http://" + purl;
				}
				// Sanity check to make sure that this url is properly formed
				try {
					// The URL object is built only to validate the string; the string itself is
					// what gets passed to doProxy.
					new URL(purl);
				} catch (MalformedURLException ue) {
					JOptionPane.showMessageDialog(mainPanel, "The url you supplied was not formatted properly.\nProperly formatted urls have the form protocol://machine/path", "Alert", JOptionPane.ERROR_MESSAGE);
					return;
				}

				Reader rdr;
				try {
					// Any failure while fetching is shown as its exception text and stops the
					// import before the current model is touched.
					rdr = ribComm.doProxy(purl);
				} catch (Exception e) {
					JOptionPane.showMessageDialog(mainPanel, e.toString(), "Alert", JOptionPane.ERROR_MESSAGE);
					return;
				}

				try {
					// Parse errors and a model with zero classes share one catch. Both give the
					// same Invalid data model alert and leave the current model and tree in place.
					RibConfig newRibConfig = new RibConfig(rdr);
					newRibConfig.parse();
					// If we got zero classes, consider this invalid
					if (newRibConfig.getClasses().size() == 0) {
						throw new Exception();
					}
					// The model is swapped and the panel rebuilt only after a successful parse.
					// The rebuild replaces the tree and recreates every toolbar button.
					_dirty = true;
					ribConfig = newRibConfig;
					init();
				} catch (Exception e) {
					JOptionPane.showMessageDialog(mainPanel, "Invalid data model.", "Alert", JOptionPane.ERROR_MESSAGE);
					return;
				}
			}
		});
		importButton.addMouseListener(new ButtonPushMouseListener(importButton));

		JComponent helpButton = new HelpButton("properties_data_model_editor.html", ribInterface);
		// The help button's height is capped at the Save button's height, so it does not stand
		// taller than the other toolbar buttons.
		helpButton.setMaximumSize(new Dimension(helpButton.getPreferredSize().width, saveButton.getPreferredSize().height));
		helpButton.setToolTipText("Display help on the data model editor");

		// The toolbar cannot be dragged off; it holds Save, Cancel, Import and Help separated by
		// two-pixel struts.
		JToolBar jtb = new JToolBar();
		jtb.setFloatable(false);
		jtb.setBorder(new BevelBorder(BevelBorder.LOWERED));
		jtb.add((Box.createHorizontalStrut(2)));
		jtb.add(saveButton);
		jtb.add((Box.createHorizontalStrut(2)));
		jtb.add(cancelButton);
		jtb.add((Box.createHorizontalStrut(2)));
		jtb.add(importButton);
		jtb.add((Box.createHorizontalStrut(2)));
		jtb.add(helpButton);
		add(jtb, BorderLayout.NORTH);

		// Revalidation lets the rebuilt components lay out again when init runs on a panel that is
		// already displayed.
		jtree.revalidate();
		saveButton.revalidate();
		cancelButton.revalidate();
		importButton.revalidate();
	}

	// Utility method to return TXElements corresponding to every nested
	// vocabulary term in the attribute.

	private TXElement[] makeTermElements(RibVocabularyTerm rvt)
	{
		// Returns one term element per direct child of rvt, each carrying the child's text in its
		// value attribute, and recurses to nest deeper levels. For example, a term with children A
		// (which has children A1 and A2) and B yields two elements, the first holding two nested
		// term elements. A term with no children yields an empty array.
		Vector v = rvt.getChildren();
		TXElement res[] = new TXElement[v.size()];
		for (int i = 0; i < v.size(); i++) {
			RibVocabularyTerm nestedTerm = (RibVocabularyTerm)v.elementAt(i);
			TXElement nestedTermElement = new TXElement("term");
			nestedTermElement.setAttribute("value", nestedTerm.getTerm());
			res[i] = nestedTermElement;
			// If we have one or more additional levels of vocabulary, 
			// recursively call makeTermElements to get arrays of TXElements
			// for them, and append each of these in turn as a child of 
			// its parent.
			if (nestedTerm.getChildren().size() > 0) {
				TXElement x[] = makeTermElements(nestedTerm);
				for (int ii = 0; ii < x.length; ii++) {
					nestedTermElement.appendChild(x[ii]);
				}
			}
		}
		return res;
	}

	private VocabularyTreeNode[] makeVocabularyTreeNodes(Vector v)
	{
		// Turns a Vector of terms into tree nodes, one per element in the same order. An empty
		// Vector returns an empty array, which is what ends the recursion.
		VocabularyTreeNode res[] = new VocabularyTreeNode[v.size()];
		for (int i = 0; i < v.size(); i++) {
			RibVocabularyTerm nestedTerm = (RibVocabularyTerm)v.elementAt(i);
			res[i] = new VocabularyTreeNode(this, nestedTerm);
			VocabularyTreeNode[] q = makeVocabularyTreeNodes(nestedTerm.getChildren());
			// If we have one or more additional levels of vocabulary, 
			// the recursive call above returned tree nodes for them;
			// append each of these in turn as a child of its parent.
			if (q.length > 0) {
				// A VocabularyTreeNode starts with allowsChildren false, and
				// DefaultMutableTreeNode throws IllegalStateException when a child is added to
				// such a node. The flag is therefore switched on only for terms that have
				// subterms, and terms without subterms stay drawn as leaves.
				res[i].setAllowsChildren(true);
			}
			for (int ii = 0; ii < q.length; ii++) {
				res[i].add(q[ii]);
			}
		}
		return res;
	}

	// Save this configuration through ribComm, also reporting an alert 
	// if the save was not successful.

	final void saveConfiguration()
	{
		// If there is something displayed in the "Manage Objects" tab, ask
		// if it should be dropped, and if so clear the content in that panel.
		Container objectsPanel = ribInterface.objectsPanel;
		// Only a RibObjectEditor in the Manage Objects panel needs consent, and declining aborts
		// the whole save with nothing sent. Any other content there is cleared without asking.
		if ((objectsPanel.getComponentCount() > 0) && (objectsPanel.getComponent(0) instanceof RibObjectEditor)) {
			if (JOptionPane.showConfirmDialog(mainPanel, "Saving this data model will cancel the object that is currently\nbeing edited in the \"Manage Objects\" tab. Are you sure that you want to proceed?", "Question", JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE) != JOptionPane.OK_OPTION) {
				return;
			}
			objectsPanel.removeAll();
		} else if (objectsPanel.getComponentCount() > 0) {
			objectsPanel.removeAll();
		}
		// The whole document is built before any network access. A failure while building shows an
		// alert and returns without contacting the server.
		TXDocument doc = new TXDocument();
		try {
			doc.setVersion("1.0");
			doc.setStandalone("yes");

			Element r = doc.createElement("rib");
			r.setAttribute("version", RibUtil.getRibVersion());
			doc.appendChild(r);

			// The root "rib" element contains a "class" child node for each
			// class. Each class node has "attribute" and "relationship" children,
			// corresponding to each of the native attributes and 
			// relationships of the class. Each attribute node also has
			// a "term" child node for each term of the attribute's restricted
			// vocabulary. In turn, each term node may have a "term"
			// node for each of its children, as defined in the hierarchical
			// nature of the restricted vocabulary.
			for (Enumeration e = ribConfig.getClasses().elements(); e.hasMoreElements(); ) {
				RibClass rc = (RibClass)e.nextElement();
				Element c = doc.createElement("class");
				c.setAttribute("name", rc.getName());
				c.setAttribute("extends", rc.getExtends());
				for (Enumeration f = rc.getNativeAttributes().elements(); f.hasMoreElements(); ) {
					RibAttribute ra = (RibAttribute)f.nextElement();
					TXElement a = new TXElement("attribute");
					a.setAttribute("name", ra.getName());
					a.setAttribute("alt", ra.getAlt());
					a.setAttribute("cardinality", ra.getCardinality());
					a.setAttribute("display", ra.getDisplay());
					a.setAttribute("dtype", ra.getDtype());
					a.setAttribute("status", ra.getStatus());
					if (ra.hasVocabulary()) {
						// The vocabulary root acts as an unnamed container: only its descendants
						// become term elements, and these are appended before any description text
						// node.
						TXElement x[] = makeTermElements(ra.getVocabulary());
						for (int i = 0; i < x.length; i++) {
							a.appendChild(x[i]);
						}
					}
					if (ra.getDesc() != null) {
						a.appendChild(doc.createTextNode(ra.getDesc())); 
					}
					c.appendChild(a);
				}
				// now read the relationships
				for (Enumeration f = rc.getNativeRelationships().elements(); f.hasMoreElements(); ) {
					RibRelationship rr = (RibRelationship)f.nextElement();
					// Relationship elements carry the same attributes as attribute elements except
					// dtype, and they never get term children.
					TXElement r2 = new TXElement("relationship");
					r2.setAttribute("name", rr.getName());
					r2.setAttribute("alt", rr.getAlt());
					r2.setAttribute("cardinality", rr.getCardinality());
					r2.setAttribute("display", rr.getDisplay());
					r2.setAttribute("status", rr.getStatus());
					if (rr.getDesc() != null) {
						r2.appendChild(doc.createTextNode(rr.getDesc())); 
					}
					c.appendChild(r2);
				}
				// We've completed the contents for this class, so append it
				// to the root element.
				r.appendChild(c);
			}
		} catch (Exception e) {
			ribInterface.showAlert(e.toString());
			return;
		}

		// The status text and wait cursor are set before the call and reset after it on both
		// outcomes. This works because exceptions from saveConfig are turned into the result
		// string instead of escaping.
		ribInterface.showStatus("Accessing network...");
		ribInterface.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		String res;
		try {
			res = ribComm.saveConfig(doc);
		} catch (Exception e) {
			res = e.toString();
		}
		// Only the exact reply ok counts as success; the editor is then closed by rebuilding the
		// properties panel. Any other reply, or exception text, is shown as an alert, and the
		// editor stays open with its edits.
		if (res.equals("ok")) {
			ribInterface.initPropertiesPanel();
		} else {
			ribInterface.showAlert(res);
		}
		ribInterface.showStatus("");
		ribInterface.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	/**
	 * Tree node for one class, labelled with the class name. It is built with three children in a
	 * fixed order (Attributes, Relationships, Subclasses), and the popup relies on this when it
	 * walks two parents up from an attribute node to reach the class node.
	 */
	static class ClassTreeNode extends DefaultMutableTreeNode
	{
		private final RibConfigEditor configEditor;

		RibClass ribClass;
		/**
		 * Subclasses list node. init adds here the node of each class whose extends value equals
		 * this class's name.
		 */
		DefaultMutableTreeNode subclasses;

		ClassTreeNode(RibConfigEditor configEditor, RibClass rc)
		{
			this.configEditor = configEditor;
			ribClass = rc;
			setUserObject(rc.getName());
			DefaultMutableTreeNode attrList = new AttributeListNode(configEditor);
			DefaultMutableTreeNode relList = new RelationshipListNode(configEditor);
			subclasses = new SubclassListNode(configEditor);
			// Attribute nodes are created with children disallowed. The flag is turned on just
			// before a term node is added, so attributes without a vocabulary are drawn as leaves.
			for (Enumeration e = rc.getNativeAttributes(true).elements(); e.hasMoreElements(); ) {
				RibAttribute ra = (RibAttribute)e.nextElement();
				DefaultMutableTreeNode atn = new AttributeTreeNode(configEditor, ra);
				// if this attribute has a vocabulary, then make nodes
				// for the terms in the vocabulary and
				// append these nodes to this attribute
				if (ra.hasVocabulary()) {
					// The vocabulary root itself gets no node; its children form the first level
					// under the attribute.
					VocabularyTreeNode[] tnodes = configEditor.makeVocabularyTreeNodes(ra.getVocabulary().getChildren());
					for (int i = 0; i < tnodes.length; i++) {
						atn.setAllowsChildren(true);
						atn.add(tnodes[i]);
					}
				}
				attrList.add(atn);
			}
			for (Enumeration e = rc.getNativeRelationships(true).elements(); e.hasMoreElements(); ) {
				RibRelationship rr = (RibRelationship)e.nextElement();
				DefaultMutableTreeNode rtn = new RelationshipTreeNode(configEditor, rr);
				relList.add(rtn);
			}
			add(attrList);
			add(relList);
			add(subclasses);
		}

		public RibClass getRibClass()
		{
			return ribClass;
		}

		public DefaultMutableTreeNode getSubclasses()
		{
			return subclasses;
		}
	}

	/**
	 * Node labelled with the attribute name, holding the RibAttribute that the popup's listeners
	 * are given to edit.
	 */
	static class AttributeTreeNode extends DefaultMutableTreeNode
	{
		private final RibConfigEditor configEditor;

		RibAttribute ribAttribute;

		AttributeTreeNode(RibConfigEditor configEditor, RibAttribute ra)
		{
			this.configEditor = configEditor;
			ribAttribute = ra;
			setUserObject(ra.getName());
			setAllowsChildren(false);
		}
	}

	/**
	 * Leaf node labelled with the relationship name, holding the RibRelationship that the popup's
	 * listeners are given to edit.
	 */
	static class RelationshipTreeNode extends DefaultMutableTreeNode
	{
		private final RibConfigEditor configEditor;

		RibRelationship ribRelationship;

		RelationshipTreeNode(RibConfigEditor configEditor, RibRelationship rr)
		{
			this.configEditor = configEditor;
			ribRelationship = rr;
			setUserObject(rr.getName());
			setAllowsChildren(false);
		}
	}

	/**
	 * Folder for a class's attribute nodes. DefaultMutableTreeNode allows children by default, so
	 * it is drawn as a folder even when empty, and its popup offers Add a new attribute.
	 */
	static class AttributeListNode extends DefaultMutableTreeNode
	{
		private final RibConfigEditor configEditor;

		AttributeListNode(RibConfigEditor configEditor)
		{
			this.configEditor = configEditor;
			setUserObject("Attributes");
		}
	}

	/**
	 * Folder for a class's relationship nodes; its popup offers Add a new relationship.
	 */
	static class RelationshipListNode extends DefaultMutableTreeNode
	{
		private final RibConfigEditor configEditor;

		RelationshipListNode(RibConfigEditor configEditor)
		{
			this.configEditor = configEditor;
			setUserObject("Relationships");
		}
	}

	/**
	 * Folder for the nodes of classes that extend this class; its popup offers Add a new subclass.
	 */
	static class SubclassListNode extends DefaultMutableTreeNode
	{
		private final RibConfigEditor configEditor;

		SubclassListNode(RibConfigEditor configEditor)
		{
			this.configEditor = configEditor;
			setUserObject("Subclasses");
		}
	}

	/**
	 * Node for one vocabulary term, labelled with the term text. It starts as a leaf until
	 * makeVocabularyTreeNodes gives it subterms.
	 */
	static class VocabularyTreeNode extends DefaultMutableTreeNode
	{
		private final RibConfigEditor configEditor;

		RibVocabularyTerm ribVocabularyTerm;

		VocabularyTreeNode(RibConfigEditor configEditor, RibVocabularyTerm rvt)
		{
			this.configEditor = configEditor;
			ribVocabularyTerm = rvt;
			setUserObject(rvt.getTerm());
			setAllowsChildren(false);
		}

		public RibVocabularyTerm getRibVocabularyTerm()
		{
			return ribVocabularyTerm;
		}
	}

	/**
	 * Opens a context menu for the tree node under the cursor. isPopupTrigger is checked on both
	 * press and release because platforms differ in which event carries the trigger; only a press
	 * also selects the node.
	 */
	static class PopupListener extends MouseAdapter
	{
		final RibConfigEditor configEditor;

		PopupListener(RibConfigEditor configEditor)
		{
			this.configEditor = configEditor;
		}

		public void mousePressed(MouseEvent me)
		{
			TreePath path = configEditor.jtree.getPathForLocation(me.getX(), me.getY());
			// Don't do anything if they didn't click on a node
			if (path == null) {
				return;
			}
			// Make it selected
			configEditor.jtree.addSelectionPath(path);
			if (me.isPopupTrigger()) {
				showPopup(me);
			}
		}

		public void mouseReleased(MouseEvent me)
		{
			TreePath path = configEditor.jtree.getPathForLocation(me.getX(), me.getY());
			// Don't do anything if they didn't click on a node
			if (path == null) {
				return;
			}
			if (me.isPopupTrigger()) {
				showPopup(me);
			}
		}

		private void showPopup(MouseEvent me)
		{
			// Uses the selected path. On platforms where the trigger comes on release, this path
			// was set by the preceding press.
			TreePath path = configEditor.jtree.getSelectionPath();
			if (path == null) {
				return;
			}
			final DefaultMutableTreeNode node = (DefaultMutableTreeNode)(path.getLastPathComponent());

			JMenuItem mi;
			JPopupMenu popup = new JPopupMenu();
			if (node instanceof ClassTreeNode) {
				mi = new JMenuItem("Delete this class");
				// The RigObject root class cannot be deleted, so its item is shown disabled.
				if (node == configEditor.rigObjectNode) {
					mi.setEnabled(false);
				}
				popup.add(mi);
				mi.addActionListener(new DeleteClassListener(node, this));
			} else if (node instanceof AttributeTreeNode) {
				final RibAttribute ra = ((AttributeTreeNode)node).ribAttribute;
				// Description item
				mi = new JMenuItem("Description...");
				mi.addActionListener(new DescriptionDialogListener(ra, this));
				popup.add(mi);
				// Change alternate name item
				mi = new JMenuItem("Alternate name...");
				mi.addActionListener(new AttributeAltNameListener(ra, this));
				popup.add(mi);
				// "Status" submenu
				JMenu statusSubMenu = new JMenu("Status");
				ButtonGroup bg = new ButtonGroup();
				final JRadioButtonMenuItem opt = new JRadioButtonMenuItem("optional");
				final JRadioButtonMenuItem req = new JRadioButtonMenuItem("required");
				// Any status other than opt shows as required. Likewise, any display other than
				// noshow shows as shown, and any cardinality other than single shows as multiple.
				if (ra.getStatus().equals("opt")) {
					opt.setSelected(true);
				} else {
					req.setSelected(true);
				}
				bg.add(opt);
				statusSubMenu.add(opt);
				bg.add(req);
				statusSubMenu.add(req);
				opt.addActionListener(new AttributeOptStatusListener(ra, this));
				req.addActionListener(new AttributeRequiredStatusListener(ra, this));
				popup.add(statusSubMenu);
				// "Display" submenu
				JMenu displaySubMenu = new JMenu("Display");
				bg = new ButtonGroup();
				final JRadioButtonMenuItem show = new JRadioButtonMenuItem("show in catalog");
				final JRadioButtonMenuItem no_show = new JRadioButtonMenuItem("don't show in catalog");
				if (ra.getDisplay().equals("noshow")) {
					no_show.setSelected(true);
				} else {
					show.setSelected(true);
				}
				bg.add(show);
				displaySubMenu.add(show);
				bg.add(no_show);
				displaySubMenu.add(no_show);
				no_show.addActionListener(new AttributeHideListener(ra, this));
				show.addActionListener(new AttributeShowListener(ra, this));
				popup.add(displaySubMenu);
				// "Cardinality" submenu
				JMenu cardinalitySubMenu = new JMenu("Cardinality");
				bg = new ButtonGroup();
				final JRadioButtonMenuItem multiple = new JRadioButtonMenuItem("multiple");
				final JRadioButtonMenuItem single = new JRadioButtonMenuItem("single");
				if (ra.getCardinality().equals("single")) {
					single.setSelected(true);
				} else {
					multiple.setSelected(true);
				}
				bg.add(multiple);
				cardinalitySubMenu.add(multiple);
				bg.add(single);
				cardinalitySubMenu.add(single);
				multiple.addActionListener(new AttributeMultipleCardinalityListener(ra, this));
				single.addActionListener(new AttributeSingleCardinalityListener(ra, this));
				popup.add(cardinalitySubMenu);
				// "Data Type" submenu
				JMenu dataTypeSubMenu = new JMenu("Data type");
				bg = new ButtonGroup();
				final JRadioButtonMenuItem textItem = new JRadioButtonMenuItem("Text");
				final JRadioButtonMenuItem stringItem = new JRadioButtonMenuItem("String");
				final JRadioButtonMenuItem urlItem = new JRadioButtonMenuItem("URL");
				final JRadioButtonMenuItem emailItem = new JRadioButtonMenuItem("Email");
				final JRadioButtonMenuItem dateItem = new JRadioButtonMenuItem("Date");
				// A data type that matches none of these names selects Text.
				if (ra.getDtype().equals("string")) {
					stringItem.setSelected(true);
				} else if (ra.getDtype().equals("url")) {
					urlItem.setSelected(true);
				} else if (ra.getDtype().equals("email")) {
					emailItem.setSelected(true);
				} else if (ra.getDtype().equals("date")) {
					dateItem.setSelected(true);
				} else {
					textItem.setSelected(true);
				}
				textItem.addActionListener(new AttributeTextTypeListener(ra, this));
				stringItem.addActionListener(new AttributeStringTypeListener(ra, this));
				urlItem.addActionListener(new AttributeUrlTypeListener(ra, this));
				emailItem.addActionListener(new AttributeEmailTypeListener(ra, this));
				dateItem.addActionListener(new AttributeDateTypeListener(ra, this));
				bg.add(textItem);
				dataTypeSubMenu.add(textItem);
				bg.add(stringItem);
				dataTypeSubMenu.add(stringItem);
				bg.add(urlItem);
				dataTypeSubMenu.add(urlItem);
				bg.add(emailItem);
				dataTypeSubMenu.add(emailItem);
				bg.add(dateItem);
				dataTypeSubMenu.add(dateItem);
				popup.add(dataTypeSubMenu);

				// Now we have a separator...
				popup.addSeparator();
				// Create our controlled vocabulary
				mi = new JMenuItem("Add a vocabulary term");
				mi.addActionListener(new AddVocabularyTermListener(node, ra, this));
				popup.add(mi);
				// Now we have another separator...
				popup.addSeparator();
				// Delete attribute
				mi = new JMenuItem("Delete this attribute");
				mi.addActionListener(new DeleteAttributeListener(node, ra, this));
				popup.add(mi);
				// If this is the "Name" attribute of the RigObject class,
				// disable the items that would change or delete it.
				if (ra.getName().equals("Name")) {
					// An attribute node's parent is the Attributes list node and its grandparent
					// is the class node. The indices below follow the order in which items were
					// added: 0 Description, 1 Alternate name, 2 Status, 3 Display, 4 Cardinality,
					// 5 Data type, 6 separator, 7 Add a vocabulary term, 8 separator, 9 Delete.
					// Alternate name and Display therefore stay enabled, and reordering the menu
					// above changes which items these calls disable.
					TreeNode rbn = node.getParent().getParent();
					if (rbn == configEditor.rigObjectNode) {
						popup.getComponent(0).setEnabled(false);		// description..
						popup.getComponent(2).setEnabled(false);		// status

						popup.getComponent(4).setEnabled(false);		// Cardinality
						popup.getComponent(5).setEnabled(false);		// Data type
						popup.getComponent(6).setEnabled(false);		// separator
						popup.getComponent(7).setEnabled(false);		// add a vocabulary term

						popup.getComponent(9).setEnabled(false);		// delete this attribute...
					}
				}
			} else if (node instanceof RelationshipTreeNode) {
				// Same layout as the attribute menu but without Data type or vocabulary items, so
				// Delete follows a single separator.
				final RibRelationship rr = ((RelationshipTreeNode)node).ribRelationship;
				// Description item
				mi = new JMenuItem("Description...");
				mi.addActionListener(new DescriptionDialogListener(rr, this));
				popup.add(mi);
				// Change alternate name item
				mi = new JMenuItem("Alternate name...");
				mi.addActionListener(new RelationshipAltNameListener(rr, this));
				popup.add(mi);
				// "Status" submenu
				JMenu statusSubMenu = new JMenu("Status");
				ButtonGroup bg = new ButtonGroup();
				final JRadioButtonMenuItem opt2 = new JRadioButtonMenuItem("optional");
				final JRadioButtonMenuItem req2 = new JRadioButtonMenuItem("required");
				if (rr.getStatus().equals("opt")) {
					opt2.setSelected(true);
				} else {
					req2.setSelected(true);
				}
				bg.add(opt2);
				statusSubMenu.add(opt2);
				bg.add(req2);
				statusSubMenu.add(req2);
				opt2.addActionListener(new RelationshipOptStatusListener(rr, this));
				req2.addActionListener(new RelationshipRequiredStatusListener(rr, this));
				popup.add(statusSubMenu);
				// "Display" submenu
				JMenu displaySubMenu = new JMenu("Display");
				bg = new ButtonGroup();
				final JRadioButtonMenuItem show2 = new JRadioButtonMenuItem("show in catalog");
				final JRadioButtonMenuItem no_show2 = new JRadioButtonMenuItem("don't show in catalog");
				if (rr.getDisplay().equals("noshow")) {
					no_show2.setSelected(true);
				} else {
					show2.setSelected(true);
				}
				bg.add(show2);
				displaySubMenu.add(show2);
				bg.add(no_show2);
				displaySubMenu.add(no_show2);
				no_show2.addActionListener(new RelationshipHideListener(rr, this));
				show2.addActionListener(new RelationshipShowListener(rr, this));
				popup.add(displaySubMenu);
				// "Cardinality" submenu
				JMenu cardinalitySubMenu = new JMenu("Cardinality");
				bg = new ButtonGroup();
				final JRadioButtonMenuItem multiple2 = new JRadioButtonMenuItem("multiple");
				final JRadioButtonMenuItem single2 = new JRadioButtonMenuItem("single");
				if (rr.getCardinality().equals("single")) {
					single2.setSelected(true);
				} else {
					multiple2.setSelected(true);
				}
				bg.add(multiple2);
				cardinalitySubMenu.add(multiple2);
				bg.add(single2);
				cardinalitySubMenu.add(single2);
				multiple2.addActionListener(new RelationshipMultipleListener(rr, this));
				single2.addActionListener(new RelationshipSingleListener(rr, this));
				popup.add(cardinalitySubMenu);

				// Now we have a separator...
				popup.addSeparator();
				// Delete relation
				JMenuItem deleteRelationshipItem = new JMenuItem("Delete this relationship");
				deleteRelationshipItem.addActionListener(new DeleteRelationshipListener(node, rr, this));
				popup.add(deleteRelationshipItem);
			} else if (node instanceof AttributeListNode) {
				JMenuItem addAttr = new JMenuItem("Add a new attribute");
				popup.add(addAttr);
				addAttr.addActionListener(new AddAttributeListener(node, this));
			} else if (node instanceof RelationshipListNode) {
				JMenuItem addRel = new JMenuItem("Add a new relationship");
				popup.add(addRel);
				addRel.addActionListener(new AddRelationshipListener(node, this));
			} else if (node instanceof SubclassListNode) {
				JMenuItem addSubclass = new JMenuItem("Add a new subclass");
				popup.add(addSubclass);
				addSubclass.addActionListener(new AddClassListener(node, this));
			} else if (node instanceof VocabularyTreeNode) {
				mi = new JMenuItem("Add a subvocabulary term");
				// Sub-terms are added through the node-only AddVocabularyTermListener constructor,
				// whereas the attribute menu also passes the RibAttribute.
				mi.addActionListener(new AddVocabularyTermListener(node, this));
				popup.add(mi);
				mi = new JMenuItem("Delete this term");
				mi.addActionListener(new DeleteVocabularyTermListener(node, this));
				popup.add(mi);
			}
			// Packing first makes the preferred height final before it is used to place the popup.
			popup.pack();
			// If the Y coordinate within the visible part of the tree + popup height > the height of
			// the scroll pane, show it above the mouse; otherwise show it below the mouse.
			if ((me.getY() - configEditor.jtree.getVisibleRect().y + popup.getPreferredSize().height) > configEditor.jsp.getHeight()) {
				popup.show(me.getComponent(), me.getX(), me.getY() - popup.getPreferredSize().height);
			} else {
				popup.show(me.getComponent(), me.getX(), me.getY());
			}
		}
	}
}

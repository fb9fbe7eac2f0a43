/*
 * Builds a help panel with a topic tree on the left and an HTML pane that shows the selected
 * topic's page. addHelpNode places each topic by its full name, whose "^"-separated segments give
 * its path. It finds the parent by matching that parent's full name, so a parent must be added
 * before its children. Each node carries a helpInfo holding that full name and a URL built from
 * ribInterface.ribUrl. Selecting a node loads its page through displayURL. gotoURL finds a node by
 * its URL, selects it and loads its page.
 */
package org.ixronix.rib;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.util.Enumeration;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class RibHelpPane extends JPanel {

	DefaultMutableTreeNode top;

	JTree docTree;
	JEditorPane htmlDisplay = new JEditorPane();

	RibInterface ribInterface;

	/**
	 * Delimits path segments inside a topic's full name; helpInfo.toString shows only the last
	 * segment.
	 */
	String separator = "^";

	RibHelpPane(RibInterface RI) {

		ribInterface = RI;
		// ribInterface is already assigned at this point, which helpInfo needs to build the root's
		// URL.
		top = new DefaultMutableTreeNode(new helpInfo("Welcome!", "welcome.html"));
		docTree = new JTree(top);

		this.setLayout(new BorderLayout());

		htmlDisplay.setEditable(false);
		htmlDisplay.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));

		String sa;

		addHelpNode("Manage Objects","manage_objects.html");
		addHelpNode("Manage Catalog","manage_catalog.html");
		addHelpNode("Interoperation","interoperation.html");
		addHelpNode("Repository Properties","repo_properties.html");
		addHelpNode("Errata","errata.html");

		// For example, sa becomes "Manage Objects^", so the next entry is named "Manage
		// Objects^Object Browser" and is placed under the top-level "Manage Objects" node.
		sa = new StringBuffer().append("Manage Objects").append(separator).toString();
		addHelpNode(new StringBuffer().append(sa).append("Object Browser").toString(),"object_browser.html");
		addHelpNode(new StringBuffer().append(sa).append("Object Editor").toString(),"object_editor.html");

		// sa becomes "Manage Objects^Object Browser^". For "...^Creating Objects", cutting at the
		// last separator gives "Manage Objects^Object Browser", which matches the node added just
		// above.
		sa = new StringBuffer().append(sa).append("Object Browser").append(separator).toString();
		addHelpNode(new StringBuffer().append(sa).append("Creating Objects").toString(),"object_browser_create.html");
		addHelpNode(new StringBuffer().append(sa).append("Importing Objects").toString(),"object_browser_import.html");
		addHelpNode(new StringBuffer().append(sa).append("Editing Objects").toString(),"object_browser_edit.html");
		addHelpNode(new StringBuffer().append(sa).append("Deleting Objects").toString(),"object_browser_delete.html");
		addHelpNode(new StringBuffer().append(sa).append("Viewing Objects").toString(),"object_browser_view.html");
		addHelpNode(new StringBuffer().append(sa).append("Object Status").toString(),"object_browser_status.html");

		sa = new StringBuffer().append("Manage Catalog").append(separator).toString();
		addHelpNode(new StringBuffer().append(sa).append("View").toString(),"catalog_view.html");
		addHelpNode(new StringBuffer().append(sa).append("Templates").toString(),"catalog_templates.html");
		addHelpNode(new StringBuffer().append(sa).append("Primary Class").toString(),"catalog_primary_class.html");
		addHelpNode(new StringBuffer().append(sa).append("Primary Attribute").toString(),"catalog_primary_attribute.html");
		addHelpNode(new StringBuffer().append(sa).append("Object Approval").toString(),"catalog_object_approval.html");
		addHelpNode(new StringBuffer().append(sa).append("Joins").toString(),"catalog_joins.html");
		addHelpNode(new StringBuffer().append(sa).append("\"What's New?\"").toString(),"catalog_whats_new.html");

		sa = new StringBuffer().append("Interoperation").append(separator).toString();
		addHelpNode(new StringBuffer().append(sa).append("Creating Interoperations").toString(),"interop_create.html");
		addHelpNode(new StringBuffer().append(sa).append("Listing Objects").toString(),"interop_list.html");
		addHelpNode(new StringBuffer().append(sa).append("Interoperation Logs").toString(),"interop_log.html");
		addHelpNode(new StringBuffer().append(sa).append("Starting Updates").toString(),"interop_update.html");
		addHelpNode(new StringBuffer().append(sa).append("Deleting Interoperations").toString(),"interop_delete.html");
		addHelpNode(new StringBuffer().append(sa).append("Setting Update Intervals").toString(),"interop_intervals.html");

		sa = new StringBuffer().append("Repository Properties").append(separator).toString();
		addHelpNode(new StringBuffer().append(sa).append("Data Model Editor").toString(),"properties_data_model_editor.html");
		addHelpNode(new StringBuffer().append(sa).append("Repository Name").toString(),"properties_name.html");
		addHelpNode(new StringBuffer().append(sa).append("Repository Contact").toString(),"properties_contact.html");
		addHelpNode(new StringBuffer().append(sa).append("Repository Password").toString(),"properties_password.html");

		docTree.addTreeSelectionListener(new TreeSelectionListener() {

			public void valueChanged(TreeSelectionEvent e) {

				DefaultMutableTreeNode node = (DefaultMutableTreeNode)
	                                           docTree.getLastSelectedPathComponent();

				// The selection can be empty, for example after it is cleared.
				if (node == null) return;

				ribInterface.showStatus("Accessing network...");
				ribInterface.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

				// Every node built in this class carries a helpInfo, so this cast holds for all of
				// them.
				helpInfo hi = (helpInfo)node.getUserObject();

				try {
					displayURL(hi.helpURL);
				} catch (Exception ex) {
				}

				// The status text and cursor are reset once displayURL returns.
				ribInterface.showStatus("");
				ribInterface.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

			}

		});

		docTree.setShowsRootHandles(false);
		// Row 0 is the root; expanding it shows the top-level topics, since root handles are
		// hidden.
		docTree.expandRow(0);

		JScrollPane treePane = new JScrollPane(docTree);
		treePane.setViewportBorder(new EtchedBorder());
		this.setBorder(new EtchedBorder());
		this.add(treePane,BorderLayout.WEST);

		JScrollPane html = new JScrollPane(htmlDisplay);
		this.add(html,BorderLayout.CENTER);

		// The Thread object is used only as a Runnable and is never started. After the constructor
		// returns, run executes on the event thread, selects the root, and the listener then loads
		// the welcome page.
		SwingUtilities.invokeLater(new Thread() {
			public void run() {
				docTree.addSelectionRow(0);
			}
		});

	}

	public void addHelpNode(String name, String URL) {

		// A name without the separator becomes a direct child of the root.
		if (name.indexOf(separator) != -1) {

			String sa = name.substring(0,name.lastIndexOf(separator));

			helpInfo hi;
			DefaultMutableTreeNode dmt;
			// The breadth-first walk includes the root. If two nodes share the parent name, the
			// first one reached gets the child.
			Enumeration nodes = top.breadthFirstEnumeration();

			while (nodes.hasMoreElements()) {

				dmt = (DefaultMutableTreeNode) nodes.nextElement();
				hi = (helpInfo) dmt.getUserObject();

				if (hi.name.equals(sa)) {
					dmt.add(new DefaultMutableTreeNode(new helpInfo(name, URL)));
					return;
				}

			}

			// no parent node found: the entry is not added
			return;

		}

		top.add(new DefaultMutableTreeNode(new helpInfo(name, URL)));

	}

	private void displayURL(String URL) {
		try {
			// A load failure is reported to the user instead of being thrown.
			htmlDisplay.setPage(URL);
		} catch (Exception e) {
			ribInterface.showAlert(e.toString());
		}
	}

	public void gotoURL(String URL) {

		// found is set to 1 on the first match, which ends the loop, so only that node is
		// selected.
		int found = 0;
		helpInfo hi;

		DefaultMutableTreeNode dmt;
		Enumeration nodes = top.breadthFirstEnumeration();

		while (nodes.hasMoreElements() && found == 0) {

			dmt = (DefaultMutableTreeNode) nodes.nextElement();
			hi = (helpInfo) dmt.getUserObject();

			// The whole URL is compared, ignoring case, so the caller must pass the full form, for
			// example ribUrl + "/doc/errata.html". If nothing matches, nothing happens.
			if (URL.equalsIgnoreCase(hi.helpURL.toString())) {
				TreeNode[] tn = dmt.getPath();
				TreePath tp = new TreePath(tn);
				docTree.setSelectionPath(tp);
				displayURL(hi.helpURL);
				found = 1;
			}

		}

	}

	/**
	 * Being a non-static inner class, helpInfo reads the enclosing pane's ribInterface and
	 * separator.
	 */
	private class helpInfo {
		public String name;
		public String helpURL;
		public helpInfo(String docTitle, String docURL) {
			name = docTitle;
			// For example, with docURL "errata.html" this gives ribUrl + "/doc/errata.html".
			helpURL = new StringBuffer().append(ribInterface.ribUrl).append("/doc/").append(docURL).toString();
 		}
		public String toString() {
			// JTree uses this as the node label. For "Manage Objects^Object Editor" it gives
			// "Object Editor". A top-level name has no separator, so lastIndexOf returns -1, the
			// start index is 0 and the whole name is shown.
			return name.substring(name.lastIndexOf(separator)+1);
		}
	}

}

/*
 * Checks the help tab's RibHelpPane in two ways. Choosing a topic in its tree loads that topic's
 * page. A HelpButton on another tab switches to the help tab and selects the matching topic.
 * waitForPage polls the shown document's full text for the title, so a page still loading is
 * waited for, not failed.
 */
package org.ixronix.rib;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;

class HelpTest extends AppletTestBase {

	RibHelpPane pane() throws Exception {
		return waitFor("the help pane", () -> (RibHelpPane) find(ri.helpPanel, RibHelpPane.class, p -> true));
	}

	void waitForPage(RibHelpPane pane, String title) throws Exception {
		waitFor(title + " page", () -> pane.htmlDisplay.getDocument().getText(0,
				pane.htmlDisplay.getDocument().getLength()).contains(title));
	}

	@Test
	void topicTreeShowsTheSelectedTopicsPage() throws Exception {
		RibHelpPane pane = pane();
		waitForPage(pane, "Welcome!");
		edt(() -> {
			DefaultMutableTreeNode joins = null;
			// The whole topic tree is walked breadth first. If several nodes read Joins, the last
			// one found is selected.
			for (java.util.Enumeration e = pane.top.breadthFirstEnumeration(); e.hasMoreElements();) {
				DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.nextElement();
				if (n.toString().equals("Joins")) {
					joins = n;
				}
			}
			pane.docTree.setSelectionPath(new TreePath(joins.getPath()));
		});
		waitForPage(pane, "Joins");
	}

	@Test
	void helpButtonsJumpToTheirPage() throws Exception {
		RibHelpPane pane = pane();
		tab("Repository Properties");
		later(() -> find(ri.propertiesPanel, HelpButton.class, b -> true).doClick());
		waitForPage(pane, "Repository Properties");
		// The help button also switches the main tab to the help panel and selects the topic in
		// the tree.
		assertEquals(ri.helpPanel, edt(() -> ri.mainPanel.getSelectedComponent()));
		assertEquals("Repository Properties", edt(() -> pane.docTree.getSelectionPath().getLastPathComponent().toString()));

		tab("Interoperation");
		later(() -> find(ri.interopPanel, HelpButton.class, b -> true).doClick());
		waitForPage(pane, "Interoperation");
		// The page's URL must end with the help file for this topic.
		assertTrue(edt(() -> pane.htmlDisplay.getPage().toString()).endsWith("/doc/interoperation.html"));
	}
}

/*
 * Exercises the Interoperation tab. Interoperations are made either directly through
 * createInterop.pl or through the panel's creation form. They are listed in a RibInteropShell
 * table and changed through its row popup menu. Results are checked both in the table and in the
 * reply from listInterops.pl. partner() builds a repository URL under the same base, so updates
 * and object views can reach that repository.
 */
package org.ixronix.rib;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.WindowEvent;
import java.util.Arrays;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

class InteropTest extends AppletTestBase {

	RibInteropShell shell() throws Exception {
		tab("Interoperation");
		// Only a showing RibInteropShell counts, and waitFor retries until one exists.
		return waitFor("the interoperation list", () -> find(ri.interopPanel, RibInteropShell.class, s -> s.isShowing()));
	}

	String partner() {
		return base + "/cgi-bin/repository.pl?rh=partner";
	}

	void interop(String url, String name) throws Exception {
		// The script answers the plain text ok on success. The interval passed here is the one the
		// table later shows as 1 day.
		assertEquals("ok", post("createInterop.pl", "url", url, "updateInterval", "86400", "interopName", name).trim());
	}

	/** Opens the creation form with the given repository type. */
	JComboBox createForm(RibInteropShell shell, String type) throws Exception {
		click(shell, "Create");
		// The type box is recognised by its item count of two. Its item is chosen before the
		// form's own fields are looked up.
		JComboBox box = waitFor("the type box", () -> find(ri.interopPanel, JComboBox.class, b -> b.getItemCount() == 2));
		edt(() -> box.setSelectedItem(type));
		return box;
	}

	@Test
	void listsInteroperationsSortedAndRefreshes() throws Exception {
		// Zeta is created before Alpha, so the Alpha-first order in the table comes from sorting,
		// not from creation order.
		interop("http://remote.example/cgi-bin/repository.pl?rh=zeta", "Zeta");
		interop(partner(), "Alpha");
		RibInteropShell shell = shell();
		assertEquals(Arrays.asList("Alpha", "Zeta"), ObjectsTest.column(shell.table, 0));
		assertEquals(Arrays.asList("1 day", "1 day"), ObjectsTest.column(shell.table, 1));
		assertEquals(Arrays.asList("never tried", "never tried"), ObjectsTest.column(shell.table, 2));
		// Beta is added only on the server, so it appears in the table only after Refresh, sorted
		// between Alpha and Zeta.
		interop("http://remote.example/cgi-bin/repository.pl?rh=beta", "Beta");
		click(shell, "Refresh");
		waitFor("three rows", () -> shell.table.getRowCount() == 3);
		assertEquals(Arrays.asList("Alpha", "Beta", "Zeta"), ObjectsTest.column(shell.table, 0));
	}

	@Test
	void createsAnInteroperationWithALocalRepository() throws Exception {
		createForm(shell(), "Local repository");
		JComboBox names = waitFor("the repository box", () -> find(ri.interopPanel, JComboBox.class,
				b -> b.getItemCount() == 1));
		assertEquals("Partner Repository", edt(() -> names.getItemAt(0)));
		edt(() -> names.setSelectedIndex(0));
		click(ri.interopPanel, "Submit");
		RibInteropShell shell = waitFor("the list", () -> find(ri.interopPanel, RibInteropShell.class, s -> true));
		waitFor("the new row", () -> shell.table.getRowCount() == 1);
		// The form's default interval shows as 12 hours and is stored as 43200, under the handle
		// partner.
		assertEquals("12 hours", edt(() -> shell.table.getValueAt(0, 1)));
		String list = post("listInterops.pl");
		assertTrue(list.contains("handle=\"partner\"") && list.contains("update_interval=\"43200\""), list);
	}

	@Test
	void refusesAHandleInUseItsOwnHandleAndAMalformedOne() throws Exception {
		interop(partner(), "Partner");
		createForm(shell(), "Remote repository");
		JTextField handle = waitFor("the handle field", () -> find(ri.interopPanel, JTextField.class, JTextField::isShowing));
		// Three refusals are tried in turn: a partner already in use, the repository's own handle
		// demo, and text with no URL scheme. After each error is acknowledged the form stays open
		// for the next try.
		String[][] cases = { { partner(), "already interoperating" },
				{ base + "/cgi-bin/repository.pl?rh=demo", "belongs to the repository" },
				{ "no scheme here", "Malformed URL : no scheme here" } };
		for (String[] c : cases) {
			edt(() -> handle.setText(c[0]));
			click(ri.interopPanel, "Submit");
			answer(c[1], null, "OK");
		}
		// Splitting on the element's opening text yields one more piece than there are elements.
		// So exactly one interoperation remains, the one made at the start.
		assertEquals(1, post("listInterops.pl").split("<interoperation ").length - 1);
	}

	@Test
	void listsAndViewsTheObjectsAnInteroperationBrought() throws Exception {
		interop(partner(), "Partner");
		// Forcing an update fetches the partner's objects, so the objects dialog has entries to
		// list.
		post("forceInteropUpdate.pl", "ih0", "partner");
		RibInteropShell shell = shell();
		edt(() -> shell.table.setRowSelectionInterval(0, 0));
		// Double-clicking the selected row opens the Interoperation objects dialog.
		ObjectsTest.doubleClick(shell.table, 5, 5);
		JList list = waitFor("the objects", () -> find(dialog("Interoperation objects"), JList.class, l -> true));
		assertEquals(Arrays.asList("Bridge Model", "Gene Browser", "Telescope Survey"), edt(() -> Arrays.asList(
				list.getModel().getElementAt(0), list.getModel().getElementAt(1), list.getModel().getElementAt(2))));
		edt(() -> list.setSelectedIndex(1));
		ObjectsTest.doubleClick(list, 5, 5);
		waitFor("the object's page", () -> host.documents.size() == 1);
		// Double-clicking Gene Browser opens that partner object's page in its HTML form.
		assertEquals(base + "/object.pl?rh=partner&oh=2&html=1", host.documents.get(0).toString());
		click(dialog("Interoperation objects"), "Ok");
	}

	@Test
	void updatesShowsTheLogSetsTheIntervalAndDeletes() throws Exception {
		interop(partner(), "Partner");
		RibInteropShell shell = shell();
		edt(() -> shell.table.setRowSelectionInterval(0, 0));
		rowPopup(shell.table, 0, "Start an update");
		// Starting an update first asks for confirmation and then reports that it has started. The
		// status column is polled until it ends in (completed).
		answer("start an update", null, "Yes");
		answer("The update has started", null, "OK");
		waitFor("a completed update", () -> ((String) shell.table.getValueAt(0, 2)).endsWith("(completed)"));

		edt(() -> shell.table.setRowSelectionInterval(0, 0));
		rowPopup(shell.table, 0, "View last update log");
		JTextArea log = waitFor("the log", () -> find(dialog("Interoperation log"), JTextArea.class, t -> true));
		assertTrue(edt(() -> log.getText()).contains("3 objects of class Asset"));
		answer("Interoperation log", null, "Ok");

		edt(() -> shell.table.setRowSelectionInterval(0, 0));
		// Set update interval is a submenu, and choose walks path through it to the 2 hours item.
		// The server stores that choice as 7200.
		rowPopup(shell.table, 0, "Set update interval", "2 hours");
		waitFor("the new interval", () -> "2 hours".equals(shell.table.getValueAt(0, 1)));
		assertTrue(post("listInterops.pl").contains("update_interval=\"7200\""));

		edt(() -> shell.table.setRowSelectionInterval(0, 0));
		rowPopup(shell.table, 0, "Delete");
		JDialog confirm = dialog("delete");
		// Closing the confirmation through its window rather than a button must keep the
		// interoperation, which the next listInterops.pl check confirms.
		edt(() -> confirm.dispatchEvent(new WindowEvent(confirm, WindowEvent.WINDOW_CLOSING)));
		waitFor("the dialog to close", () -> !confirm.isShowing());
		assertTrue(post("listInterops.pl").contains("<interoperation "));
		// A second Delete, answered with Yes, removes the row from both the table and the server.
		rowPopup(shell.table, 0, "Delete");
		answer("delete", null, "Yes");
		waitFor("no rows", () -> shell.table.getRowCount() == 0);
		assertFalse(post("listInterops.pl").contains("<interoperation "));
	}
}

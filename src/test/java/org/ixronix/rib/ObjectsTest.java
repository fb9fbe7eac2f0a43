/*
 * Drives the Manage Objects tab. A RibObjectBrowser lists one class's objects in a table whose
 * header sorts it, and a RibObjectEditor creates, edits and imports objects. The editor shows one
 * input at a time, for the field chosen in its list. The helpers find the browser for a class, the
 * showing editor, and the input of a named field. Objects are seeded and checked through scripts
 * such as createObject.pl, listObjects.pl and object.pl. Each test therefore sees both the Swing
 * side and what the server stored.
 */
package org.ixronix.rib;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.text.JTextComponent;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;

class ObjectsTest extends AppletTestBase {

	RibObjectBrowser browse(String cls) throws Exception {
		tab("Manage Objects");
		JComboBox box = waitFor("the class box", () -> find(ri.objectsPanel, JComboBox.class, b -> true));
		// Selecting a class in the first combo box under the panel shows that class's browser,
		// which browser then waits for.
		edt(() -> box.setSelectedItem(cls));
		return browser(cls);
	}

	RibObjectBrowser browser(String cls) throws Exception {
		// A browser counts only when it shows and its className matches. That way a browser still
		// present for another class is skipped.
		return waitFor("the " + cls + " browser", () -> find(ri.objectsPanel, RibObjectBrowser.class,
				b -> b.className.equals(cls) && b.isShowing()));
	}

	RibObjectEditor editor() throws Exception {
		return waitFor("the object editor", () -> find(ri.objectsPanel, RibObjectEditor.class, Component::isShowing));
	}

	/**
	 * Values are read row by row from the view, so the list follows the table's current sort. They
	 * are cast to String, so the column must hold text.
	 */
	static List<String> column(JTable table, int col) throws Exception {
		return edt(() -> {
			List<String> values = new ArrayList<>();
			for (int r = 0; r < table.getRowCount(); r++) {
				values.add((String) table.getValueAt(r, col));
			}
			return values;
		});
	}

	/** Selects the field in the editor's showing list and answers its input component. */
	static Component field(RibObjectEditor ed, String name) throws Exception {
		// Only a showing list that holds name is used. This matters once a nested editor shows its
		// own field list.
		JList list = waitFor(name + " in a list", () -> find(ed, JList.class,
				l -> l.isShowing() && indexOf(l, name) != -1));
		edt(() -> list.setSelectedIndex(indexOf(list, name)));
		return waitFor(name + "'s field", () -> {
			// Null is returned until addHere has a panel, so waitFor retries. The input is the
			// second child of the first panel, unwrapped from its scroll pane when it has one,
			// e.g. the Domain tree.
			if (ed.addHere.getComponentCount() == 0) {
				return null;
			}
			Component c = ((JPanel) ed.addHere.getComponent(0)).getComponent(1);
			return c instanceof JScrollPane ? ((JScrollPane) c).getViewport().getView() : c;
		});
	}

	static int indexOf(JList list, String name) {
		for (int i = 0; i < list.getModel().getSize(); i++) {
			// The comparison uses equals, so name must match the list entry exactly.
			if (list.getModel().getElementAt(i).equals(name)) {
				return i;
			}
		}
		return -1;
	}

	static void type(Component field, String text) throws Exception {
		edt(() -> ((JTextComponent) field).setText(text));
	}

	static String texts(RibObjectEditor ed, String name) throws Exception {
		return edt(() -> ((JTextComponent) field(ed, name)).getText());
	}

	@Test
	void listsAClassSortedByNameOrByAClickedHeaderAndSwitchesClass() throws Exception {
		createObject("Asset", "Zebra");
		// Objects are created out of order and in mixed case, and apple is made unapproved. The
		// expected first order, apple, Mango, Zebra, ignores case.
		String apple = createObject("Asset", "apple");
		createObject("Asset", "Mango");
		post("unapproveObjects.pl", "objectClass", "Asset", "oh0", apple);
		RibObjectBrowser b = browse("Asset");
		assertEquals(Arrays.asList("apple", "Mango", "Zebra"), column(b.table, 0));

		// Clicking the header of column 2, the status, sorts approved before not approved. Rows
		// with equal status keep their earlier name order, Mango before Zebra.
		Rectangle status = edt(() -> b.table.getTableHeader().getHeaderRect(2));
		edt(() -> b.table.getTableHeader().dispatchEvent(new MouseEvent(b.table.getTableHeader(),
				MouseEvent.MOUSE_CLICKED, 0, 0, status.x + 5, status.y + 5, 1, false, MouseEvent.BUTTON1)));
		assertEquals(Arrays.asList("Mango", "Zebra", "apple"), column(b.table, 0));
		assertEquals(Arrays.asList("approved", "approved", "not approved"), column(b.table, 2));

		createObject("Asset", "Kiwi");
		click(b, "Refresh");
		// The browser is looked up again on each try, since Refresh may replace it. It is returned
		// once it shows four rows, back in name order.
		RibObjectBrowser refreshed = waitFor("Kiwi", () -> browser("Asset").table.getRowCount() == 4 ? browser("Asset") : null);
		assertEquals(Arrays.asList("apple", "Kiwi", "Mango", "Zebra"), column(refreshed.table, 0));

		edt(() -> refreshed.classCombo.setSelectedItem("Organization"));
		// The seed data holds no Organization objects.
		assertEquals(0, edt(() -> browser("Organization").table.getRowCount()));

		// The stored configuration is kept, then replaced by a bare rib element. Switching class
		// then fails with a parse error. Afterwards the saved text is restored and Refresh shows
		// the Asset browser again.
		String model = get("/demo/config.xml");
		post("editConfig.pl", "newConfig", "<rib version=\"2.1\"/>");
		RibObjectBrowser organization = browser("Organization");
		edt(() -> organization.classCombo.setSelectedItem("Asset"));
		answer("Cannot parse repository configuration", null, "OK");
		post("editConfig.pl", "newConfig", model);
		click(browser("Asset"), "Refresh");
		waitFor("the class box again", () -> browser("Asset").classCombo != null);
	}

	@Test
	void createsAnObjectWithEveryKindOfField() throws Exception {
		click(browse("Asset"), "Create");
		RibObjectEditor ed = editor();
		// Save Object stays disabled until the required Name is filled.
		assertFalse(edt(() -> button(ed, "Save Object").isEnabled()));
		type(field(ed, "Name"), "Sky Atlas");
		type(field(ed, "Description"), "Maps of the sky");
		type(field(ed, "Homepage"), "atlas.example/sky");
		type(field(ed, "Contact"), "atlas@demo.example");
		// Released already holds a value when the editor opens.
		assertTrue(edt(() -> ((JTextComponent) field(ed, "Released")).getText().length() > 0));
		JTree domain = (JTree) field(ed, "Domain");
		edt(() -> {
			// After the first row is expanded, row 2 is Physics. The stored value later reads
			// Science!Physics.
			domain.expandRow(0);
			domain.setSelectionRow(2);
		});
		assertEquals("Physics", edt(() -> domain.getSelectionPath().getLastPathComponent().toString()));

		// Choosing the relationship field shows its New... and Browse... buttons.
		field(ed, "developer.Organization");
		click(ed, "New...");
		waitFor("the nested editor", () -> find(ed, JList.class, l -> l.isShowing() && indexOf(l, "Address") != -1));
		type(field(ed, "Name"), "Dropped");
		// Cancel closes the nested Organization editor without storing Dropped.
		click(ed, "Cancel");
		click(ed, "New...");
		waitFor("the nested editor", () -> find(ed, JList.class, l -> l.isShowing() && indexOf(l, "Address") != -1));
		type(field(ed, "Name"), "Acme Lab");
		click(ed, "Save Object");
		JTextComponent link = (JTextComponent) waitFor("the new object's link", () -> {
			Component c = field(ed, "developer.Organization");
			return ((JTextComponent) c).getText().startsWith("http://") ? c : null;
		});
		// Ampersands in the link appear escaped in the stored XML, so the expected text is escaped
		// the same way.
		String acme = edt(() -> link.getText()).replace("&", "&amp;");
		click(ed, "Add Field");
		waitFor("a second relationship field", () -> ed.addHere.getComponentCount() == 2);
		click(ed, "Browse...");
		JComboBox browsed = waitFor("the browsed objects", () -> find(ed.addHere, JComboBox.class, c -> true));
		// Browse... lists existing objects of the related class, with Acme Lab already selected.
		assertEquals("Acme Lab", edt(() -> browsed.getSelectedItem()));
		click(ed, "Add Field");
		waitFor("a third relationship field", () -> ed.addHere.getComponentCount() == 3);
		click(ed, "New...");
		type(field(ed, "Name"), "Beta Works");
		click(ed, "Save Object");
		waitFor("the second new object's link", () -> ((JTextComponent) field(ed, "developer.Organization")).getText().startsWith("http://"));
		// This Save Object stores the asset itself, with three relationship entries.
		click(ed, "Save Object");

		RibObjectBrowser b = browser("Asset");
		assertEquals(Arrays.asList("Sky Atlas"), column(b.table, 0));
		// Column 4, read through the sorter, gives the handle that object.pl needs.
		String xml = get("/object.pl?rh=demo&oh=" + edt(() -> b.sorter.getValueAt(0, 4)));
		for (String part : new String[] { ">Maps of the sky<", ">http://atlas.example/sky<", ">atlas@demo.example<",
				">Science!Physics<", "name=\"Released\"", ">" + acme + "<", ">" + acme + "</relationship><relationship" }) {
			assertTrue(xml.contains(part), part + " in " + xml);
		}
	}

	@Test
	void saveWaitsUntilEveryRequiredFieldIsFilled() throws Exception {
		click(browse("Asset"), "Create");
		RibObjectEditor ed = editor();
		// Filling Description alone leaves Save disabled. Clearing Name disables it again, so Save
		// follows Name only.
		type(field(ed, "Description"), "No name yet");
		assertFalse(edt(() -> button(ed, "Save Object").isEnabled()));
		type(field(ed, "Name"), "Named");
		assertTrue(edt(() -> button(ed, "Save Object").isEnabled()));
		type(field(ed, "Name"), "");
		assertFalse(edt(() -> button(ed, "Save Object").isEnabled()));
	}

	@Test
	void editsAnObjectFilledFromTheStoredOne() throws Exception {
		String oh = createObject("Asset", "Old Name");
		RibObjectBrowser b = browse("Asset");
		edt(() -> b.table.setRowSelectionInterval(0, 0));
		// Double-clicking the selected row opens the editor filled from the stored object.
		doubleClick(b.table, 5, 5);
		RibObjectEditor ed = editor();
		assertEquals("Old Name", texts(ed, "Name"));
		type(field(ed, "Name"), "New Name");
		click(ed, "Save Object");
		assertEquals(Arrays.asList("New Name"), column(browser("Asset").table, 0));
		assertTrue(get("/object.pl?rh=demo&oh=" + oh).contains(">New Name<"));
	}

	/**
	 * Import asks for a URL in a dialog and opens the editor filled from that object. Saving it
	 * adds the object to the Asset list.
	 */
	void importAndSave(String url, String name) throws Exception {
		click(browse("Asset"), "Import");
		answer("URL", url, "OK");
		RibObjectEditor ed = editor();
		assertEquals(name, texts(ed, "Name"));
		click(ed, "Save Object");
		waitFor(name + " in the list", () -> column(browser("Asset").table, 0).contains(name));
	}

	@Test
	void importsAnotherRepositorysObject() throws Exception {
		// The partner's object is imported over HTTP first. A copy written to a temp file is then
		// imported through a file URL with ?html=1 added.
		importAndSave(base + "/object.pl?rh=partner&oh=2&html=1", "Gene Browser");
		assertTrue(post("listObjects.pl", "class", "Asset").contains("name=\"Gene Browser\""));
		File copy = File.createTempFile("object", ".xml");
		copy.deleteOnExit();
		Files.writeString(copy.toPath(), get("/object.pl?rh=partner&oh=1"));
		importAndSave(copy.toURI().toString().replace("file:/", "file:///") + "?html=1", "Telescope Survey");
	}

	@Test
	void importsAnOldFormatObject() throws Exception {
		File old = File.createTempFile("old", ".html");
		old.deleteOnExit();
		// Fields sit in META tags named rib.<field>, and the relationship sits in a LINK tag named
		// rib.relationship.<field>.
		Files.writeString(old.toPath(), "<html>\n<HEAD><TITLE>Old</TITLE>\n"
				+ "<META name=\"rib.Name\" content=\"Old Survey\">\n"
				+ "<META name=\"rib.Description\" content=\"From the old catalog\">\n"
				+ "<LINK rel=\"rib.relationship.developer.Organization\" href=\"http://old.example/org?rh=old&oh=1\">\n"
				+ "</HEAD><body>Old</body></html>\n");
		importAndSave(old.toURI().toString().replace("file:/", "file:///"), "Old Survey");
		String list = post("listObjects.pl", "class", "Asset");
		// The handle is the text between the first handle=" and the following " last in
		// listObjects.pl's reply.
		String oh = list.substring(list.indexOf("handle=\"") + 8, list.indexOf("\" last"));
		String xml = get("/object.pl?rh=demo&oh=" + oh);
		assertTrue(xml.contains(">From the old catalog<") && xml.contains(">http://old.example/org?rh=old"), xml);
	}

	@Test
	void deletesAndApprovesTheSelectedObjects() throws Exception {
		// With approval required, new objects start as not approved.
		post("requireObjectApproval.pl", "required", "true");
		createObject("Asset", "pear");
		String apple = createObject("Asset", "apple");
		createObject("Asset", "fig");
		RibObjectBrowser b = browse("Asset");
		assertEquals(Arrays.asList("not approved", "not approved", "not approved"), column(b.table, 2));

		edt(() -> b.table.setRowSelectionInterval(0, 2));
		// The popup acts on all three selected rows, and the confirmation names their count.
		rowPopup(b.table, 0, "Set status", "Approved");
		answer("approve the 3", null, "Yes");
		waitFor("approved rows", () -> column(b.table, 2).equals(Arrays.asList("approved", "approved", "approved")));

		// In name order row 0 is apple. Deleting it leaves fig and pear, and listObjects.pl no
		// longer names its handle.
		edt(() -> b.table.setRowSelectionInterval(0, 0));
		rowPopup(b.table, 0, "Delete");
		answer("delete the selected object", null, "Yes");
		waitFor("two rows", () -> b.table.getRowCount() == 2);
		assertEquals(Arrays.asList("fig", "pear"), column(b.table, 0));
		assertFalse(post("listObjects.pl", "class", "Asset").contains("handle=\"" + apple + "\""));
	}

	@Test
	void viewsAnObjectAsHtmlOrXml() throws Exception {
		String oh = createObject("Asset", "Viewed");
		RibObjectBrowser b = browse("Asset");
		edt(() -> b.table.setRowSelectionInterval(0, 0));
		String url = base + "/object.pl?rh=demo&oh=" + oh;
		rowPopup(b.table, 0, "View", "HTML");
		waitFor("the HTML view", () -> host.documents.size() == 1);
		rowPopup(b.table, 0, "View", "XML");
		waitFor("the XML view", () -> host.documents.size() == 2);
		// View HTML adds html=1 to the object URL, and View XML opens the plain one.
		assertEquals(Arrays.asList(url + "&html=1", url), Arrays.asList(host.documents.get(0).toString(),
				host.documents.get(1).toString()));
	}

	@Test
	void attachesARepositoryFile() throws Exception {
		createObject("Asset", "With File");
		RibObjectBrowser b = browse("Asset");
		edt(() -> b.table.setRowSelectionInterval(0, 0));
		rowPopup(b.table, 0, "Attach File");
		RibFileChooser chooser = (RibFileChooser) dialog("Attach file...");
		// The chooser lists the repository's stored files from its list model.
		assertEquals(Arrays.asList("calibration.csv", "field-notes.txt", "survey-plan.txt"),
				edt(() -> Arrays.asList(((javax.swing.DefaultListModel) chooser.model).toArray())));
		edt(() -> chooser.fileList.setSelectedValue("field-notes.txt", false));
		click(chooser, "Attach");
		// The attached file's name shows in column 3 of the object's row.
		waitFor("the File column", () -> "field-notes.txt".equals(b.table.getValueAt(0, 3)));
	}
}

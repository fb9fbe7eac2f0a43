/*
 * Drives the applet's Repository Properties tab through its Swing components and checks what
 * reaches the server. Most tests open the data model editor from the tab's action box. They reach
 * a tree node by its labels, pick items from that node's popup menu and answer the dialogs that
 * follow. They then save and re-read /demo/config.xml to check the stored model. Helpers that read
 * or change Swing state wrap that work in edt or later. The last test instead fills the name,
 * contact and password forms and checks the stored values through info.
 */
package org.ixronix.rib;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Rectangle;
import java.io.StringReader;
import java.util.Enumeration;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;

class PropertiesTest extends AppletTestBase {

	/**
	 * Selects the named entry in the first combo box of the properties panel. The selection is
	 * queued with later and not run through edt, so callers wait for its result separately, as
	 * editor() does.
	 */
	void action(String name) throws Exception {
		tab("Repository Properties");
		JComboBox box = waitFor("the action box", () -> find(ri.propertiesPanel, JComboBox.class, b -> true));
		later(() -> box.setSelectedItem(name));
	}

	/**
	 * Returns the first RibConfigEditor that appears in the properties panel after Data Model
	 * Editor is chosen.
	 */
	RibConfigEditor editor() throws Exception {
		action("Data Model Editor");
		return waitFor("the data model editor", () -> find(ri.propertiesPanel, RibConfigEditor.class, e -> true));
	}

	/** The tree node reached from RigObject's node through the children named names. */
	static DefaultMutableTreeNode node(RibConfigEditor ed, String... names) throws Exception {
		// With no names the RigObject node itself comes back.
		return edt(() -> {
			DefaultMutableTreeNode n = ed.rigObjectNode;
			for (String name : names) {
				DefaultMutableTreeNode next = null;
				for (Enumeration e = n.children(); e.hasMoreElements();) {
					DefaultMutableTreeNode child = (DefaultMutableTreeNode) e.nextElement();
					// Children are matched on their toString label, and the loop does not stop at
					// a match, so if two children share a label the last one is taken.
					if (child.toString().equals(name)) {
						next = child;
					}
				}
				// A label missing at any level gives null; the tests use this to assert that a
				// deleted node is gone.
				if (next == null) {
					return null;
				}
				n = next;
			}
			return n;
		});
	}

	/**
	 * The names must lead to an existing node, since a null from node() fails at getPath.
	 */
	static void treePopup(RibConfigEditor ed, String[] names, String... items) throws Exception {
		TreePath path = new TreePath(node(ed, names).getPath());
		Rectangle r = edt(() -> {
			// The path is expanded and scrolled into view first, because JTree gives no bounds for
			// a row that is not viewable.
			ed.jtree.makeVisible(path);
			ed.jtree.scrollPathToVisible(path);
			return ed.jtree.getPathBounds(path);
		});
		// Clicks 5 pixels in from the row's left edge at its vertical middle; bounds x=40, y=80,
		// height=18 give the point (45, 89). Each item names one menu level, as "Status" and then
		// "required".
		popup(ed.jtree, r.x + 5, r.y + r.height / 2, items);
	}

	/**
	 * Turns the labels into an array, so that treePopup can tell the node path apart from the menu
	 * items that follow it as varargs.
	 */
	static String[] path(String... names) {
		return names;
	}

	RibConfig stored() throws Exception {
		// Fetches the file anew on each call, so the result reflects only what the server holds at
		// that moment.
		RibConfig config = new RibConfig(new StringReader(get("/demo/config.xml")));
		config.parse();
		return config;
	}

	void save(RibConfigEditor ed) throws Exception {
		click(ed, "Save");
		answer("Are you sure that you want to save", null, "Yes");
		// The editor leaving the panel marks the end of the save, so later reads of the file see
		// the new model.
		waitFor("the editor to close", () -> find(ri.propertiesPanel, RibConfigEditor.class, e -> true) == null);
	}

	@Test
	void addsASubclassWithAnAttributeTermsAndARelationshipAndSavesThem() throws Exception {
		RibConfigEditor ed = editor();
		String[] asset = { "Subclasses", "Asset" };
		treePopup(ed, path("Subclasses", "Asset", "Subclasses"), "Add a new subclass");
		answer("New class name:", "Dataset", "OK");
		String[] dataset = { "Subclasses", "Asset", "Subclasses", "Dataset" };
		treePopup(ed, path("Subclasses", "Asset", "Subclasses", "Dataset", "Attributes"), "Add a new attribute");
		answer("New attribute name:", "Format", "OK");
		treePopup(ed, path("Subclasses", "Asset", "Subclasses", "Dataset", "Attributes", "Format"), "Add a vocabulary term");
		answer("New vocabulary term:", "Tabular", "OK");
		treePopup(ed, path("Subclasses", "Asset", "Subclasses", "Dataset", "Attributes", "Format", "Tabular"),
				"Add a subvocabulary term");
		answer("New vocabulary term:", "CSV", "OK");
		treePopup(ed, path("Subclasses", "Asset", "Subclasses", "Dataset", "Relationships"), "Add a new relationship");
		answer("New relationship name:", "source", "OK");
		// A new relationship opens a list of destination classes; the choice is made on the list
		// itself before Ok is pressed.
		JList classes = waitFor("the destination classes", () -> find(dialog("Destination class"), JList.class, l -> true));
		edt(() -> classes.setSelectedValue("Organization", false));
		answer("Destination class", null, "Ok");
		// The editor must count the model as changed before saving.
		assertTrue(edt(() -> ed.am_dirty()));
		save(ed);

		RibConfig config = stored();
		RibClass ds = config.getClass("Dataset");
		assertEquals("Asset", ds.getExtends());
		// Dataset defines no Name attribute itself, so this checks the one it inherits through
		// Asset from RigObject.
		assertEquals("string", ds.getAttribute("Name").getDtype());
		RibVocabularyTerm tabular = (RibVocabularyTerm) ds.getAttribute("Format").getVocabulary().getChildren().get(0);
		assertEquals("Tabular", tabular.getTerm());
		assertEquals("CSV", ((RibVocabularyTerm) tabular.getChildren().get(0)).getTerm());
		// A relationship is keyed by its name, a dot and its destination, so "source" to
		// Organization is stored as "source.Organization".
		assertEquals("Organization", ds.getRelationship("source.Organization").getDest());
	}

	@Test
	void setsAttributeAndRelationshipPropertiesAndDeletesThem() throws Exception {
		RibConfigEditor ed = editor();
		String[] homepage = path("Subclasses", "Asset", "Attributes", "Homepage");
		treePopup(ed, homepage, "Description...");
		// The description is typed with spaces around it, and the check below expects it stored as
		// "Its web site".
		answer("Description of Homepage", "  Its web site  ", "Ok");
		treePopup(ed, homepage, "Alternate name...");
		answer("Alternate name", "Site", "OK");
		treePopup(ed, homepage, "Status", "required");
		// Making a field required asks for confirmation, which is answered Yes.
		answer("Making this change", null, "Yes");
		treePopup(ed, homepage, "Display", "don't show in catalog");
		treePopup(ed, homepage, "Cardinality", "multiple");
		treePopup(ed, homepage, "Data type", "Email");
		String[] developer = path("Subclasses", "Asset", "Relationships", "developer.Organization");
		treePopup(ed, developer, "Description...");
		answer("Description of developer.Organization", "The makers", "Ok");
		treePopup(ed, developer, "Cardinality", "single");
		treePopup(ed, developer, "Status", "required");
		answer("Making this change", null, "Yes");
		treePopup(ed, path("Subclasses", "Asset", "Attributes", "Domain", "Science", "Physics"), "Delete this term");
		answer("delete this term", null, "Yes");
		treePopup(ed, path("Subclasses", "Asset", "Attributes", "Released"), "Delete this attribute");
		answer("delete this attribute", null, "Yes");
		save(ed);

		RibClass asset = stored().getClass("Asset");
		RibAttribute a = asset.getAttribute("Homepage");
		// The menu labels are stored as codes: "required" as req, "don't show in catalog" as
		// noshow, "multiple" as mult and "Email" as email.
		assertEquals("Its web site|Site|req|noshow|mult|email", a.getDesc() + "|" + a.getAlt() + "|" + a.getStatus()
				+ "|" + a.getDisplay() + "|" + a.getCardinality() + "|" + a.getDtype());
		RibRelationship r = asset.getRelationship("developer.Organization");
		assertEquals("The makers|req|single", r.getDesc() + "|" + r.getStatus() + "|" + r.getCardinality());
		RibVocabularyTerm science = (RibVocabularyTerm) asset.getAttribute("Domain").getVocabulary().getChildren().get(0);
		// Once Physics is deleted, exactly one term remains under Science.
		assertEquals(1, science.getChildren().size());
		assertNull(asset.getAttribute("Released"));
	}

	@Test
	void deletingAClassDropsItsSubclassesAndTheRelationshipsToThem() throws Exception {
		RibConfigEditor ed = editor();
		treePopup(ed, path("Subclasses", "Organization", "Subclasses"), "Add a new subclass");
		answer("New class name:", "Lab", "OK");
		// Adds two relationships on RigObject itself, both pointing to Organization, so that
		// deleting the class must also remove them.
		for (String name : new String[] { "maker", "owner" }) {
			treePopup(ed, path("Relationships"), "Add a new relationship");
			answer("New relationship name:", name, "OK");
			JList classes = waitFor("the destination classes", () -> find(dialog("Destination class"), JList.class, l -> true));
			edt(() -> classes.setSelectedValue("Organization", false));
			answer("Destination class", null, "Ok");
		}
		treePopup(ed, path("Subclasses", "Organization"), "Delete this class");
		answer("delete this class", null, "Yes");
		// The class node, Asset's relationship to it and both new RigObject relationships must all
		// be gone from the tree before saving.
		assertNull(node(ed, "Subclasses", "Organization"));
		assertNull(node(ed, "Subclasses", "Asset", "Relationships", "developer.Organization"));
		assertEquals(0, edt(() -> node(ed, "Relationships").getChildCount()));
		save(ed);
		RibConfig config = stored();
		assertNull(config.getClass("Organization"));
		assertNull(config.getClass("Lab"));
		assertNull(config.getClass("Asset").getRelationship("developer.Organization"));
		// No "Organization" text at all may remain in the stored file, so Lab, which extends it,
		// goes as well.
		assertFalse(get("/demo/config.xml").contains("Organization"));
	}

	@Test
	void refusesAClassNameInUseAndOverridingName() throws Exception {
		RibConfigEditor ed = editor();
		treePopup(ed, path("Subclasses", "Organization", "Subclasses"), "Add a new subclass");
		// "Asset" is already a class name; after the error the name prompt comes back and is
		// cancelled.
		answer("New class name:", "Asset", "OK");
		answer("not already in use", null, "OK");
		answer("New class name:", null, "Cancel");
		treePopup(ed, path("Subclasses", "Asset", "Attributes"), "Add a new attribute");
		// A space is refused; the empty name tried next is refused with a different message.
		answer("New attribute name:", "Two words", "OK");
		answer("only alphabetic characters", null, "OK");
		answer("New attribute name:", "", "OK");
		answer("must start with an alphabetic character", null, "OK");
		treePopup(ed, path("Subclasses", "Asset", "Attributes"), "Add a new attribute");
		// Name comes from RigObject and may not be overridden in Asset.
		answer("New attribute name:", "Name", "OK");
		answer("cannot be overridden", null, "OK");
		assertEquals(0, edt(() -> node(ed, "Subclasses", "Organization", "Subclasses").getChildCount()));
		// The ternary turns the contains test into "" or null, so the assertion passes only when
		// Name is not one of Asset's own attributes.
		assertNull(edt(() -> ed.ribConfig.getClass("Asset").getNativeAttributeNames().contains("Name") ? "" : null));
		// None of the refused attempts may count as a change.
		assertFalse(edt(() -> ed.am_dirty()));
	}

	@Test
	void importsAModelFromAUrlAndCancelDropsIt() throws Exception {
		// Keeps the stored file so it can be compared after the import is cancelled.
		String before = get("/demo/config.xml");
		RibConfigEditor ed = editor();
		click(ed, "Import...");
		answer("Importing a data model", null, "Yes");
		answer("URL", base + "/partner/config.xml", "OK");
		// The import counts as done once the editor reports a change and the imported model has an
		// Asset class.
		waitFor("the imported model", () -> ed.am_dirty() && ed.ribConfig.getClass("Asset") != null);
		click(ed, "Cancel");
		waitFor("the editor to close", () -> find(ri.propertiesPanel, RibConfigEditor.class, e -> true) == null);
		// Cancel must leave the stored file unchanged, character for character.
		assertEquals(before, get("/demo/config.xml"));
	}

	@Test
	void leavingTheTabWithChangesOffersToSaveThem() throws Exception {
		RibConfigEditor ed = editor();
		treePopup(ed, path("Subclasses", "Asset", "Attributes", "Contact"), "Display", "don't show in catalog");
		waitFor("a change", () -> ed.am_dirty());
		// Leaving for the first tab with unsaved changes first asks whether to save, and Yes then
		// leads to the usual save confirmation.
		later(() -> ri.mainPanel.setSelectedIndex(0));
		answer("has not been saved", null, "Yes");
		answer("Are you sure that you want to save", null, "Yes");
		// The condition fetches the file anew each time it is checked, so it waits until the save
		// has reached the server.
		waitFor("the saved model", () -> stored().getClass("Asset").getAttribute("Contact").getDisplay().equals("noshow"));
	}

	@Test
	void changesTheNameContactAndPassword() throws Exception {
		// "abcde" has five characters and is refused, so the password only changes with "longer1".
		String[][] forms = { { "Change Name", "Renamed Repository" }, { "Change Contact", "new@demo.example" },
				{ "Change Password", "abcde" }, { "Change Password", "longer1" } };
		for (String[] form : forms) {
			action(form[0]);
			JTextField field = waitFor("the form", () -> find(ri.propertiesPanel, JTextField.class, f -> f.isShowing()));
			edt(() -> field.setText(form[1]));
			click(ri.propertiesPanel, "Submit");
			// Only the "abcde" entry is shorter than six characters, so only it gets the refusal
			// dialog.
			if (form[1].length() < 6) {
				answer("at least six characters", null, "OK");
			}
		}
		waitFor("the new password", () -> "longer1".equals(ri.repoPasswd));
		// The post at this point is expected to be refused; owner takes the new password before
		// the info lookups.
		assertTrue(post("catalogInfo.pl").contains("Incorrect password"));
		owner = "longer1";
		assertEquals("Renamed Repository", info("name"));
		assertEquals("new@demo.example", info("contact"));
	}
}

/*
 * Drives the Manage Catalog tab through its real buttons, popup menus and dialogs, then checks
 * what reached the server by reading stored files with get or by posting to scripts such as
 * catalogInfo.pl and getCatalogPasswd.pl. Each test starts with catalog(), which selects the tab
 * and waits for the panel's Catalog Password... button. That wait means the later lookups find a
 * built panel. Clicks that can open a modal dialog go through click or later, so the test thread
 * stays free to answer the dialog with answer.
 */
package org.ixronix.rib;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;

class CatalogTest extends AppletTestBase {

	void catalog() throws Exception {
		tab("Manage Catalog");
		// waitFor retries every 50 ms for up to 300 tries. A panel that never builds therefore
		// fails here with a timeout message rather than with a null lookup later on.
		waitFor("the catalog panel", () -> button(ri.catalogPanel, "Catalog Password...") != null);
	}

	/** The Yes or No button of the catalog setting whose label starts with setting. */
	AbstractButton radio(String setting, String label) throws Exception {
		// A setting row is a JPanel of exactly three components whose first holds the label text.
		// Only the first such row whose text starts with setting is searched for label, so the
		// prefix must pick out one row.
		return edt(() -> button(find(ri.catalogPanel, JPanel.class,
				p -> p.getComponentCount() == 3 && text(p.getComponent(0)).startsWith(setting)), label));
	}

	/**
	 * Edit Template shows a popup menu and choose clicks the item named which. The dialog is then
	 * found by its title and cast to the editor class.
	 */
	RibTemplateEditor template(String which) throws Exception {
		catalog();
		click(ri.catalogPanel, "Edit Template");
		choose(which);
		RibTemplateEditor ed = (RibTemplateEditor) dialog("Template Editor");
		// The text may arrive after the dialog shows. Waiting for the <!-- RIB --> marker makes
		// sure the stored template is loaded before a test replaces it.
		waitFor("the template text", () -> ed.jTextArea.getText().contains("<!-- RIB -->"));
		return ed;
	}

	@Test
	void viewsTheCatalogPages() throws Exception {
		catalog();
		String[] items = { "Catalog", "Join", "Search", "Advanced Search", "What's New" };
		for (String item : items) {
			// View is clicked once per item because choose hides every showing popup menu before
			// it clicks the item.
			click(ri.catalogPanel, "View");
			choose(item);
		}
		// The host records each shown document in order. Comparing the two lists as strings checks
		// both the URLs and their order, e.g. the second entry must be base + "/join.pl?rh=demo".
		waitFor("five pages", () -> host.documents.size() == 5);
		List<String> urls = new ArrayList<>();
		for (String s : new String[] { "catalog", "join", "search", "advancedSearch", "whatsNew" }) {
			urls.add(base + "/" + s + ".pl?rh=demo");
		}
		assertEquals(urls.toString(), host.documents.toString());
	}

	@Test
	void editsATemplateAndShowsTheSubstitutionKeys() throws Exception {
		RibTemplateEditor ed = template("Join");
		click(ed, "View Substitution Keys");
		// The keys view takes the text area's place: the key list shows while Save is hidden.
		// Return to template swaps back.
		waitFor("the keys", () -> ed.key.isShowing() && !ed.saveButton.isShowing());
		assertTrue(edt(() -> ed.key.getText()).contains("REPOSITORY_HANDLE"));
		click(ed, "Return to template");
		waitFor("the template", () -> ed.jTextArea.isShowing());
		// The leading spaces and the trailing newline are stripped on save, since the stored file
		// is compared without them.
		edt(() -> ed.jTextArea.setText("  <html><body>Join us <!-- RIB --></body></html>\n"));
		click(ed, "Save");
		waitFor("the editor to close", () -> !ed.isShowing());
		assertEquals("<html><body>Join us <!-- RIB --></body></html>", get("/demo/join_template.html"));
	}

	@Test
	void refusesAnEmptyTemplateAndOneWithoutTheMarker() throws Exception {
		RibTemplateEditor ed = template("Search");
		// The stored copy is read first, so the final check proves that neither refused save wrote
		// anything.
		String stored = get("/demo/search_template.html");
		// Text holding only blanks and a newline counts as empty, which gives the first refusal.
		edt(() -> ed.jTextArea.setText(" \n "));
		click(ed, "Save");
		answer("Can't save an empty template", null, "OK");
		edt(() -> ed.jTextArea.setText("<html>no marker</html>"));
		click(ed, "Save");
		answer("Template must contain <!-- RIB -->", null, "OK");
		// After both refusals the editor is still open and Save is disabled.
		assertTrue(edt(() -> ed.isShowing() && !ed.saveButton.isEnabled()));
		assertEquals(stored, get("/demo/search_template.html"));
	}

	@Test
	void changesThePrimaryAttributeThenThePrimaryClass() throws Exception {
		catalog();
		// Collecting the Change buttons in component order makes index 0 the primary-class button
		// and index 1 the primary-attribute button, as the rest of the test uses them.
		AbstractButton[] change = edt(() -> {
			List<Component> buttons = new ArrayList<>();
			for (Component c : all(ri.catalogPanel)) {
				if (text(c).equals("Change")) {
					buttons.add(c);
				}
			}
			return buttons.toArray(new AbstractButton[0]);
		});
		later(change[1]::doClick);
		// The two boxes are told apart by their first item, a prompt that contains attribute here
		// and class for the other box.
		JComboBox attrs = waitFor("the attribute box", () -> find(ri.catalogPanel, JComboBox.class,
				b -> b.isVisible() && b.getItemCount() > 0 && b.getItemAt(0).toString().contains("attribute")));
		// Two items means the prompt plus Audience, the one attribute on offer.
		assertEquals(2, edt(attrs::getItemCount));
		assertEquals("Audience", edt(() -> attrs.getItemAt(1)));
		// The selection runs later because it opens a confirmation dialog, which answer then
		// accepts.
		later(() -> attrs.setSelectedItem("Audience"));
		answer("Confirm new primary attribute", null, "Yes");
		// catalogInfo.pl is polled because the change may reach the server only after the dialog
		// closes.
		waitFor("the new primary attribute", () -> info("primary_attribute").equals("Audience"));

		later(change[0]::doClick);
		JComboBox classes = waitFor("the class box", () -> find(ri.catalogPanel, JComboBox.class,
				b -> b.isVisible() && b.getItemCount() > 0 && b.getItemAt(0).toString().contains("class")));
		assertEquals(Arrays.asList("--Choose a new primary class--", "Organization"), edt(() -> Arrays.asList(
				classes.getItemAt(0), classes.getItemAt(1))));
		later(() -> classes.setSelectedItem("Organization"));
		answer("Confirm new primary class", null, "Yes");
		waitFor("the new primary class", () -> find(ri.catalogPanel, JLabel.class,
				l -> l.getText().equals("Primary class is Organization")));
		// Changing the primary class clears the primary attribute, which catalogInfo.pl then
		// reports as an empty value.
		assertEquals("Organization", info("primary_class"));
		assertEquals("", info("primary_attribute"));
	}

	@Test
	void setsTheThreeCatalogFlags() throws Exception {
		catalog();
		// Each click is checked through catalogInfo.pl, which reports 1 or 0. Object approval is
		// set and then cleared to show that one flag moves both ways.
		later(radio("Require object approval", "Yes")::doClick);
		waitFor("approval required", () -> info("object_approval_required").equals("1"));
		later(radio("Enable joins", "No")::doClick);
		waitFor("joins disabled", () -> info("join_enabled").equals("0"));
		later(radio("Enable \"What's New\"", "Yes")::doClick);
		waitFor("what's new enabled", () -> info("whats_new_enabled").equals("1"));
		later(radio("Require object approval", "No")::doClick);
		waitFor("approval not required", () -> info("object_approval_required").equals("0"));
	}

	@Test
	void showsAndStoresTheCatalogPassword() throws Exception {
		catalog();
		click(ri.catalogPanel, "Catalog Password...");
		// The dialog's text field is filled in advance with the current catalog password.
		assertEquals("browse1", edt(() -> find(dialog("Catalog password:"), JTextComponent.class, t -> true).getText()));
		answer("Catalog password:", "browse2", "OK");
		waitFor("the new catalog password", () -> post("getCatalogPasswd.pl").trim().equals("browse2"));
		// The old password must not appear anywhere in the reply.
		assertFalse(post("getCatalogPasswd.pl").contains("browse1"));
	}

	@Test
	void catalogPasswordRefusesMarkupAndLongInput() throws Exception {
		catalog();
		click(ri.catalogPanel, "Catalog Password...");
		// After each refused input the error is acknowledged and the password dialog opens again,
		// which is why the next answer finds Catalog password: once more.
		answer("Catalog password:", "bad!pw", "OK");
		answer("should not contain the !", null, "OK");
		// far-too-long-password has 21 characters, over the limit the message names.
		answer("Catalog password:", "far-too-long-password", "OK");
		answer("must be less than 12", null, "OK");
		// After a refusal the field comes back empty rather than holding the refused text.
		assertEquals("", edt(() -> find(dialog("Catalog password:"), JTextComponent.class, t -> true).getText()));
		// good-pw has 7 characters and no !, so it passes both checks.
		answer("Catalog password:", "good-pw", "OK");
		waitFor("the new catalog password", () -> post("getCatalogPasswd.pl").trim().equals("good-pw"));
	}
}

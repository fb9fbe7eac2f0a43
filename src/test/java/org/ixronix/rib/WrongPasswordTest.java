/*
 * Tests the password prompt when password() gives "wrong". Opening the catalog asks again until
 * the right password is given and keeps it. Cancelling the prompt during a password change leaves
 * the stored password and repository name unchanged.
 */
package org.ixronix.rib;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

class WrongPasswordTest extends AppletTestBase {

	String password() {
		return "wrong";
	}

	@Test
	void asksForThePasswordAndRetries() throws Exception {
		later(() -> ri.mainPanel.setSelectedComponent(ri.catalogPanel));
		// An empty answer and "still wrong" are refused and the prompt returns; "secret1" is
		// accepted.
		answer("Repository password", "", "OK");
		answer("Repository password", "still wrong", "OK");
		answer("Repository password", "secret1", "OK");
		waitFor("the catalog panel", () -> find(ri.catalogPanel, JLabel.class, l -> l.getText().equals("Primary class is Asset")));
		assertEquals("secret1", ri.repoPasswd);
	}

	@Test
	void cancellingThePromptReportsTheIncorrectPassword() throws Exception {
		tab("Repository Properties");
		JComboBox box = waitFor("the action box", () -> find(ri.propertiesPanel, JComboBox.class, b -> true));
		edt(() -> box.setSelectedItem("Change Password"));
		JTextField passwd = waitFor("the password form", () -> find(ri.propertiesPanel, JTextField.class, f -> f.isShowing()));
		edt(() -> passwd.setText("never-stored"));
		click(ri.propertiesPanel, "Submit");
		answer("Repository password", null, "Cancel");
		answer("Incorrect password", null, "OK");
		// The new password typed in the form is never applied.
		assertEquals("wrong", ri.repoPasswd);
		assertEquals("Demo Repository", info("name"));
	}
}

package org.ixronix.rib;

import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

import standin.AppletHost;
import standin.RepositoryServer;

/**
 * Starts the server stand-in on a free port and the applet in its host stand-in, and drives the
 * real Swing components: actions that may open a modal dialog run later on the event thread, and
 * the test answers the dialog by finding its window.
 */
abstract class AppletTestBase {

	RepositoryServer server;
	AppletHost host;
	RibInterface ri;
	String base;
	/** The password that post sends. */
	String owner = "secret1";

	String password() {
		return "secret1";
	}

	@BeforeEach
	void launch() throws Exception {
		server = RepositoryServer.start(0, new File("stubs/data"));
		base = "http://localhost:" + server.getPort();
		host = AppletHost.launch(base, "demo", password(), "Demo Repository");
		ri = host.getApplet();
	}

	@AfterEach
	void close() throws Exception {
		edt(() -> {
			for (Window w : Window.getWindows()) {
				w.dispose();
			}
		});
		server.stop();
	}

	static void edt(Runnable r) throws Exception {
		if (SwingUtilities.isEventDispatchThread()) {
			r.run();
		} else {
			SwingUtilities.invokeAndWait(r);
		}
	}

	static <T> T edt(Callable<T> c) throws Exception {
		Object[] result = new Object[1];
		Exception[] error = new Exception[1];
		edt(() -> {
			try {
				result[0] = c.call();
			} catch (Exception e) {
				error[0] = e;
			}
		});
		if (error[0] != null) {
			throw error[0];
		}
		return (T) result[0];
	}

	/** Runs r on the event thread without waiting: it may open a modal dialog. */
	static void later(Runnable r) {
		SwingUtilities.invokeLater(r);
	}

	/** Waits until c answers something other than null or false. */
	static <T> T waitFor(String what, Callable<T> c) throws Exception {
		for (int i = 0; i < 300; i++) {
			T t = edt(c);
			if (t != null && !Boolean.FALSE.equals(t)) {
				return t;
			}
			Thread.sleep(50);
		}
		fail("Timed out waiting for " + what);
		return null;
	}

	/** Every component under c, menus' items included. */
	static List<Component> all(Component c) {
		List<Component> list = new ArrayList<>();
		list.add(c);
		if (c instanceof JMenu) {
			for (Component m : ((JMenu) c).getMenuComponents()) {
				list.addAll(all(m));
			}
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				list.addAll(all(child));
			}
		}
		return list;
	}

	static <T> T find(Component root, Class<T> type, Predicate<T> p) {
		for (Component c : all(root)) {
			if (type.isInstance(c) && p.test(type.cast(c))) {
				return type.cast(c);
			}
		}
		return null;
	}

	static String text(Component c) {
		if (c instanceof AbstractButton) {
			return ((AbstractButton) c).getText().trim();
		}
		if (c instanceof JLabel) {
			return ((JLabel) c).getText();
		}
		return c instanceof JTextComponent ? ((JTextComponent) c).getText() : "";
	}

	static AbstractButton button(Component root, String label) {
		return find(root, AbstractButton.class, b -> b.getText() != null && b.getText().trim().equals(label));
	}

	/** Clicks the button labelled label under root, later on the event thread. */
	static void click(Component root, String label) throws Exception {
		AbstractButton b = waitFor(label, () -> find(root, AbstractButton.class, found -> found.getText() != null
				&& found.getText().trim().equals(label) && found.isShowing() && found.isEnabled()));
		later(b::doClick);
	}

	/** The showing dialog that holds text in its title, a label or an option pane's message. */
	static JDialog dialog(String text) throws Exception {
		return waitFor("a dialog with " + text, () -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing()) {
					JDialog d = (JDialog) w;
					JOptionPane pane = find(d, JOptionPane.class, x -> true);
					String all = d.getTitle() + (pane == null ? "" : String.valueOf(pane.getMessage()));
					for (Component c : all(d)) {
						all += text(c);
					}
					if (all.contains(text)) {
						return d;
					}
				}
			}
			return null;
		});
	}

	/** Answers the dialog that holds text: fills its text field when input is given, then presses label. */
	static void answer(String text, String input, String label) throws Exception {
		JDialog d = dialog(text);
		if (input != null) {
			edt(() -> find(d, JTextComponent.class, t -> t.isEditable()).setText(input));
		}
		click(d, label);
		waitFor("the dialog to close", () -> !d.isShowing());
	}

	/** Opens the popup menu of c at (x, y) and clicks the item reached through path. */
	static void popup(JComponent c, int x, int y, String... path) throws Exception {
		edt(() -> {
			c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
					MouseEvent.BUTTON3_DOWN_MASK, x, y, 1, true, MouseEvent.BUTTON3));
		});
		choose(path);
	}

	/** Clicks the item reached through path in the showing popup menu, and closes the menu. */
	static void choose(String... path) throws Exception {
		Component menu = waitFor("a popup menu", () -> {
			for (Window w : Window.getWindows()) {
				JPopupMenu m = find(w, JPopupMenu.class, JPopupMenu::isShowing);
				if (m != null) {
					return m;
				}
			}
			return null;
		});
		for (String name : path) {
			menu = button(menu, name);
		}
		AbstractButton item = (AbstractButton) menu;
		if (!edt(item::isEnabled)) {
			fail(path[path.length - 1] + " is disabled");
		}
		later(() -> {
			for (Window w : Window.getWindows()) {
				JPopupMenu m = find(w, JPopupMenu.class, JPopupMenu::isShowing);
				if (m != null) {
					m.setVisible(false);
				}
			}
			item.doClick();
		});
	}

	/** Opens the popup menu of a table's row and clicks the item reached through path. */
	static void rowPopup(JTable table, int row, String... path) throws Exception {
		int y = edt(() -> table.getCellRect(row, 0, true).y + 2);
		popup(table, 5, y, path);
	}

	static void doubleClick(JComponent c, int x, int y) throws Exception {
		later(() -> c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(),
				0, x, y, 2, false, MouseEvent.BUTTON1)));
	}

	void tab(String title) throws Exception {
		edt(() -> ri.mainPanel.setSelectedIndex(ri.mainPanel.indexOfTab(" " + title + " ")));
	}

	/** Posts a script to the server stand-in as the repository's owner; answers its reply. */
	String post(String script, String... args) throws Exception {
		StringBuilder body = new StringBuilder("rh=demo&repoPasswd=" + owner);
		for (int i = 0; i < args.length; i += 2) {
			body.append('&').append(args[i]).append('=').append(URLEncoder.encode(args[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(base + "/" + script).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	String get(String path) throws Exception {
		try (InputStream in = new URL(base + path).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Stores an object of class cls named name through createObject.pl; answers its handle. */
	String createObject(String cls, String name) throws Exception {
		String url = post("createObject.pl", "newObject", "<?xml version=\"1.0\"?><rib><repository><class name=\""
				+ cls + "\"><object><attribute name=\"Name\">" + name + "</attribute></object></class></repository></rib>");
		return url.substring(url.indexOf("oh=") + 3).trim();
	}

	/** The value of key in catalogInfo.pl's answer. */
	String info(String key) throws Exception {
		String xml = post("catalogInfo.pl");
		int at = xml.indexOf(key + "=\"") + key.length() + 2;
		return xml.substring(at, xml.indexOf('"', at));
	}
}

/*
 * Stand-in for the browser's Java plug-in, which no registry serves for this JDK. It does the
 * plug-in's part for the applet and no more: puts it in a frame, hands it its parameters, calls
 * init() and start(), shows its status text in a line under it, and prints each page it asks the
 * browser to open. Start: java standin.AppletHost RIB_URL REPO_HANDLE REPO_PASSWD REPO_NAME
 */
package standin;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.BorderLayout;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import org.ixronix.rib.RibInterface;

public class AppletHost implements AppletStub, AppletContext {

	private final Map<String, String> parameters = new HashMap<>();
	private final JLabel status = new JLabel(" ");
	private final Applet applet;
	/** The pages the applet asked to open, in order. */
	public final List<URL> documents = new ArrayList<>();
	public final JFrame frame;

	AppletHost(Applet applet, String ribUrl, String repoHandle, String repoPasswd, String repoName) {
		this.applet = applet;
		parameters.put("ribUrl", ribUrl);
		parameters.put("repoHandle", repoHandle);
		parameters.put("repoPasswd", repoPasswd);
		parameters.put("repoName", repoName);
		frame = new JFrame(repoName);
		frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		frame.getContentPane().add(applet, BorderLayout.CENTER);
		frame.getContentPane().add(status, BorderLayout.SOUTH);
		applet.setStub(this);
	}

	public static void main(String[] args) throws Exception {
		launch(args[0], args[1], args[2], args[3]);
	}

	/** Shows the applet in its frame and starts it; answers the host, whose applet is running. */
	public static AppletHost launch(String ribUrl, String repoHandle, String repoPasswd, String repoName)
			throws Exception {
		AppletHost[] host = new AppletHost[1];
		SwingUtilities.invokeAndWait(() -> {
			host[0] = new AppletHost(new RibInterface(), ribUrl, repoHandle, repoPasswd, repoName);
			host[0].frame.setSize(960, 680);
			host[0].frame.setVisible(true);
			host[0].applet.init();
			host[0].applet.start();
			host[0].frame.validate();
		});
		return host[0];
	}

	public RibInterface getApplet() {
		return (RibInterface) applet;
	}

	// AppletStub

	public boolean isActive() {
		return true;
	}

	public URL getDocumentBase() {
		return getCodeBase();
	}

	public URL getCodeBase() {
		try {
			return new URL(parameters.get("ribUrl") + "/");
		} catch (Exception e) {
			return null;
		}
	}

	public String getParameter(String name) {
		return parameters.get(name);
	}

	public AppletContext getAppletContext() {
		return this;
	}

	public void appletResize(int width, int height) {
	}

	// AppletContext

	public AudioClip getAudioClip(URL url) {
		return null;
	}

	public Image getImage(URL url) {
		return Toolkit.getDefaultToolkit().getImage(url);
	}

	public Applet getApplet(String name) {
		return null;
	}

	public Enumeration<Applet> getApplets() {
		return Collections.enumeration(Collections.singletonList(applet));
	}

	public void showDocument(URL url) {
		showDocument(url, "_self");
	}

	public void showDocument(URL url, String target) {
		documents.add(url);
		System.out.println("Open " + url + " in " + target);
	}

	public void showStatus(String text) {
		status.setText(text.length() == 0 ? " " : text);
	}

	public void setStream(String key, InputStream stream) {
	}

	public InputStream getStream(String key) {
		return null;
	}

	public Iterator<String> getStreamKeys() {
		return Collections.emptyIterator();
	}
}

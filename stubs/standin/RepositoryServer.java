/*
 * Stand-in for the repository server, which cannot be had here. It answers the applet's calls
 * (RibComm's scripts, config.xml, the templates, the help pages, the icons and the stored objects)
 * and serves the five public catalog pages made from the templates, from state held in memory,
 * loaded at start from a data folder. It binds to localhost on the port given on its command
 * line: java standin.RepositoryServer PORT [DATA_FOLDER]
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class RepositoryServer {

	static final String[] TEMPLATES = { "catalog_template.html", "join_template.html",
		"search_template.html", "advanced_search_template.html", "whats_new_template.html" };
	/** The public pages made from the templates above, in the same order. */
	static final String[] PAGES = { "catalog.pl", "join.pl", "search.pl", "advancedSearch.pl", "whatsNew.pl" };
	static final String NEVER = "00000000000000";

	/** One stored object of a repository. */
	static class StoredObject {
		String handle, className, name, xml, lastModified, file = "";
		boolean approved;
	}

	/** One interoperation of a repository with another one. */
	static class Interop {
		String name, handle, url, interval, log = "";
		String lastAttempt = NEVER, lastSuccess = NEVER, checkpoint = NEVER, lastFailure = NEVER;
		List<String[]> objects = new ArrayList<>();
	}

	/** One repository: its settings, data model, templates, files, objects and interoperations. */
	static class Repository {
		String handle;
		Properties settings = new Properties();
		String config;
		Map<String, String> templates = new HashMap<>();
		File files;
		Map<String, StoredObject> objects = new LinkedHashMap<>();
		Map<String, Interop> interops = new LinkedHashMap<>();
		int nextHandle = 1;

		String get(String key) {
			return settings.getProperty(key, "");
		}
	}

	private final File dataDir;
	private final Map<String, Repository> repositories = new TreeMap<>();
	private HttpServer server;

	RepositoryServer(File dataDir) throws Exception {
		this.dataDir = dataDir;
		File[] dirs = new File(dataDir, "repositories").listFiles(File::isDirectory);
		Arrays.sort(dirs);
		for (File dir : dirs) {
			Repository repo = new Repository();
			repo.handle = dir.getName();
			try (InputStream in = new FileInputStream(new File(dir, "repository.properties"))) {
				repo.settings.load(in);
			}
			repo.config = read(new File(dir, "config.xml"));
			for (String template : TEMPLATES) {
				repo.templates.put(template, read(new File(dir, template)));
			}
			repo.files = new File(dir, "files");
			File[] objects = new File(dir, "objects").listFiles();
			if (objects != null) {
				Arrays.sort(objects);
				for (File object : objects) {
					store(repo, new StoredObject(), read(object));
				}
			}
			repositories.put(repo.handle, repo);
		}
	}

	public static void main(String[] args) throws Exception {
		File data = new File(args.length > 1 ? args[1] : "stubs/data");
		RepositoryServer rs = start(Integer.parseInt(args[0]), data);
		System.out.println("Repository server stand-in on http://localhost:" + rs.getPort());
	}

	public static RepositoryServer start(int port, File dataDir) throws Exception {
		RepositoryServer rs = new RepositoryServer(dataDir);
		rs.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		// proxy.pl may fetch from this same server, so requests run on a pool, not one thread.
		rs.server.setExecutor(Executors.newCachedThreadPool());
		rs.server.createContext("/", rs::handle);
		rs.server.start();
		return rs;
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private static String read(File f) throws IOException {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	static String now() {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	}

	static String xml(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static Map<String, String> form(String s) throws IOException {
		Map<String, String> map = new HashMap<>();
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return map;
	}

	/** The values of key0, key1, ... in order. */
	static List<String> numbered(Map<String, String> args, String key) {
		List<String> list = new ArrayList<>();
		for (int i = 0; args.containsKey(key + i); i++) {
			list.add(args.get(key + i));
		}
		return list;
	}

	private void handle(HttpExchange ex) throws IOException {
		String answer;
		String type = "text/plain";
		try {
			String path = ex.getRequestURI().getPath();
			String base = "http://" + ex.getRequestHeaders().getFirst("Host");
			if (path.endsWith(".pl")) {
				Map<String, String> args = form(ex.getRequestURI().getRawQuery() == null ? ""
						: ex.getRequestURI().getRawQuery());
				if (ex.getRequestMethod().equals("POST")) {
					args.putAll(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
				}
				String script = path.substring(path.lastIndexOf('/') + 1);
				if (script.equals("object.pl") && ex.getRequestMethod().equals("GET")) {
					answer = getObject(args);
					type = args.containsKey("html") ? "text/html" : "text/xml";
				} else if (ex.getRequestMethod().equals("GET") && Arrays.asList(PAGES).contains(script)) {
					answer = getPage(base, script, args);
					type = "text/html";
				} else if (script.equals("proxy.pl")) {
					// Fetched outside the lock: the URL may name this server.
					answer = checkPassword(args);
					if (answer == null) {
						try (InputStream in = new URL(args.get("url")).openStream()) {
							answer = new String(in.readAllBytes(), StandardCharsets.UTF_8);
						}
					}
				} else {
					answer = post(base, script, args);
				}
			} else {
				answer = getFile(path);
				if (answer == null) {
					if (!serveDataFile(ex, path)) {
						send(ex, 404, "text/plain", "Not found: " + path);
					}
					return;
				}
				type = path.endsWith(".xml") ? "text/xml" : "text/html";
			}
		} catch (Exception e) {
			answer = e.toString();
		}
		send(ex, 200, type, answer);
	}

	private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** B/doc/P.html and B/images/X.gif, served from the data folder. */
	private boolean serveDataFile(HttpExchange ex, String path) throws IOException {
		File f = new File(dataDir, path);
		if (!(path.startsWith("/doc/") || path.startsWith("/images/")) || path.contains("..") || !f.isFile()) {
			return false;
		}
		byte[] bytes = Files.readAllBytes(f.toPath());
		ex.getResponseHeaders().set("Content-Type", path.endsWith(".gif") ? "image/gif" : "text/html");
		ex.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
		return true;
	}

	/** B/R/config.xml and B/R/T for the templates, or null. */
	private synchronized String getFile(String path) {
		String[] parts = path.split("/");
		if (parts.length != 3 || !repositories.containsKey(parts[1])) {
			return null;
		}
		Repository repo = repositories.get(parts[1]);
		return parts[2].equals("config.xml") ? repo.config : repo.templates.get(parts[2]);
	}

	private synchronized String getObject(Map<String, String> args) {
		Repository repo = repositories.get(args.get("rh"));
		StoredObject o = repo == null ? null : repo.objects.get(args.get("oh"));
		if (o == null) {
			return "No such object";
		}
		if (!args.containsKey("html")) {
			return o.xml;
		}
		StringBuilder html = new StringBuilder("<html><head><title>").append(xml(o.name))
				.append("</title></head><body><h1>").append(xml(o.name)).append("</h1><p>")
				.append(xml(o.className)).append("</p><dl>");
		try {
			Document doc = parse(o.xml);
			for (String tag : new String[] { "attribute", "relationship" }) {
				NodeList nl = doc.getElementsByTagName(tag);
				for (int i = 0; i < nl.getLength(); i++) {
					Element e = (Element) nl.item(i);
					html.append("<dt>").append(xml(e.getAttribute("name"))).append("</dt><dd>")
							.append(xml(e.getTextContent())).append("</dd>");
				}
			}
		} catch (Exception e) {
			html.append(xml(e.toString()));
		}
		return html.append("</dl></body></html>").toString();
	}

	/**
	 * A public page, catalog.pl to whatsNew.pl: its template with the substitution keys filled in,
	 * and <!-- RIB --> replaced by the approved objects of the primary class on the catalog (in
	 * name order) and What's New (newest first) pages, by nothing on the others.
	 */
	private synchronized String getPage(String base, String script, Map<String, String> args) {
		Repository repo = repositories.get(args.get("rh"));
		if (repo == null) {
			return "Unknown repository " + args.get("rh");
		}
		int page = Arrays.asList(PAGES).indexOf(script);
		String text = repo.templates.get(TEMPLATES[page]).replace("REPOSITORY_NAME", xml(repo.get("name")))
				.replace("REPOSITORY_CONTACT", xml(repo.get("contact")))
				.replace("REPOSITORY_HANDLE", xml(interopHandle(base, repo.handle)))
				.replace("DATA_MODEL_URL", xml(base + "/" + repo.handle + "/config.xml"));
		// From the last page back, so that SEARCH_URL is not taken out of ADVANCED_SEARCH_URL.
		for (int i = PAGES.length - 1; i >= 0; i--) {
			text = text.replace(TEMPLATES[i].replace("_template.html", "").toUpperCase() + "_URL",
					xml(base + "/" + PAGES[i] + "?rh=" + repo.handle));
		}
		StringBuilder list = new StringBuilder();
		if (script.equals("catalog.pl") || script.equals("whatsNew.pl")) {
			List<StoredObject> shown = new ArrayList<>();
			for (StoredObject o : repo.objects.values()) {
				if (o.approved && o.className.equals(repo.get("primary_class"))) {
					shown.add(0, o); // so that, of two made in one second, the later comes first
				}
			}
			shown.sort(script.equals("catalog.pl") ? Comparator.comparing((StoredObject o) -> o.name)
					: Comparator.comparing((StoredObject o) -> o.lastModified).reversed());
			list.append("<ul>");
			for (StoredObject o : shown) {
				list.append("<li><a href=\"").append(xml(objectUrl(base, repo, o) + "&html=1")).append("\">")
						.append(xml(o.name)).append("</a></li>");
			}
			list.append("</ul>");
		}
		return text.replace("<!-- RIB -->", list);
	}

	private static Document parse(String text) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
	}

	/** Reads name and class from an object's XML and stores it; null, or the error text. */
	private static String store(Repository repo, StoredObject o, String text) {
		String name = null, className;
		try {
			Document doc = parse(text);
			className = ((Element) doc.getElementsByTagName("class").item(0)).getAttribute("name");
			NodeList attrs = doc.getElementsByTagName("attribute");
			for (int i = 0; i < attrs.getLength(); i++) {
				Element e = (Element) attrs.item(i);
				if (e.getAttribute("name").equals("Name")) {
					name = e.getTextContent().trim();
				}
			}
		} catch (Exception e) {
			return "Cannot read the object: " + e;
		}
		if (name == null || name.length() == 0) {
			return "The object has no Name";
		}
		if (o.handle == null) {
			o.handle = String.valueOf(repo.nextHandle++);
			o.approved = !repo.get("object_approval_required").equals("1");
			repo.objects.put(o.handle, o);
		}
		o.name = name;
		o.className = className;
		o.xml = text;
		o.lastModified = now();
		return null;
	}

	private String checkPassword(Map<String, String> args) {
		Repository repo = repositories.get(args.get("rh"));
		if (repo == null) {
			return "Unknown repository " + args.get("rh");
		}
		if (!repo.get("password").equals(args.get("repoPasswd"))) {
			return "Incorrect password";
		}
		return null;
	}

	private synchronized String post(String base, String script, Map<String, String> args) throws Exception {
		String refused = checkPassword(args);
		if (refused != null) {
			return refused;
		}
		Repository repo = repositories.get(args.get("rh"));
		StringBuilder out = new StringBuilder();
		switch (script) {
		case "catalogInfo.pl":
			return "<catalog><repository name=\"" + xml(repo.get("name")) + "\" contact=\"" + xml(repo.get("contact"))
					+ "\" primary_class=\"" + xml(repo.get("primary_class")) + "\" primary_attribute=\""
					+ xml(repo.get("primary_attribute")) + "\" join_enabled=\"" + repo.get("join_enabled")
					+ "\" whats_new_enabled=\"" + repo.get("whats_new_enabled") + "\" object_approval_required=\""
					+ repo.get("object_approval_required") + "\"/></catalog>";
		case "changeName.pl":
			return set(repo, "name", args.get("newName"));
		case "changeContact.pl":
			return set(repo, "contact", args.get("newContact"));
		case "changePasswd.pl":
			return set(repo, "password", args.get("newPasswd"));
		case "changePrimClass.pl":
			set(repo, "primary_class", args.get("primClass"));
			return set(repo, "primary_attribute", args.get("primAttr"));
		case "requireObjectApproval.pl":
			return set(repo, "object_approval_required", flag(args.get("required")));
		case "enableJoin.pl":
			return set(repo, "join_enabled", flag(args.get("enabled")));
		case "enableWhatsNew.pl":
			return set(repo, "whats_new_enabled", flag(args.get("enabled")));
		case "getCatalogPasswd.pl":
			return repo.get("catalog_password");
		case "setCatalogPasswd.pl":
			return set(repo, "catalog_password", args.get("newPasswd"));
		case "listObjects.pl":
			out.append("<objects>");
			for (StoredObject o : repo.objects.values()) {
				if (o.className.equals(args.get("class"))) {
					out.append("<object name=\"").append(xml(o.name)).append("\" handle=\"").append(o.handle)
							.append("\" last_modified=\"").append(o.lastModified).append("\" approved=\"")
							.append(o.approved ? "1" : "0").append("\" url=\"").append(xml(objectUrl(base, repo, o)))
							.append("\" file=\"").append(xml(o.file)).append("\"/>");
				}
			}
			return out.append("</objects>").toString();
		case "createObject.pl": {
			StoredObject o = new StoredObject();
			String error = store(repo, o, args.get("newObject"));
			return error != null ? error : objectUrl(base, repo, o);
		}
		case "editObject.pl": {
			StoredObject o = repo.objects.get(args.get("oh"));
			if (o == null) {
				return "No such object";
			}
			String error = store(repo, o, args.get("newObject"));
			return error != null ? error : objectUrl(base, repo, o);
		}
		case "object.pl": {
			StoredObject o = repo.objects.get(args.get("oh"));
			return o == null ? "No such object" : o.xml;
		}
		case "deleteObjects.pl":
		case "approveObjects.pl":
		case "unapproveObjects.pl":
			for (String oh : numbered(args, "oh")) {
				if (script.startsWith("delete")) {
					repo.objects.remove(oh);
				} else if (repo.objects.containsKey(oh)) {
					repo.objects.get(oh).approved = script.startsWith("approve");
				}
			}
			return "ok";
		case "editConfig.pl":
			repo.config = args.get("newConfig");
			return "ok";
		case "saveTemplate.pl": {
			String url = args.get("templateURL");
			String template = url.substring(url.lastIndexOf('/') + 1);
			if (!url.endsWith("/" + repo.handle + "/" + template) || !repo.templates.containsKey(template)) {
				return "Unknown template " + url;
			}
			repo.templates.put(template, args.get("template"));
			return "ok";
		}
		case "listRepositories.pl":
			out.append("<repositories>");
			for (Repository r : repositories.values()) {
				out.append("<repository name=\"").append(xml(r.get("name"))).append("\" interop_handle=\"")
						.append(xml(interopHandle(base, r.handle))).append("\"/>");
			}
			return out.append("</repositories>").toString();
		case "createInterop.pl": {
			String url = args.get("url");
			int rh = url.indexOf("rh=");
			if (rh == -1) {
				return "Not a repository handle: " + url;
			}
			Interop interop = new Interop();
			interop.handle = url.substring(rh + 3).split("&")[0];
			if (repo.interops.containsKey(interop.handle) || interop.handle.equals(repo.handle)) {
				return "This repository already interoperates with " + interop.handle;
			}
			interop.url = url;
			interop.name = args.get("interopName");
			interop.interval = args.get("updateInterval");
			repo.interops.put(interop.handle, interop);
			return "ok";
		}
		case "listInterops.pl":
			out.append("<interoperations>");
			for (Interop i : repo.interops.values()) {
				out.append("<interoperation name=\"").append(xml(i.name)).append("\" handle=\"").append(xml(i.handle))
						.append("\" url=\"").append(xml(i.url)).append("\" update_interval=\"").append(i.interval)
						.append("\" last_attempt=\"").append(i.lastAttempt).append("\" last_success=\"")
						.append(i.lastSuccess).append("\" checkpoint=\"").append(i.checkpoint)
						.append("\" last_failure=\"").append(i.lastFailure).append("\"/>");
			}
			return out.append("</interoperations>").toString();
		case "setUpdateIntervals.pl":
			for (String ih : numbered(args, "ih")) {
				if (repo.interops.containsKey(ih)) {
					repo.interops.get(ih).interval = args.get("interval");
				}
			}
			return "ok";
		case "deleteInterops.pl":
			for (String ih : numbered(args, "ih")) {
				repo.interops.remove(ih);
			}
			return "ok";
		case "forceInteropUpdate.pl":
			for (String ih : numbered(args, "ih")) {
				if (repo.interops.containsKey(ih)) {
					update(base, repo, repo.interops.get(ih));
				}
			}
			return "ok";
		case "listInteropObjects.pl":
			out.append("<objects>");
			for (String ih : numbered(args, "ih")) {
				if (repo.interops.containsKey(ih)) {
					for (String[] o : repo.interops.get(ih).objects) {
						out.append("<object name=\"").append(xml(o[0])).append("\" url=\"").append(xml(o[1])).append("\"/>");
					}
				}
			}
			return out.append("</objects>").toString();
		case "getInteropLog.pl": {
			Interop interop = repo.interops.get(args.get("handle"));
			return interop == null ? "No such interoperation" : interop.log;
		}
		case "listFiles.pl":
			out.append("<files>");
			String[] names = repo.files.list();
			if (names != null) {
				Arrays.sort(names);
				for (String name : names) {
					out.append("<file name=\"").append(xml(name)).append("\"/>");
				}
			}
			return out.append("</files>").toString();
		case "attachFile.pl": {
			StoredObject o = repo.objects.get(args.get("oh"));
			if (o == null || !o.className.equals(args.get("class"))) {
				return "No such object";
			}
			if (!new File(repo.files, args.get("file")).isFile()) {
				return "No such file " + args.get("file");
			}
			o.file = args.get("file");
			return "ok";
		}
		default:
			return "Unknown script " + script;
		}
	}

	private static String set(Repository repo, String key, String value) {
		repo.settings.setProperty(key, value);
		return "ok";
	}

	private static String flag(String value) {
		return "true".equals(value) ? "1" : "0";
	}

	static String objectUrl(String base, Repository repo, StoredObject o) {
		return base + "/object.pl?rh=" + repo.handle + "&oh=" + o.handle;
	}

	static String interopHandle(String base, String handle) {
		return base + "/cgi-bin/repository.pl?rh=" + handle;
	}

	/**
	 * A repository on this server hands over its objects of repo's primary class; any other
	 * handle cannot be reached, and the attempt is logged and timed as a failure.
	 */
	private void update(String base, Repository repo, Interop interop) {
		String time = now();
		String stamp = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date());
		interop.lastAttempt = time;
		Repository partner = repositories.get(interop.handle);
		if (partner == null || !interop.url.equals(interopHandle(base, partner.handle))) {
			interop.lastFailure = time;
			interop.log += stamp + " Update from " + interop.url + " failed: the repository cannot be reached\n";
			return;
		}
		interop.objects.clear();
		for (StoredObject o : partner.objects.values()) {
			if (o.className.equals(repo.get("primary_class"))) {
				interop.objects.add(new String[] { o.name, objectUrl(base, partner, o) });
			}
		}
		interop.checkpoint = time;
		interop.lastSuccess = time;
		interop.log += stamp + " Update from " + interop.url + ": " + interop.objects.size() + " objects of class "
				+ repo.get("primary_class") + "\n";
	}
}

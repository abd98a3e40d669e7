/*
 * Stands in for the browser around AJTree: it reads every param element of example/tree.jnlp into
 * a map and serves them as the applet's parameters. start() builds the applet in an unshown frame,
 * initialises it and waits for its images, and paint() renders it into a fresh image. Page
 * requests and status texts are appended to lists, and AJTreeTest reads those lists back. The same
 * object is both the stub and the applet context.
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

// The host's part: gives AJTree the example page's parameters and records what it asks of the page.
class TestHost implements AppletStub, AppletContext {
	final Map<String, String> parameters = new HashMap<>();
	final List<String> documents = new ArrayList<>();
	final List<String> statuses = new ArrayList<>();
	/**
	 * The example folder as a file URL, returned as both code base and document base, so relative
	 * addresses resolve inside it.
	 */
	final URL codeBase;
	Frame frame;

	TestHost() throws Exception {
		File example = new File("example");
		codeBase = example.toURI().toURL();
		NodeList params = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(example, "tree.jnlp")).getElementsByTagName("param");
		for (int i = 0; i < params.getLength(); i++) {
			Element param = (Element) params.item(i);
			parameters.put(param.getAttribute("name"), param.getAttribute("value"));
		}
	}

	// As a host does: the applet in a frame, sized, initialised, and its images waited for.
	AJTree start() throws Exception {
		AJTree applet = new AJTree();
		applet.setStub(this);
		frame = new Frame();
		frame.add(applet);
		// Makes the frame and applet displayable without showing a window.
		frame.addNotify();
		applet.setSize(Integer.parseInt(parameters.get("width")), Integer.parseInt(parameters.get("height")));
		applet.init();
		// Blocks until images under tracker ID 0 have loaded, so the first paint can draw them.
		applet.mediaTracker.waitForID(0);
		return applet;
	}

	BufferedImage paint(AJTree applet) {
		// A fresh RGB image each call, without alpha, so pixel checks see only what this paint
		// drew.
		BufferedImage screen = new BufferedImage(applet.width, applet.height, BufferedImage.TYPE_INT_RGB);
		applet.paint(screen.getGraphics());
		return screen;
	}

	// The label that the page gives a node.
	String label(String node) {
		return parameters.get(node).split("\\|")[0];
	}

	public boolean isActive() {
		return true;
	}

	public URL getDocumentBase() {
		return codeBase;
	}

	public URL getCodeBase() {
		return codeBase;
	}

	public String getParameter(String name) {
		return parameters.get(name);
	}

	public AppletContext getAppletContext() {
		return this;
	}

	public void appletResize(int width, int height) {
	}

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
		return null;
	}

	public void showDocument(URL url) {
		showDocument(url, null);
	}

	public void showDocument(URL url, String target) {
		// The one-argument form passes null, which is recorded as the text "null".
		documents.add(url + " " + target);
	}

	public void showStatus(String status) {
		statuses.add(status);
	}

	public void setStream(String key, InputStream stream) {
	}

	public InputStream getStream(String key) {
		return null;
	}

	public Iterator<String> getStreamKeys() {
		return null;
	}
}

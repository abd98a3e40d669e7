import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class StartTest {
	TestHost host;
	ByteArrayOutputStream out = new ByteArrayOutputStream();
	PrintStream console = System.out;

	@Before
	public void setUp() throws Exception {
		host = new TestHost();
		System.setOut(new PrintStream(out, true));
	}

	@After
	public void tearDown() {
		System.setOut(console);
		System.setSecurityManager(null);
		host.frame.dispose();
	}

	@Test
	public void startPrintsTheParametersReadsTheTreeAndDrawsIt() throws Exception {
		AJTree applet = host.start();
		String printed = out.toString();
		for (String name : host.parameters.keySet()) {
			if (!name.startsWith("node_")) {
				assertTrue(name, Pattern.compile("(?m)^" + name + "\\W+" + Pattern.quote(host.parameters.get(name)) + "$").matcher(printed).find());
			}
		}
		// The unregistered default node stands in front of node_1.
		Widget products = applet.rootNode.rightNeighbor;
		assertEquals(applet.getDefaultLabel(), applet.rootNode.label);
		assertEquals(host.label("node_1"), products.label);
		assertEquals(host.label("node_1_1"), products.leftNeighbor.label);
		assertEquals(host.label("node_1_1_1"), products.leftNeighbor.leftNeighbor.label);
		assertEquals(host.label("node_1_2"), products.leftNeighbor.rightNeighbor.label);
		assertSame(products, products.leftNeighbor.rightNeighbor.parent);
		assertEquals(host.label("node_2"), products.rightNeighbor.label);
		assertEquals(host.label("node_3"), products.rightNeighbor.rightNeighbor.label);

		BufferedImage screen = host.paint(applet);
		// The label in its text colour, and the folder icon left of it.
		assertTrue(shows(screen, products.posX, products.posY, products.width, products.height, 0x000000));
		assertTrue(shows(screen, products.posX - products.height, products.posY, products.height, products.height, 0xf0c000));
	}

	@Test
	public void wrongNumberSendsThePageToTheErrorTargetAndExits() throws Exception {
		List<Integer> exits = new ArrayList<>();
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission permission) {
			}

			public void checkExit(int status) {
				exits.add(status);
				throw new SecurityException();
			}
		});
		host.parameters.put("fontsize", "twelve");
		try {
			host.start();
			fail();
		}
		catch (SecurityException e) {
		}
		assertEquals(List.of(1), exits);
		assertEquals(List.of(host.codeBase + " _self"), host.documents);
		assertTrue(out.toString().contains("NumberFormatException"));
	}

	static boolean shows(BufferedImage screen, int x, int y, int width, int height, int rgb) {
		for (int i = x; i < x + width; i++) {
			for (int j = y; j < y + height; j++) {
				if ((screen.getRGB(i, j) & 0xffffff) == rgb) {
					return true;
				}
			}
		}
		return false;
	}
}

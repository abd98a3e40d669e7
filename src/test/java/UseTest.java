import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

// The running tree, driven through AJTree's own event methods as the host hands them on.
public class UseTest {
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
		host.frame.dispose();
	}

	@Test
	public void clicksOpenAndCloseBranchesWithASlide() throws Exception {
		AJTree applet = host.start();
		host.paint(applet);
		Widget products = applet.rootNode.rightNeighbor;
		Widget software = products.leftNeighbor;
		Widget support = products.rightNeighbor;
		int supportY = support.posY;

		click(applet, products.posX + 5, products.posY + 5);
		assertTrue(products.visible);
		// Software and Hardware slide in, animstep pixels a paint.
		assertEquals((2 * products.height + 2) / 3, paintWhile(applet, true));
		assertEquals(supportY + 2 * products.height, support.posY);

		// The +/- box left of an inner node opens it.
		click(applet, software.posX - 3 * software.height / 2, software.posY + software.height / 2);
		assertTrue(software.visible);
		paintWhile(applet, true);
		assertEquals(supportY + 4 * products.height, support.posY);

		click(applet, products.posX + 5, products.posY + 5);
		paintWhile(applet, false);
		assertFalse(products.visible);
		assertEquals(supportY, support.posY);
	}

	@Test
	public void expandallAndExpandrootOpenNodesAtTheStart() throws Exception {
		host.parameters.put("expandroot", "yes");
		Widget products = host.start().rootNode.rightNeighbor;
		assertTrue(products.visible);
		assertFalse(products.leftNeighbor.visible);
		assertFalse(products.rightNeighbor.visible);
		host.frame.dispose();

		host.parameters.put("expandall", "yes");
		products = host.start().rootNode.rightNeighbor;
		assertTrue(products.leftNeighbor.visible);
		assertTrue(products.rightNeighbor.visible);
	}

	@Test
	public void clickOpensTheAddressHighlightsAndCallsThePage() throws Exception {
		host.parameters.put("expandall", "yes");
		AJTree applet = host.start();
		host.paint(applet);
		Widget products = applet.rootNode.rightNeighbor;
		Widget editor = products.leftNeighbor.leftNeighbor;

		click(applet, editor.posX + 5, editor.posY + 5);
		assertSame(editor, applet.selectedNode);
		assertEquals(List.of(host.codeBase + "editor.html _blank"), host.documents);
		assertTrue(out.toString().contains("call showEditor"));
		applet.mouseMove(null, 0, 0);
		assertTrue(StartTest.shows(host.paint(applet), editor.posX + 1, editor.posY + 2, 3, 3, 0xddeeff));

		// "-" links nowhere and calls nothing.
		click(applet, products.posX + 5, products.posY + 5);
		assertEquals(1, host.documents.size());
		assertEquals(1, out.toString().split("call ").length - 1);
	}

	@Test
	public void hoverShowsTheStatusTextTheLookAndCallsThePage() throws Exception {
		host.parameters.put("expandall", "yes");
		AJTree applet = host.start();
		host.paint(applet);
		Widget software = applet.rootNode.rightNeighbor.leftNeighbor;
		Widget hardware = software.rightNeighbor;

		applet.mouseMove(null, hardware.posX + 5, hardware.posY + 5);
		assertEquals(List.of(host.parameters.get("node_1_2").split("\\|")[3]), host.statuses);
		assertTrue(out.toString().contains("call previewHardware"));
		assertTrue(StartTest.shows(host.paint(applet), hardware.posX + 2, hardware.posY + 2, 3, 3, 0xffffcc));

		// A "-" status text shows the label, and the node left behind loses its look.
		applet.mouseMove(null, software.posX + 5, software.posY + 5);
		assertEquals(software.label, host.statuses.get(1));
		assertEquals(0, hardware.offsetY);
	}

	@Test
	public void eachHoverModeDrawsItsLook() throws Exception {
		String[][] looks = {{"hovermode", "bevel", "eeeeee"}, {"hovermode", "text", "c0c0c0"}, {"hovermode", "image", "ffd0e0"}, {"shape", "underline", "cc0000"}, {"shadow", "yes", "c0c0c0"}};
		for (String[] look : looks) {
			host = new TestHost();
			host.parameters.put(look[0], look[1]);
			AJTree applet = host.start();
			host.paint(applet);
			Widget products = applet.rootNode.rightNeighbor;
			// The shadow is the unhovered label's look.
			if (!look[0].equals("shadow")) {
				applet.mouseMove(null, products.posX + 5, products.posY + 5);
			}
			assertTrue(look[1], StartTest.shows(host.paint(applet), products.posX, products.posY, products.width, products.height, Integer.parseInt(look[2], 16)));
			host.frame.dispose();
		}

		// A blinking outline steps out and back in over blinkperiod paints.
		host = new TestHost();
		host.parameters.put("shape", "rect");
		host.parameters.put("blink", "yes");
		host.parameters.put("blinkperiod", "4");
		AJTree applet = host.start();
		host.paint(applet);
		Widget products = applet.rootNode.rightNeighbor;
		applet.mouseMove(null, products.posX + 5, products.posY + 5);
		String outside = "";
		for (int i = 0; i < 4; i++) {
			outside += (host.paint(applet).getRGB(products.posX - 1, products.posY + 5) & 0xffffff) == 0x3366cc ? "out " : "- ";
		}
		assertEquals("- out out - ", outside);
	}

	@Test
	public void scrollBarsScrollByArrowTrackAndThumb() throws Exception {
		host.parameters.put("expandall", "yes");
		AJTree applet = host.start();
		BufferedImage screen = host.paint(applet);
		ScrollBar bar = applet.vScrollbar;
		int x = applet.width - 7;
		// Each image where its name says: up, thumb, track, down.
		assertEquals(0x404040, screen.getRGB(x, 7) & 0xffffff);
		assertEquals(0x3060c0, screen.getRGB(x, bar.thumbPos + 7) & 0xffffff);
		assertEquals(0xd0d0d0, screen.getRGB(x, bar.thumbPos + bar.thumbLength + 7) & 0xffffff);
		assertEquals(0x008000, screen.getRGB(x, applet.height - 7) & 0xffffff);
		assertEquals(0x008000, screen.getRGB(applet.width - 21, applet.height - 7) & 0xffffff);

		click(applet, x, applet.height - 7);
		assertEquals(5, bar.value);
		assertEquals(-5, applet.scrollY);

		click(applet, x, 100);
		assertEquals(100 - bar.thumbLength / 2, bar.thumbPos);
		assertEquals(-bar.value, applet.scrollY);

		int value = bar.value;
		applet.mouseDown(null, x, bar.thumbPos + 5);
		applet.mouseDrag(null, x, bar.thumbPos - 15);
		applet.mouseUp(null, x, bar.thumbPos - 15);
		assertEquals(100 - bar.thumbLength / 2 - 20, bar.thumbPos);
		assertTrue(bar.value < value);
		assertEquals(-bar.value, applet.scrollY);

		click(applet, applet.width - 21, applet.height - 7);
		assertEquals(-5, applet.scrollX);
	}

	static void click(AJTree applet, int x, int y) {
		applet.mouseDown(null, x, y);
		applet.mouseUp(null, x, y);
	}

	// Paints until the branch has slid open, or shut; returns the paints it took.
	int paintWhile(AJTree applet, boolean opening) {
		int paints = 0;
		while (opening ? applet.expanding : applet.collapsing) {
			host.paint(applet);
			paints++;
		}
		host.paint(applet);
		return paints;
	}
}

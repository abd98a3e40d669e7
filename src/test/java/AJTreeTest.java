/*
 * Tests drive AJTree the way a browser would. TestHost loads the example page's parameters, starts
 * the applet in a frame and paints it into an image. The tests then call the applet's mouse
 * methods directly and check the tree links, pixel colours, scroll values and what the applet
 * asked of the host. Each test gets a fresh host, and standard output is captured so the test can
 * check what the applet printed and the JavaScript calls the stub logged.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

// AJTree as a host drives it: started from the example page, then used through its own event methods.
public class AJTreeTest {
	/**
	 * Replaced before every test, so parameters a test changes never reach the next test.
	 */
	TestHost host;
	ByteArrayOutputStream out = new ByteArrayOutputStream();
	/**
	 * The real standard output, kept so tearDown can put it back after the capture.
	 */
	PrintStream console = System.out;

	@Before
	public void setUp() throws Exception {
		host = new TestHost();
		// Autoflush makes each println land in out at once, so checks that follow a call can
		// already see its text.
		System.setOut(new PrintStream(out, true));
	}

	@After
	public void tearDown() {
		System.setOut(console);
		// Removes the manager that the exit test installs, which would otherwise keep turning
		// System.exit into exceptions for later code.
		System.setSecurityManager(null);
		// Disposes the frame made by the last start, since a test may start several.
		host.frame.dispose();
	}

	@Test
	public void startPrintsTheParametersReadsTheTreeAndDrawsIt() throws Exception {
		AJTree applet = host.start();
		String printed = out.toString();
		for (String name : host.parameters.keySet()) {
			if (!name.startsWith("node_")) {
				// Each parameter except the node_ entries must be printed on a line of its own:
				// the name, then non-word characters, then the exact value. A line such as "width:
				// 400" matches width=400.
				assertTrue(name, Pattern.compile("(?m)^" + name + "\\W+" + Pattern.quote(host.parameters.get(name)) + "$").matcher(printed).find());
			}
		}
		// The unregistered default node stands in front of node_1.
		Widget products = applet.rootNode.nextSibling;
		assertEquals(applet.getDefaultLabel(), applet.rootNode.label);
		assertEquals(host.label("node_1"), products.label);
		assertEquals(host.label("node_1_1"), products.firstChild.label);
		assertEquals(host.label("node_1_1_1"), products.firstChild.firstChild.label);
		assertEquals(host.label("node_1_2"), products.firstChild.nextSibling.label);
		// The parent link of a later child must lead back to the branch, not only the first
		// child's link.
		assertSame(products, products.firstChild.nextSibling.parent);
		assertEquals(host.label("node_2"), products.nextSibling.label);
		assertEquals(host.label("node_3"), products.nextSibling.nextSibling.label);

		BufferedImage screen = host.paint(applet);
		// The label in its text colour, and the folder icon left of it.
		assertTrue(shows(screen, products.posX, products.posY, products.width, products.height, 0x000000));
		// The icon's square has the row height as its side and ends where the label starts.
		assertTrue(shows(screen, products.posX - products.height, products.posY, products.height, products.height, 0xf0c000));
	}

	@Test
	public void wrongNumberSendsThePageToTheErrorTargetAndExits() throws Exception {
		List<Integer> exits = new ArrayList<>();
		// Grants every permission, so only exit is changed: the status is recorded and a
		// SecurityException ends start() in place of the JVM.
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
			// Reached only if start returned without trying to exit.
			fail();
		}
		catch (SecurityException e) {
		}
		assertEquals(List.of(1), exits);
		// The host records each page request as "url target", so this is the code base opened in
		// the same window.
		assertEquals(List.of(host.codeBase + " _self"), host.documents);
		assertTrue(out.toString().contains("NumberFormatException"));
	}

	@Test
	public void clicksOpenAndCloseBranchesWithASlide() throws Exception {
		AJTree applet = host.start();
		host.paint(applet);
		Widget products = applet.rootNode.nextSibling;
		Widget software = products.firstChild;
		Widget support = products.nextSibling;
		int supportY = support.posY;

		click(applet, products.posX + 5, products.posY + 5);
		assertTrue(products.expanded);
		// Software and Hardware slide in, animstep pixels a paint.
		assertEquals((2 * products.height + 2) / 3, paintWhile(applet, true));
		assertEquals(supportY + 2 * products.height, support.posY);

		// The +/- box left of an inner node opens it.
		click(applet, software.posX - 3 * software.height / 2, software.posY + software.height / 2);
		assertTrue(software.expanded);
		paintWhile(applet, true);
		// Software's opening adds two more rows above Support, so Support now sits four rows below
		// its first place.
		assertEquals(supportY + 4 * products.height, support.posY);

		click(applet, products.posX + 5, products.posY + 5);
		// Closing clears the collapsing flag, so this waits on that flag instead of expanding.
		paintWhile(applet, false);
		assertFalse(products.expanded);
		assertEquals(supportY, support.posY);
	}

	@Test
	public void expandallAndExpandrootOpenNodesAtTheStart() throws Exception {
		host.parameters.put("expandroot", "yes");
		Widget products = host.start().rootNode.nextSibling;
		assertTrue(products.expanded);
		assertFalse(products.firstChild.expanded);
		assertFalse(products.nextSibling.expanded);
		host.frame.dispose();

		host.parameters.put("expandall", "yes");
		products = host.start().rootNode.nextSibling;
		assertTrue(products.firstChild.expanded);
		assertTrue(products.nextSibling.expanded);
	}

	@Test
	public void clickOpensTheAddressHighlightsAndCallsThePage() throws Exception {
		host.parameters.put("expandall", "yes");
		AJTree applet = host.start();
		host.paint(applet);
		Widget products = applet.rootNode.nextSibling;
		Widget editor = products.firstChild.firstChild;

		click(applet, editor.posX + 5, editor.posY + 5);
		assertSame(editor, applet.selectedNode);
		assertEquals(List.of(host.codeBase + "editor.html _blank"), host.documents);
		assertTrue(out.toString().contains("call showEditor"));
		// Moving the pointer to the corner leaves the editor unhovered, so this paint shows its
		// selected fill.
		applet.mouseMove(null, 0, 0);
		assertTrue(shows(host.paint(applet), editor.posX + 1, editor.posY + 2, 3, 3, 0xddeeff));

		// "-" links nowhere and calls nothing.
		click(applet, products.posX + 5, products.posY + 5);
		assertEquals(1, host.documents.size());
		// Splitting on "call " gives one more piece than there are calls, so exactly one call was
		// logged in total.
		assertEquals(1, out.toString().split("call ").length - 1);
	}

	@Test
	public void hoverShowsTheStatusTextTheLookAndCallsThePage() throws Exception {
		host.parameters.put("expandall", "yes");
		AJTree applet = host.start();
		host.paint(applet);
		Widget software = applet.rootNode.nextSibling.firstChild;
		Widget hardware = software.nextSibling;

		applet.mouseMove(null, hardware.posX + 5, hardware.posY + 5);
		// A node's value splits on "|", and field 3 is its status text.
		assertEquals(List.of(host.parameters.get("node_1_2").split("\\|")[3]), host.statuses);
		assertTrue(out.toString().contains("call previewHardware"));
		assertTrue(shows(host.paint(applet), hardware.posX + 2, hardware.posY + 2, 3, 3, 0xffffcc));

		// A "-" status text shows the label, and the node left behind loses its look.
		applet.mouseMove(null, software.posX + 5, software.posY + 5);
		assertEquals(software.label, host.statuses.get(1));
		assertEquals(0, hardware.state);
	}

	@Test
	public void eachHoverModeDrawsItsLook() throws Exception {
		// Each row holds a parameter, its value and a colour that must show inside Products' label
		// box.
		String[][] looks = {{"hovermode", "bevel", "eeeeee"}, {"hovermode", "text", "c0c0c0"}, {"hovermode", "image", "ffd0e0"}, {"shape", "underline", "cc0000"}, {"shadow", "yes", "c0c0c0"}};
		for (String[] look : looks) {
			// A new host for each look, so an earlier look's parameter is not still set.
			host = new TestHost();
			host.parameters.put(look[0], look[1]);
			AJTree applet = host.start();
			host.paint(applet);
			Widget products = applet.rootNode.nextSibling;
			// The shadow is the unhovered label's look.
			if (!look[0].equals("shadow")) {
				applet.mouseMove(null, products.posX + 5, products.posY + 5);
			}
			assertTrue(look[1], shows(host.paint(applet), products.posX, products.posY, products.width, products.height, Integer.parseInt(look[2], 16)));
			host.frame.dispose();
		}

		// A blinking outline steps out and back in over blinkperiod paints.
		host = new TestHost();
		host.parameters.put("shape", "rect");
		host.parameters.put("blink", "yes");
		host.parameters.put("blinkperiod", "4");
		AJTree applet = host.start();
		host.paint(applet);
		Widget products = applet.rootNode.nextSibling;
		applet.mouseMove(null, products.posX + 5, products.posY + 5);
		String outside = "";
		for (int i = 0; i < 4; i++) {
			// Checks the pixel just left of the label: outline colour counts as "out", anything
			// else as "-".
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
		// Seven pixels in from the right edge lies inside the vertical bar, and seven down from
		// the top lies on its up arrow.
		int x = applet.width - 7;
		// Each image where its name says: up, thumb, track, down.
		assertEquals(0x404040, screen.getRGB(x, 7) & 0xffffff);
		assertEquals(0x3060c0, screen.getRGB(x, bar.thumbPos + 7) & 0xffffff);
		assertEquals(0xd0d0d0, screen.getRGB(x, bar.thumbPos + bar.thumbLength + 7) & 0xffffff);
		assertEquals(0x008000, screen.getRGB(x, applet.height - 7) & 0xffffff);
		assertEquals(0x008000, screen.getRGB(applet.width - 21, applet.height - 7) & 0xffffff);

		click(applet, x, applet.height - 7);
		// One arrow click moves the value by 5, and the tree is shifted the opposite way.
		assertEquals(5, bar.value);
		assertEquals(-5, applet.scrollY);

		click(applet, x, 100);
		// A click on the track centres the thumb on the click.
		assertEquals(100 - bar.thumbLength / 2, bar.thumbPos);
		assertEquals(-bar.value, applet.scrollY);

		int value = bar.value;
		applet.mouseDown(null, x, bar.thumbPos + 5);
		applet.mouseDrag(null, x, bar.thumbPos - 15);
		applet.mouseUp(null, x, bar.thumbPos - 15);
		// Dragging from +5 to -15 moves the thumb 20 pixels up.
		assertEquals(100 - bar.thumbLength / 2 - 20, bar.thumbPos);
		assertTrue(bar.value < value);
		assertEquals(-bar.value, applet.scrollY);

		click(applet, applet.width - 21, applet.height - 7);
		assertEquals(-5, applet.scrollX);

		// A range from 100: the buttons and the track keep to it.
		bar = new ScrollBar(null, null, null, null, 20, 200, 100, 200, 0, 20, 40);
		bar.value = 102;
		// 102 less a step of 5 would be 97, but the lower end of the range keeps the value at 100.
		assertEquals(100, bar.updateValue(5, 5, false));
		assertEquals(105, bar.updateValue(5, 195, false));
		assertEquals(26, bar.thumbPos);
		assertEquals(150, bar.updateValue(5, 100, false));
	}

	/**
	 * A press followed by a release at the same point, which the applet treats as a click.
	 */
	static void click(AJTree applet, int x, int y) {
		applet.mouseDown(null, x, y);
		applet.mouseUp(null, x, y);
	}

	// Paints until the branch has slid open, or shut; returns the paints it took.
	int paintWhile(AJTree applet, boolean opening) {
		int paints = 0;
		// The loop counts paints only while the chosen slide flag is set.
		while (opening ? applet.expanding : applet.collapsing) {
			host.paint(applet);
			paints++;
		}
		// One more paint, not counted, so the checks that follow read positions from a paint made
		// after the slide ended.
		host.paint(applet);
		return paints;
	}

	static boolean shows(BufferedImage screen, int x, int y, int width, int height, int rgb) {
		for (int i = x; i < x + width; i++) {
			for (int j = y; j < y + height; j++) {
				// The mask drops the alpha byte, so only RGB is compared. The method returns true
				// as soon as any pixel in the box matches.
				if ((screen.getRGB(i, j) & 0xffffff) == rgb) {
					return true;
				}
			}
		}
		return false;
	}
}

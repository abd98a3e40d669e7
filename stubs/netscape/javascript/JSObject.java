// Stand-in for the browser's JavaScript bridge, which the Java plug-in supplied: it only prints
// each call to the page's JavaScript.
package netscape.javascript;

import java.applet.Applet;
import java.util.Arrays;

public class JSObject {

	public static JSObject getWindow(Applet applet) {
		return new JSObject();
	}

	/**
	 * Returns null always, not the script function's result.
	 */
	public Object call(String function, Object[] args) {
		System.out.println("JSObject.call " + function + " " + Arrays.toString(args));
		return null;
	}
}

/*
 * A node in a tree of clickable items, linked through parent, firstChild and nextSibling, that
 * holds its images, link fields and state and offers two hit tests.
 */
import java.awt.Image;

class Widget {
	Image image;
	Image openImage;
	Image hoverImage;
	int posX;
	int posY;
	int width;
	int height;
	String label;
	String url;
	String target;
	String status;
	String jsFunction;
	int jsAction;
	int state;
	Widget firstChild;
	Widget nextSibling;
	Widget parent;
	boolean expanded;
	boolean enabled;
	boolean pressed;
	
	public Widget() {
		
	}
	
	boolean contains(int x, int y) {
		// Strict comparisons leave the border pixels out.
		return ((x > posX) && (x < (posX + width)) && (y > posY) && (y < (posY + height)));
	}
	
	boolean isInLeftMargin(int x, int y) {
		// Tests a height-sized square one to two heights left of posX. With posX 100 and height
		// 16, x runs from 68 to 84.
		return ((x >= (posX - 2 * height)) && (x <= posX - height) && (y >= posY) && (y <= posY + height));
	}
}

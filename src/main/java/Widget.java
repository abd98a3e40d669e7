import java.awt.Image;

class Widget {
	Image image;
	Image hoverImage;
	Image pressedImage;
	int posX;
	int posY;
	int width;
	int height;
	String label;
	String tooltip;
	String text;
	String caption;
	String iconName;
	int offsetX;
	int offsetY;
	Widget leftNeighbor;
	Widget rightNeighbor;
	Widget parent;
	boolean visible;
	boolean enabled;
	boolean pressed;
	
	public Widget() {
		
	}
	
	/**
	 * Strict bounds: a point exactly on the border counts as outside.
	 */
	boolean contains(int x, int y) {
		return ((x > posX) && (x < (posX + width)) && (y > posY) && (y < (posY + height)));
	}
	
	/**
	 * A square of side height ending one height left of posX: posX=100, height=20 gives x 60..80.
	 */
	boolean isInLeftMargin(int x, int y) {
		return ((x >= (posX - 2 * height)) && (x <= posX - height) && (y >= posY) && (y <= posY + height));
	}
}

/*
 * A scroll bar built from four images that turns pointer positions into an integer value between
 * minValue and maxValue. The constructor places the track along one edge of an area. Each pointer
 * event goes to updateValue, which checks whether it hit the start button, the end button or the
 * track, and then updates value and thumbPos together. draw paints the parts at the current
 * thumbPos. Between calls, thumbPos stays between size and the track length minus size and
 * thumbLength.
 */
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.ImageObserver;

class ScrollBar {
	Image backgroundImage;
	Image thumbImage;
	Image endImage;
	Image startImage;
	// 0 = vertical bar along the right edge, 1 = horizontal bar along the bottom edge
	int orientation;
	int trackX;
	int trackY;
	int width;
	int height;
	/**
	 * Distance from the thumb's leading edge to the pointer, captured when a drag begins, so later
	 * moves keep the same grip on the thumb.
	 */
	int dragAnchor;
	int minValue;
	int maxValue;
	int value;
	/**
	 * Amount value changes per press on the start or end button.
	 */
	int step = 5;
	boolean dragging;
	/**
	 * Thickness of the bar, which is also the side of each square end button.
	 */
	int size;
	int thumbLength;
	/**
	 * Leading edge of the thumb along the track, measured from the area's top or left edge.
	 */
	int thumbPos;

	/**
	 * The bar hugs the right or bottom edge of the area, and the thumb starts just past the start
	 * button.
	 */
	public ScrollBar(Image backgroundImage, Image thumbImage, Image endImage, Image startImage, int areaWidth, int areaHeight, int minValue, int maxValue, int orientation, int size, int thumbLength) {
		this.backgroundImage = backgroundImage;
		this.thumbImage = thumbImage;
		this.endImage = endImage;
		this.startImage = startImage;
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.orientation = orientation;
		this.size = size;
		this.thumbLength = thumbLength;
		thumbPos = size;
		if (orientation == 0) {
			width = size;
			height = areaHeight;
			trackX = areaWidth - width;
			trackY = 0;
		}
		else {
			width = areaWidth - size;
			height = size;
			trackX = 0;
			trackY = areaHeight - height;
		}
	}

	/**
	 * The cross-axis test uses width when vertical and size when horizontal; both equal size.
	 */
	boolean isOnThumb(int x, int y) {
		if (orientation == 0) {
			return ((x >= trackX) && (x < (trackX + width)) && (y >= thumbPos) && (y < (thumbPos + thumbLength)));
		}
		else {
			return ((x >= thumbPos) && (x < (thumbPos + thumbLength)) && (y >= trackY) && (y < (trackY + size)));
		}
	}

	boolean isInTrack(int x, int y) {
		if (orientation == 0) {
			return ((x >= trackX) && (x < (trackX + width)) && (y >= 0) && (y < height));
		}
		else {
			return ((x >= 0) && (x < width) && (y >= trackY) && (y < (trackY + height)));
		}
	}

	/**
	 * Returns -1 off the track unless dragged is set; otherwise returns the new value.
	 */
	int updateValue(int x, int y, boolean dragged) {
		// Presses off the track are ignored, but a drag already under way keeps updating after the
		// pointer leaves the track.
		if ((!isInTrack(x, y)) && (!dragged)) {
			return -1;
		}
		// The anchor is only taken while no drag is recorded, so the pointer-to-thumb offset stays
		// fixed for the following calls.
		if (!dragging) {
			if (orientation == 0) {
				dragAnchor = y - thumbPos;
			}
			else {
				dragAnchor = x - thumbPos;
			}
		}
		dragging = true;
		// A reversed range returns -1 and leaves value unchanged.
		if (minValue > maxValue) {
			return -1;
		}
		if (orientation == 0) {
			// The first size pixels are the start button: value drops by step, is clamped, and the
			// thumb is placed from the new value.
			if ((y >= 0) && (y < size)) {
				value = value - step;
				if (value < minValue) {
					value = minValue;
				}
				// Maps value onto the free travel. With height 200, size 16, thumbLength 20 and
				// range 0..100, travel is 148, so value 50 gives round(0.5*148)+16 = 90.
				thumbPos = Math.round((((value - minValue) / (float) (maxValue - minValue)) * (height - (2 * size + thumbLength))) + size);
				if (thumbPos < size) {
					thumbPos = size;
				}
			}
			else if ((y >= (height - size)) && (y < height)) {
				value = value + step;
				if (value > maxValue) {
					value = maxValue;
				}
				thumbPos = Math.round((((value - minValue) / (float) (maxValue - minValue)) * (height - (2 * size + thumbLength))) + size);
				if (thumbPos > (height - (size + thumbLength))) {
					thumbPos = (height - (size + thumbLength));
				}
			}
			else {
				// Grabbing the thumb or continuing a drag keeps the anchor offset, while a click
				// elsewhere on the track centres the thumb on the pointer.
				if (isOnThumb(x, y) || dragged) {
					thumbPos = y - dragAnchor;
				}
				else {
					thumbPos = y - thumbLength / 2;
				}
				if (thumbPos > (height - (size + thumbLength))) {
					thumbPos = (height - (size + thumbLength));
				}
				else if (thumbPos < size) {
					thumbPos = size;
				}
				// Inverse of the value-to-position mapping: thumbPos 90 in the example gives
				// round(74/148*100) = 50.
				value = minValue + Math.round(((thumbPos - size) / (float) (height - (2 * size + thumbLength))) * (maxValue - minValue));
				if (value > maxValue) {
					value = maxValue;
				}
				else if (value < minValue) {
					value = minValue;
				}
			}
		}
		else if (orientation == 1) {
			// Mirrors the vertical case, using x and width.
			if ((x >= 0) && (x < size)) {
				value = value - step;
				if (value < minValue) {
					value = minValue;
				}
				thumbPos = Math.round((((value - minValue) / (float) (maxValue - minValue)) * (width - (2 * size + thumbLength))) + size);
				if (thumbPos < size) {
					thumbPos = size;
				}
			}
			else if ((x >= (width - size)) && (x < width)) {
				value = value + step;
				if (value > maxValue) {
					value = maxValue;
				}
				thumbPos = Math.round((((value - minValue) / (float) (maxValue - minValue)) * (width - (2 * size + thumbLength))) + size);
				if (thumbPos > (width - (size + thumbLength))) {
					thumbPos = (width - (size + thumbLength));
				}
			}
			else {
				if (isOnThumb(x, y) || dragged) {
					thumbPos = x - dragAnchor;
				}
				else {
					thumbPos = x - thumbLength / 2;
				}
				if (thumbPos > (width - (size + thumbLength))) {
					thumbPos = (width - (size + thumbLength));
				}
				else if (thumbPos < size) {
					thumbPos = size;
				}
				value = minValue + Math.round(((thumbPos - size) / (float) (width - (2 * size + thumbLength))) * (maxValue - minValue));
				if (value > maxValue) {
					value = maxValue;
				}
				else if (value < minValue) {
					value = minValue;
				}
			}
		}
		return value;
	}

	void draw(Graphics g, ImageObserver imageObserver) {
		if (orientation == 0) {
			// The background starts one pixel before the start button ends, and both buttons are
			// drawn last so they cover the track ends.
			g.drawImage(backgroundImage, trackX, size - 1, width, height - 2 * size + 1, imageObserver);
			g.drawImage(thumbImage, trackX, thumbPos, size, thumbLength, imageObserver);
			g.drawImage(endImage, trackX, height - size, size, size, imageObserver);
			g.drawImage(startImage, trackX, 0, size, size, imageObserver);
		}
		else {
			g.drawImage(backgroundImage, size - 1, trackY, width - 2 * size + 1, height, imageObserver);
			g.drawImage(thumbImage, thumbPos, trackY, thumbLength, size, imageObserver);
			g.drawImage(endImage, width - size, trackY, size, size, imageObserver);
			g.drawImage(startImage, 0, trackY, size, size, imageObserver);
		}
	}
}

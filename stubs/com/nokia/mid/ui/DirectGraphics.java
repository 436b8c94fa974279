// Stand-in for the Nokia UI API's DirectGraphics, which no package registry serves: only the
// members the game calls. DirectUtils.getDirectGraphics hands out the working one.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Image;

public interface DirectGraphics {
	int FLIP_HORIZONTAL = 8192;

	int FLIP_VERTICAL = 16384;

	int ROTATE_180 = 180;

	/**
	 * Draws the whole image mirrored or turned by manipulation, at x, y and anchor (0 meaning
	 * TOP | LEFT) of the turned image.
	 */
	void drawImage(Image image, int x, int y, int anchor, int manipulation);
}

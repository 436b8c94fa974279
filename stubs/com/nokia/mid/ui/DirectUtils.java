// Stand-in for the Nokia UI API's DirectUtils, which no package registry serves: it draws
// through MIDP 2.0's Graphics.drawRegion with the matching Sprite transform.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class DirectUtils {
	private DirectUtils() {
	}

	public static DirectGraphics getDirectGraphics(final Graphics graphics) {
		return new DirectGraphics() {
			public void drawImage(Image image, int x, int y, int anchor, int manipulation) {
				boolean mirror = (manipulation & FLIP_HORIZONTAL) != 0;
				boolean flip = (manipulation & FLIP_VERTICAL) != 0;
				if ((manipulation & ~(FLIP_HORIZONTAL | FLIP_VERTICAL)) == ROTATE_180) {
					mirror = !mirror;
					flip = !flip;
				}
				int transform = Sprite.TRANS_NONE;
				if (mirror && flip) {
					transform = Sprite.TRANS_ROT180;
				} else if (mirror) {
					transform = Sprite.TRANS_MIRROR;
				} else if (flip) {
					transform = Sprite.TRANS_MIRROR_ROT180;
				}
				graphics.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), transform, x, y,
						anchor == 0 ? Graphics.TOP | Graphics.LEFT : anchor);
			}
		};
	}
}

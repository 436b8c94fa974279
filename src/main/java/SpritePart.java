/*
 * Draws a static sprite built from image layers described by a FrameData. params[4] chooses plain
 * drawing (0) or horizontally mirrored drawing (1), and any other value draws nothing. init copies
 * position, size and the world's clip images. paint turns world into screen coordinates with the
 * camera, skips sprites wholly off the view, then clips and draws each layer.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpritePart extends Sprite {
	public Image[] frames;

	public FrameData data;

	public int[] params;

	public final void paint(Graphics graphics) {
		screenX = this.posX - GameWorld.cameraX;
		screenY = this.posY - GameWorld.cameraY;
		// A sprite touching the view by one pixel is drawn; ending exactly at 0 counts as outside.
		if (screenX + this.width <= 0 || screenX >= GameWorld.viewWidth || screenY + this.height <= 0 || screenY >= GameWorld.viewHeight) {
			return;
		}
		graphics.setClip(screenX, screenY, this.width, height);
		if (this.params[4] == 0) {
			// layerCount, not the vector's size, bounds the loop, so it must not exceed the number
			// of layers added.
			for (int i = 0; i < data.layerCount; i++) {
				StatBlock block = data.layers.elementAt(i);
				int calcX = screenX + block.x;
				int calcY = screenY + block.y;
				graphics.setClip(calcX, calcY, block.width, block.height);
				// The whole image is shifted by imageX, imageY so only the layer's cell shows
				// through the clip.
				graphics.drawImage(this.frames[block.image], calcX - block.imageX, calcY - block.imageY, 0);
			}
		} else if (this.params[4] == 1) {
			for (int i = 0; i < data.layerCount; i++) {
				StatBlock block = data.layers.elementAt(i);
				// The mirrored layer keeps its right-edge gap: it starts at the sprite's width less
				// the layer's x and width.
				int x = screenX - block.x + this.width - block.width;
				int y = screenY + block.y;
				graphics.setClip(x, y, block.width, block.height);
				DirectGraphics dg = DirectUtils.getDirectGraphics(graphics);
				// Once the image is flipped, the cell's left edge lies getWidth() - imageX - width
				// from the image's left.
				dg.drawImage(frames[block.image], x - (frames[block.image].getWidth() - block.imageX - block.width), y - block.imageY, 0, DirectGraphics.FLIP_HORIZONTAL);
			}
		}
	}

	public final void init(FrameData frameData, int[] params, int depth, GameWorld world) {
		alive = true;
		this.posX = params[2];
		this.posY = params[3];
		this.width = frameData.width;
		// Height sets both the off-view test and the clip, so these two fixed heights change how
		// much of the sprite shows.
		if (frameData.kind == 22) {
			this.height = 30;
		} else if (frameData.kind == 23) {
			this.height = 42;
		} else {
			this.height = frameData.height;
		}

		data = frameData;
		this.params = params;
		this.depth = depth;
		this.world = world;
		// The world's array is shared by reference, not copied.
		frames = world.clipImages;
	}

}

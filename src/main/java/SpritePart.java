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
		// Skip sprites wholly outside the 176x208 screen; a sprite whose edge only touches the
		// border counts as outside.
		if (screenX + this.width <= 0 || screenX >= 176 || screenY + this.height <= 0 || screenY >= 208) {
			return;
		}
		graphics.setClip(screenX, screenY, this.width, height);
		// params[4] picks orientation: 0 draws layers as stored, 1 mirrors them horizontally
		// inside the sprite width.
		if (this.params[4] == 0) {
			for (int i = 0; i < data.layerCount; i++) {
				StatBlock block = (StatBlock) data.layers.elementAt(i);
				int calcX = screenX + block.statD;
				int calcY = screenY + block.statE;
				graphics.setClip(calcX, calcY, block.statF, block.statG);
				graphics.drawImage(this.frames[block.statA], calcX - block.statB, calcY - block.statC, 0);
			}
		} else if (this.params[4] == 1) {
			for (int i = 0; i < data.layerCount; i++) {
				StatBlock block = (StatBlock) data.layers.elementAt(i);
				// The mirrored layer keeps its right-edge gap, starting at width - statD - statF
				// from the left.
				int statD = screenX - block.statD + this.width - block.statF;
				int statE = screenY + block.statE;
				graphics.setClip(statD, statE, block.statF, block.statG);
				DirectGraphics dg = DirectUtils.getDirectGraphics((Graphics) graphics);
				// Once the image is flipped, the cell's left edge lies getWidth() - statB - statF
				// from the image's left.
				dg.drawImage(frames[block.statA], statD - (frames[block.statA].getWidth() - block.statB - block.statF), statE - block.statC, 0, 8192);
			}
		}
	}

	public final void init(FrameData ffg, int[] ffgs, int ffgss, GameWorld gw) {
		alive = true;
		this.posX = ffgs[2];
		this.posY = ffgs[3];
		this.width = ffg.width;
		// Kinds 22 and 23 use a fixed height instead of the frame data's height.
		if (ffg.kind == 22) {
			this.height = 30;
		} else if (ffg.kind == 23) {
			this.height = 42;
		} else {
			this.height = ffg.height;
		}

		data = ffg;
		params = ffgs;
		depth = ffgss;
		world = gw;
		frames = world.clipImages;
	}

}

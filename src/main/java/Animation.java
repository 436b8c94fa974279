/*
 * Loads a packed sprite animation from a stream and draws one step of it, with optional mirroring.
 * The constructor reads three tables in order: rectangles cut from source images, frames built
 * from positioned rectangle parts, and animations made of steps that each refer to a frame and
 * carry an offset and flip bits. paint stores the chosen animation and step in the index and frame
 * fields, and drawParts reads those fields to place and flip each part. Each part is then clipped
 * and drawn from the images held in ResourceCache.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Animation {
	/**
	 * Each rectangle holds x, y, width and height inside its source image.
	 */
	private short[][] rects;

	/**
	 * frames[f][p] is part p of frame f: image slot, rectangle index, flip bits, then x and y
	 * within the frame.
	 */
	private short[][][] frames;

	/**
	 * Width and height of each frame, used to mirror part positions inside it.
	 */
	private short[][] sizes;

	/**
	 * sequences[a][s] is step s of animation a: x less offsetX, y less offsetY, a value drawParts
	 * does not read, flip bits, and the frame index.
	 */
	private short[][][] sequences;

	private int[] order;

	/**
	 * Flip bits per animation: bit 0 is horizontal and bit 1 vertical, matching the draw cases.
	 */
	private short[] modes;

	private int originX;

	private int originY;

	/**
	 * Animation chosen by the last paint call; drawParts reads it together with frame.
	 */
	public int index;

	private int frame;

	/**
	 * When true, paint draws nothing.
	 */
	private boolean hidden = false;

	public Animation(byte[][] imgmap, InputStream in, int offsetX, int offsetY, int originX, int originY) {
		this.originX = originX;
		this.originY = originY;
		byte[] buffer = new byte[16];
		short rectCount;
		// The first count is the number of rectangles; rectCount is reused below for the frame and
		// animation counts.
		short frameCount = rectCount = ResourceCache.readShort(in);
		rects = new short[rectCount][];
		int i = 0;
		for (i = 0; i < rectCount; i++) {
			rects[i] = new short[4];
			rects[i][0] = ResourceCache.readShort(in);
			rects[i][1] = ResourceCache.readShort(in);
			rects[i][2] = ResourceCache.readShort(in);
			rects[i][3] = ResourceCache.readShort(in);
		}

		rectCount = ResourceCache.readShort(in);
		frames = new short[rectCount][][];
		sizes = new short[rectCount][];
		for (i = 0; i < rectCount; i++) {
			frameCount = ResourceCache.readShort(in);
			sizes[i] = new short[2];
			sizes[i][0] = ResourceCache.readShort(in);
			sizes[i][1] = ResourceCache.readShort(in);
			frames[i] = new short[frameCount][];

			for (int k = 0; k < frameCount; ++k) {
				frames[i][k] = new short[5];
				try {

					// Each part starts with two bytes, and only the second is the file's image id,
					// matched against imgmap column 0. A failed read leaves the previous part's
					// bytes in buffer.
					in.read(buffer, 0, 2);
				} catch (Exception ex) {

				}

				// An id with no entry in imgmap falls back to image slot 0.
				byte imgId = 0;
				for (int j = 0; j < imgmap.length; ++j) {
					if (imgmap[j][0] == buffer[1]) {
						imgId = imgmap[j][1];
						break;
					}
				}
				// Masking with 255 undoes byte sign extension, so slots 128 to 255, stored as
				// negative bytes, come back positive.
				frames[i][k][0] = (short) (imgId & 255);
				frames[i][k][1] = ResourceCache.readShort(in);
				// Only two flip bits are kept, so every mode value stays within 0 to 3 and the
				// draw switches cover all of them.
				frames[i][k][2] = (short) (ResourceCache.readShort(in) & 3);
				frames[i][k][3] = ResourceCache.readShort(in);
				frames[i][k][4] = ResourceCache.readShort(in);
			}
		}

		rectCount = ResourceCache.readShort(in);
		sequences = new short[rectCount][][];
		order = new int[rectCount];
		modes = new short[rectCount];
		for (i = 0; i < rectCount; ++i) {
			order[i] = i;
			frameCount = ResourceCache.readShort(in);
			modes[i] = (short) (ResourceCache.readShort(in) & 3);
			sequences[i] = new short[frameCount][];

			for (int k = 0; k < frameCount; ++k) {
				sequences[i][k] = new short[5];
				// The file offsets are subtracted once here, so drawing only adds the caller's
				// position.
				sequences[i][k][0] = (short) (ResourceCache.readShort(in) - offsetX);
				sequences[i][k][1] = (short) (ResourceCache.readShort(in) - offsetY);
				sequences[i][k][2] = ResourceCache.readShort(in);
				sequences[i][k][3] = (short) (ResourceCache.readShort(in) & 3);
				sequences[i][k][4] = ResourceCache.readShort(in);
			}
		}

	}

	/**
	 * The index parameter is the frame to draw and shadows the field of the same name, which holds
	 * the animation. mode is the animation's flip bits. Mirroring a step about originX works like
	 * this: with originX 100, step x 10 and frame width 30, it gives 100 - 10 - 30 = 60, so the
	 * frame spans 60 to 90 instead of 10 to 40.
	 */
	private void drawParts(int off_x, int off_y, int index, Graphics graphics, int mode) {
		DirectGraphics dg = DirectUtils.getDirectGraphics(graphics);
		switch (mode) {
			case 0:
				off_x = off_x + sequences[this.index][this.frame][0];
				off_y = off_y + sequences[this.index][this.frame][1];
				break;
			case 1:
				off_x = off_x + originX - sequences[this.index][this.frame][0] - sizes[sequences[this.index][this.frame][4]][0];
				off_y = off_y + sequences[this.index][this.frame][1];
				break;
			case 2:
				off_x = off_x + sequences[this.index][this.frame][0];
				off_y = off_y + originY - sequences[this.index][this.frame][1] - sizes[sequences[this.index][this.frame][4]][1];
				break;
			case 3:
				off_x = off_x + originX - sequences[this.index][this.frame][0] - sizes[sequences[this.index][this.frame][4]][0];
				off_y = off_y + originY - sequences[this.index][this.frame][1] - sizes[sequences[this.index][this.frame][4]][1];
				break;
		}

		// Animation and step flips combine by XOR, so two horizontal flips cancel out; each part's
		// own bits are folded in at the draw switch.
		mode = mode ^ sequences[this.index][this.frame][3];

		int imgX = 0;
		int imgY = 0;
		// Part positions are mirrored inside the frame using only the step's flip bits.
		int animMode = sequences[this.index][this.frame][3];
		int stop = frames[index].length;
		for (int i = 0; i < stop; ++i) {

			switch (animMode) {
				case 0:
					imgX = off_x + frames[index][i][3];
					imgY = off_y + frames[index][i][4];
					break;
				case 1:
					// A mirrored x keeps the part's gap to the frame's right edge: frame width
					// less part x less rectangle width.
					imgX = off_x + sizes[index][0] - frames[index][i][3] - rects[frames[index][i][1]][2];
					imgY = off_y + frames[index][i][4];
					break;
				case 2:
					imgX = off_x + frames[index][i][3];
					imgY = off_y + sizes[index][1] - frames[index][i][4] - rects[frames[index][i][1]][3];
					break;
				case 3:
					imgX = off_x + sizes[index][0] - frames[index][i][3] - rects[frames[index][i][1]][2];
					imgY = off_y + sizes[index][1] - frames[index][i][4] - rects[frames[index][i][1]][3];
					break;
			}

			// ResourceCache.loadImages must have filled this slot first; an empty slot hands
			// drawImage a null image.
			Image img = (Image) ResourceCache.images.elementAt(frames[index][i][0]);
			// Each part's final flip is mode XOR the part's flip bits.
			switch (mode ^ frames[index][i][2]) {
				case 0:
					// The clip is the rectangle's size at imgX, imgY, and the whole image is
					// shifted so the rectangle lands there. The clip stays set after the loop.
					graphics.setClip(imgX, imgY, rects[frames[index][i][1]][2], rects[frames[index][i][1]][3]);
					graphics.drawImage(img, imgX - rects[frames[index][i][1]][0], imgY - rects[frames[index][i][1]][1], Graphics.TOP | Graphics.LEFT);
					break;
				case 1:
					graphics.setClip(imgX, imgY, rects[frames[index][i][1]][2], rects[frames[index][i][1]][3]);
					// After a horizontal flip, the rectangle's left edge sits at image width less
					// x less width. For a 64-wide image with x 8 and width 16 that is 40, so
					// drawing at imgX - 40 puts it at imgX.
					dg.drawImage(img, imgX - (img.getWidth() - rects[frames[index][i][1]][0] - rects[frames[index][i][1]][2]), imgY - rects[frames[index][i][1]][1], Graphics.TOP | Graphics.LEFT,
					                      DirectGraphics.FLIP_HORIZONTAL);
					break;
				case 2:
					graphics.setClip(imgX, imgY, rects[frames[index][i][1]][2], rects[frames[index][i][1]][3]);
					// Same as the horizontal case, measured on the height.
					dg.drawImage(img, imgX - rects[frames[index][i][1]][0], imgY - (img.getHeight() - rects[frames[index][i][1]][1] - rects[frames[index]
							[i]
					                                 [1]]
					                                 [3]), Graphics.TOP | Graphics.LEFT,
					                                 DirectGraphics.FLIP_VERTICAL);
					break;
				case 3:
					graphics.setClip(imgX, imgY, rects[frames[index][i][1]][2], rects[frames[index][i][1]][3]);
					// ROTATE_180 equals both flips applied together.
					dg.drawImage(img, imgX - (img.getWidth() - rects[frames[index][i][1]][0] - rects[frames[index][i][1]][2]), imgY - (img.getHeight() - rects[frames[index][i][1]][1] - rects[frames[index][i][1]][3]), Graphics.TOP | Graphics.LEFT,
							DirectGraphics.ROTATE_180);
					break;
			}
		}
	}

	/**
	 * Sets the fields drawParts reads, then draws the frame that step frameIndex of animation
	 * animationIndex refers to, with tx, ty as the reference point.
	 */
	public final void paint(int animationIndex, int frameIndex, int tx, int ty, Graphics graphics) {
		if (this.hidden) {
			return;
		}
		index = animationIndex;
		frame = frameIndex;
		drawParts(tx, ty, sequences[index][frame][4], graphics, modes[index]);
	}
}

/*
 * Feeds the game's readers with bytes built by Bytes, as little-endian shorts and single bytes,
 * and with images drawn in code, then checks what they produce. Drawing is checked pixel by pixel:
 * paint clears an image to white, runs a painter on it and returns its RGB pixels. redAndGreen
 * gives a source whose two halves tell which part was copied and which way round. The private
 * readers are reached by name through Phone.call, and the game comes from Phone.start, so these
 * tests share the running MIDlet.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/** The readers of the .sfb, .spr and .map files and of the help text, fed with bytes made here. */
public class ReadersTest {
	static final int RED = 0xFF0000;

	static final int GREEN = 0x00FF00;

	static final int WHITE = 0xFFFFFF;

	@Test
	public void animationsPlaceTheirRectsByStepAndMirrorInsideTheirBox() {
		GameWorld game = Phone.start().game;
		// the shipped man.sfb finds man.png by the hash of its name and covers the player's box
		int[] man = paint(24, 36, graphics -> game.manSprite.paint(10, 0, 12, 36, graphics));
		// 0x005AFF at the first and the last pixel shows that the 24 x 36 player box is covered
		// from corner to corner.
		assertEquals(0x005AFF, man[0] & 0xFFFFFF);
		assertEquals(0x005AFF, man[24 * 36 - 1] & 0xFFFFFF);

		// The test image is appended to the shared cache, and its index becomes the slot that the
		// pair {7, slot} below points the reference 7 at.
		ResourceCache.images.addElement(redAndGreen());
		byte slot = (byte) (ResourceCache.images.size() - 1);

		Bytes sfb = new Bytes();
		sfb.shorts(1, 4, 0, 4, 4); // one rect: the green half
		sfb.shorts(1, 1, 4, 4).bytes(0, 7).shorts(0, 0, 0, 0); // one frame of one part
		sfb.shorts(2);
		sfb.shorts(1, 0, 3, 2, 0, 0, 0); // plain, at 2, 1 once the offset 1, 1 is taken off
		sfb.shorts(1, 1, 3, 2, 0, 0, 0); // mirrored inside a 10 px wide box
		Animation animation = new Animation(new byte[][] {{7, slot}}, sfb.stream(), 1, 1, 10, 10);

		int[] plain = paint(12, 6, g -> animation.paint(0, 0, 0, 0, g));
		// Plain: row 1 is white at column 1, green from 2 through 5 and white again at 6, so the 4
		// px green half lands at 2.
		assertEquals(WHITE, plain[12 + 1] & 0xFFFFFF);
		assertEquals(GREEN, plain[12 + 2] & 0xFFFFFF);
		assertEquals(GREEN, plain[4 * 12 + 5] & 0xFFFFFF);
		assertEquals(WHITE, plain[12 + 6] & 0xFFFFFF);

		int[] mirrored = paint(12, 6, g -> animation.paint(1, 0, 0, 0, g));
		// Mirrored in a 10 px box, the rect at 2 with width 4 moves to 10 - 2 - 4 = 4, covering 4
		// through 7.
		assertEquals(WHITE, mirrored[12 + 3] & 0xFFFFFF);
		assertEquals(GREEN, mirrored[12 + 4] & 0xFFFFFF);
		assertEquals(GREEN, mirrored[12 + 7] & 0xFFFFFF);
		assertEquals(WHITE, mirrored[12 + 8] & 0xFFFFFF);
	}

	@Test
	public void aMirroredBuildingDrawsEachLayerAsFarFromTheRightEdgeAsItStandsFromTheLeft() {
		GameWorld game = Phone.start().game;
		FrameData block = new FrameData();
		block.width = 12;
		block.height = 4;
		block.layerCount = 1;
		StatBlock layer = new StatBlock();
		layer.imageX = 4; // the green half, 2 px from the left, 4 wide
		layer.x = 2;
		layer.width = 4;
		layer.height = 4;
		block.layers.addElement(layer);
		SpritePart building = new SpritePart();
		// The fifth value, 1, marks this building as mirrored.
		building.init(block, new int[] {0, 0, GameWorld.cameraX, GameWorld.cameraY, 1}, 0, game);
		building.frames = new Image[] {redAndGreen()};

		int[] mirrored = paint(12, 4, building::paint);
		// The layer standing 2 px from the left of the 12 px block is drawn 2 px from the right:
		// 12 - 2 - 4 = 6, so green covers 6 through 9.
		assertEquals(WHITE, mirrored[5] & 0xFFFFFF);
		assertEquals(GREEN, mirrored[6] & 0xFFFFFF);
		assertEquals(GREEN, mirrored[9] & 0xFFFFFF);
		assertEquals(WHITE, mirrored[10] & 0xFFFFFF);
	}

	@Test
	public void blocksStampTheirMaskIntoTheGridAndClearingTakesOnlyTheirCellsOut() throws Exception {
		GameWorld game = Phone.start().game;
		Bytes spr = new Bytes().shorts(2);
		spr.bytes(1, 1, 0).shorts(8, 8).bytes(0, 0);
		spr.bytes(0, 22, 2).shorts(32, 64).bytes(0, 3);
		spr.bytes(0, 0, 0, 0, 40, 32, 64, 0).bytes(1, 1, 1, 1, 1, 1, 1, 1, 1);
		// the second layer's patch overwrites the first one's where they meet
		spr.bytes(0, 0, 0, 8, 40, 0, 0, 0).bytes(0, 2, 0, 0, 2, 0, 0, 2, 0);
		Phone.call(game, "loadBlocks", new Class<?>[] {DataInputStream.class}, spr.stream());
		assertEquals(2, game.blocks.size());
		FrameData tower = (FrameData) game.blocks.elementAt(1);
		assertEquals(3, tower.pickupType);
		// Row 5 holds the first patch's 1s in columns 0 to 2, overwritten from column 1 on by the
		// second patch's 0, 2, 0.
		assertArrayEquals(new byte[] {1, 0, 2, 0}, tower.map[5]);
		assertArrayEquals(new byte[] {0, 0, 0, 0}, tower.map[4]);

		Bytes map = new Bytes().shorts(64, 128).bytes(0).shorts(3);
		map.bytes(0, 22).shorts(40, 80).bytes(0);
		map.bytes(0, 99).shorts(0, 0).bytes(0);
		map.bytes(0, 22).shorts(48, 80).bytes(1);
		map.shorts(3).bytes(10).shorts(100, 20).bytes(3).shorts(30, 40).bytes(9).shorts(1, 1);
		game.buildings.removeAllElements();
		game.enemies.removeAllElements();
		Phone.call(game, "loadMap", new Class<?>[] {DataInputStream.class}, map.stream());

		assertEquals(3, game.buildings.size());
		SpritePart first = (SpritePart) game.buildings.elementAt(0);
		assertEquals(30, first.height);
		assertSame(game.blocks.elementAt(0), ((SpritePart) game.buildings.elementAt(1)).data);
		// x 40, y 80 is cell 5, 10: the mask lands one cell further, at [11][6]
		assertEquals(1, game.collisionGrid[16][6]);
		assertEquals(1, game.collisionGrid[16][7]);
		assertEquals(2, game.collisionGrid[16][8]);
		assertEquals(0, game.collisionGrid[16][5]);
		assertEquals(1, game.collisionGrid[18][6]);

		// After the clear, [16][7] keeps its 1 while [16][6] and [16][8] go to 0, so the clear
		// must not blank every cell under the first building's patch.
		game.clearBuildingCollision(first);
		assertEquals(0, game.collisionGrid[16][6]);
		assertEquals(1, game.collisionGrid[16][7]);
		assertEquals(0, game.collisionGrid[16][8]);
		// a kind 22 clears only its top 48 px
		assertEquals(1, game.collisionGrid[18][6]);

		// The exit area is read as x 100, y 20 with a 48 x 48 size; of the two monster entries
		// only the type 3 one is kept, with width 30 and its type's hp.
		assertArrayEquals(new int[] {100, 20, 48, 48}, game.exitArea);
		assertEquals(1, game.enemies.size());
		Monster monster = (Monster) game.enemies.elementAt(0);
		assertEquals(3, monster.type);
		assertEquals(30, monster.width);
		assertEquals(GameWorld.getTypeHp(3), monster.hp);
	}

	@Test
	public void wrapTextEndsLinesAtEscapesAndWidthAndPagesByEight() throws Exception {
		GameWorld game = Phone.start().game;
		// The escapes \~, \& and \^ each end a line that carries a trailing 0, 1 or 2, and the
		// closing } leaves an empty line "0"; the list opens with the lines per page, 4 here, and
		// the last page's index, 0.
		assertEquals(lines("4", "0", "a0", "b1", "c2", "0"), wrap(game, "a\\~b\\&c\\^}"));

		StringBuffer text = new StringBuffer();
		for (int line = 0; line < 19; line++) {
			text.append("x\\~");
		}
		Vector pages = wrap(game, text.append('}').toString());
		assertEquals("8", pages.elementAt(0));
		assertEquals("2", pages.elementAt(1));
		// Nineteen \~ lines plus the closing line make 20, so 8 per page gives three pages, last
		// index 2, and 2 + 20 = 22 entries.
		assertEquals(22, pages.size());

		Vector wrapped = wrap(game, "mmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmm}");
		// A word wider than 100 px is broken by width: each inner line is at least 100 px wide,
		// yet falls under 100 without its first character.
		for (int i = 2; i < wrapped.size() - 1; i++) {
			String line = wrapped.elementAt(i).toString();
			assertTrue(line.endsWith("0"));
			String shown = line.substring(0, line.length() - 1);
			assertTrue(game.font.stringWidth(shown) >= 100);
			assertTrue(game.font.stringWidth(shown.substring(1)) < 100);
		}
	}

	@Test
	public void readHelpLinesSplitsParagraphsAtLineBreaksUpToTheEndMark() throws Exception {
		GameWorld game = Phone.start().game;
		// The text is UTF-16 big-endian after an FE FF mark; each paragraph runs to } followed by
		// CR LF, and reading stops at {, so "after" is never returned.
		byte[] text = "one}\r\ntwo}\r\nthree}{after".getBytes("UTF-16BE");
		Bytes help = new Bytes().bytes(0xFE, 0xFF);
		help.write(text, 0, text.length);
		Object paragraphs = Phone.call(game, "readHelpLines", new Class<?>[] {DataInputStream.class}, help.stream());
		assertEquals(lines("one}", "two}", "three}"), paragraphs);
	}

	static Vector wrap(GameWorld game, String text) throws Exception {
		return (Vector) Phone.call(game, "wrapText", new Class<?>[] {String.class, int.class, int.class}, text, 100, 160);
	}

	static Vector lines(String... lines) {
		Vector vector = new Vector();
		for (String line : lines) {
			vector.addElement(line);
		}
		return vector;
	}

	interface Painter {
		void paint(Graphics graphics);
	}

	/** 8 x 4: red on the left half, green on the right. */
	static Image redAndGreen() {
		Image source = Image.createImage(8, 4);
		Graphics graphics = source.getGraphics();
		graphics.setColor(RED);
		graphics.fillRect(0, 0, 4, 4);
		graphics.setColor(GREEN);
		graphics.fillRect(4, 0, 4, 4);
		return source;
	}

	static int[] paint(int width, int height, Painter painter) {
		Image image = Image.createImage(width, height);
		Graphics graphics = image.getGraphics();
		graphics.setColor(WHITE);
		graphics.fillRect(0, 0, width, height);
		painter.paint(graphics);
		int[] pixels = new int[width * height];
		image.getRGB(pixels, 0, width, 0, 0, width, height);
		return pixels;
	}

	/** Little-endian shorts and plain bytes, as the readers take them. */
	static final class Bytes extends ByteArrayOutputStream {
		/**
		 * Each value goes out low byte first, so shorts(300) writes 0x2C, then 0x01.
		 */
		Bytes shorts(int... values) {
			for (int value : values) {
				write(value & 0xFF);
				write((value >> 8) & 0xFF);
			}
			return this;
		}

		Bytes bytes(int... values) {
			for (int value : values) {
				// Only the low 8 bits of each value are written, so 0xFE stays a single byte.
				write(value);
			}
			return this;
		}

		DataInputStream stream() {
			return new DataInputStream(new ByteArrayInputStream(toByteArray()));
		}
	}
}

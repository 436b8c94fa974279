/*
 * Keeps a registry of image files keyed by a hash of their base names and loads animation files
 * that reference those images. Only images used by some loaded animation are then created. All
 * images must be registered with addImage before loadAnimation marks them, and loadImages then
 * fills the shared images vector that Animation draws from. The class also supplies the
 * little-endian readers the animation format uses.
 */
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class ResourceCache {
	private static ResourceCache instance = new ResourceCache();

	private static Vector names = new Vector();

	private static Vector ids = new Vector();

	public static Vector images = new Vector();

	/**
	 * Marks which registered slots an animation uses; loadImages creates only those.
	 */
	private static boolean[] loaded;

	private static int count = 0;

	private static Vector animations = new Vector();

	private ResourceCache() {
	}

	public static void addImage(String fileName) {
		names.addElement(fileName);
		int start = fileName.lastIndexOf('/') + 1;
		// A name without a dot makes lastIndexOf return -1, and substring then throws.
		fileName = fileName.substring(start, fileName.lastIndexOf('.'));
		Integer id = new Integer(hash(fileName));
		ids.addElement(id);
		images.addElement(null);
		count += 1;
		// Each call replaces the flags with a fresh all-false array, so registering after an
		// animation has loaded clears its marks.
		loaded = new boolean[count];
	}

	public static Animation loadAnimation(String name) {
		Animation animation = null;
		InputStream in = null;
		try {
			in = instance.getClass().getResourceAsStream(name);
			byte[] buffer = new byte[512];

			// The first nine header bytes are skipped.
			in.read(buffer, 0, 9);
			int imgmap;
			short offsetX = readShort(in);
			short offsetY = readShort(in);
			short originX = readShort(in);
			short originY = readShort(in);

			short count = readShort(in);
			byte[][] map = new byte[count][];
			int i = 0;

			for (i = 0; i < count; ++i) {
				map[i] = new byte[2];
				// Each image entry is a one-byte file-local id, kept in map[i][0], followed by the
				// 4-byte name hash.
				in.read(map[i], 0, 1);
				Integer key = new Integer(readInt(in));
				// An id with no registered image gives -1, and the exception that follows closes
				// the stream and makes this method return null.
				imgmap = ids.indexOf(key);
				loaded[imgmap] = true;
				// Slots above 127 wrap to negative bytes; Animation masks them back.
				map[i][1] = (byte) imgmap;
			}
			animation = new Animation(map, in, offsetX, offsetY, originX, originY);
			in.close();
			animations.addElement(animation);
			return animation;
		} catch (Exception ex) {
			System.out.println("555555555~~~~bad");
			System.out.println(ex);
			try {
				if (in != null) in.close();
			} catch (Exception closing) {
			}
			// Any failure ends here with null, including a missing resource, whose null stream
			// throws on the first read.
			return null;
		}

	}

	public static void loadImages() {
		for (int i = 0; i < count; ++i) {
			if (loaded[i]) {
				try {
					images.setElementAt(Image.createImage((String) names.elementAt(i)), i);
				} catch (Exception ex) {
					System.out.println("mei tu pian a !!!");
				}
			}
		}
	}

	// Hash of an image's base name; animation files refer to images by this id.
	private static int hash(String string) {
		int hash = 0;
		for (int i = 0; i < string.length(); ++i) {
			// Each step multiplies by 33 and adds the char, wrapping on overflow: "ab" gives 97 *
			// 33 + 98 = 3299.
			hash = (hash << 5) + hash + (string.charAt(i) & 0xFFFF);
		}
		return hash;
	}

	// Little-endian 16-bit value.
	public static short readShort(InputStream in) {
		byte buffer[] = new byte[2];
		try {
			in.read(buffer, 0, 2);
		} catch (Exception ex) {

		}

		// Bytes 0x34, 0x12 give 0x1234. A read that stops early leaves zeros, so end of stream
		// reads as 0.
		return (short) (((((short) buffer[1]) << 8) & 0xff00) + (((short) buffer[0]) & 0xff));
	}

	// Little-endian 32-bit value.
	private static int readInt(InputStream in) {
		byte buffer[] = new byte[4];
		try {
			in.read(buffer, 0, 4);
		} catch (Exception ex) {

		}

		// Low byte first: bytes 1, 0, 0, 0 give 1.
		return (((buffer[3] << 24) & 0xff000000) + ((buffer[2] << 16) & 0x00ff0000) + ((buffer[1] << 8) & 0x0000ff00) + (buffer[0] & 0x000000ff));

	}

}

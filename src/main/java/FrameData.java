/*
 * Holds a frame's layer blocks and dimensions; every count and size starts at zero with an empty
 * layer vector.
 */
import java.util.Vector;

public final class FrameData {
	public byte[][] map;

	public Vector<StatBlock> layers;

	public byte pickupType;

	public byte layerCount;

	public byte kind;

	public byte group;

	public int width;

	public int height;

	public FrameData() {
		width = 0;
		pickupType = 0;
		layers = new Vector<StatBlock>();
		map = null;
		height = kind = group = layerCount = 0;
	}
}

package unnamed;

import java.io.DataInputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A frame sequence cut from one sheet. A sheet is /sprite/<name>.png with its frame table
 * /sprite/<name>.dat (a short count, then 3 shorts a frame: w << 8 | h, sx, sy). An animation file
 * /anim/<name>.ani holds the sheet name (UTF), an entry count byte, and per entry a variant count
 * byte; per variant a frame count byte and 7 shorts a frame: sheet frame, draw offset dx, dy, and
 * the box left, top, right, bottom, all relative to the anchor (the point passed to draw).
 */
public final class Animation {
	private static Hashtable cache = new Hashtable();

	private Image image;
	private short[] table;
	private short[] frames;

	private Animation(Image image, short[] table, short[] frames) {
		this.image = image;
		this.table = table;
		this.frames = frames;
	}

	/** The entries of /anim/<name>.ani, one Animation[] (its variants) each, cached by name. */
	public static final TextLines load(String name) {
		TextLines sheet = (TextLines) cache.get(name);
		if (sheet != null) {
			return sheet;
		}
		sheet = new TextLines();
		try {
			DataInputStream dis = new DataInputStream(Animation.class.getResourceAsStream("/anim/" + name + ".ani"));
			String[] names = { dis.readUTF() };
			Image[] images = new Image[1];
			short[][] tables = new short[1][];
			loadFrames(names, images, tables);

			for (int entries = dis.read(); entries > 0; entries--) {
				Animation[] set = new Animation[dis.read()];
				for (int v = 0; v < set.length; v++) {
					short[] frames = new short[dis.read() * 7];
					for (int i = 0; i < frames.length; i++) {
						frames[i] = dis.readShort();
					}
					set[v] = new Animation(images[0], tables[0], frames);
				}
				sheet.add(set);
			}
			dis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		cache.put(name, sheet);
		return sheet;
	}

	public static final void releaseAll() {
		cache.clear();
	}

	/** The first variant of entry index. */
	public static final Animation create(TextLines sheet, int index) {
		return ((Animation[]) sheet.get(index))[0];
	}

	/** All variants of entry index. */
	public static final Animation[] createSet(TextLines sheet, int index) {
		return (Animation[]) sheet.get(index);
	}

	/** Per name: the image /sprite/<name>.png and its frame table /sprite/<name>.dat. */
	public static final void loadFrames(String[] names, Image[] images, short[][] frameData) {
		for (int i = 0; i < names.length; i++) {
			String path = "/sprite/" + names[i];
			images[i] = DrawUtil.loadImage(path + ".png");
			try {
				DataInputStream dis = new DataInputStream(Animation.class.getResourceAsStream(path + ".dat"));
				frameData[i] = new short[dis.readShort() * 3];
				for (int j = 0; j < frameData[i].length; j++) {
					frameData[i][j] = dis.readShort();
				}
				dis.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Draws frame `frame` of a frame table. flip 1 mirrors it; anchor 1 puts its bottom-left at x, y,
	 * otherwise its top-left.
	 */
	public static final void draw(Graphics g, int x, int y, Image image, int frame, short[] frames, int flip, int anchor) {
		int i = frame * 3;
		int h = frames[i] & 0xFF;
		DrawUtil.drawRegion(g, image, frames[i + 1], frames[i + 2], (frames[i] >> 8) & 0xFF, h,
				flip == 1 ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE, x, anchor == 1 ? y - h : y);
	}

	public final void draw(int x, int y, Graphics g, int frame) {
		int i = frame * 7;
		draw(g, x + frames[i + 1], y + frames[i + 2], image, frames[i], table, 0, 0);
	}

	/** The next frame, 0 after the last (and for any frame past the end). */
	public final int nextFrame(int f) {
		return f + 1 < frames.length / 7 ? f + 1 : 0;
	}

	public final boolean isFinished(int f) {
		return f >= frames.length / 7 - 1;
	}

	/** Whether dx, dy (from the anchor) lies in frame f's box. */
	public final boolean hitTest(int dx, int dy, int f) {
		int i = f * 7;
		return frames[i + 3] <= dx && dx <= frames[i + 5] && frames[i + 4] <= dy && dy <= frames[i + 6];
	}

	/**
	 * The battle reads a unit's box mirrored: x + getLeftOffset(f) is its right side and
	 * x + getRightOffset(f) its left side, so fronts meet face to face and arrows hit the front.
	 */
	public final int getLeftOffset(int f) {
		return frames[f * 7 + 5];
	}

	public final int getRightOffset(int f) {
		return frames[f * 7 + 3];
	}
}

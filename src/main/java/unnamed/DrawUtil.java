package unnamed;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Static drawing helpers, text wrapping, the random source and the music switch.
 * Transform numbers are javax.microedition.lcdui.game.Sprite's (0 none, 1 mirror-rot180,
 * 2 mirror, 3 rot180, ...).
 */
public final class DrawUtil {

	public static boolean musicOn = true;

	private static final Random random = new Random();

	public static final Image loadImage(String path) {
		try {
			return Image.createImage(path);
		} catch (IOException e) {
			System.out.println(path);
			return null;
		}
	}

	public static final void drawRegion(Graphics g, Image img, int sx, int sy, int w, int h, int transform, int x, int y) {
		g.drawRegion(img, sx, sy, w, h, transform, x, y, Graphics.TOP | Graphics.LEFT);
	}

	/** Note the order: h before w. */
	public static final void drawImagePart(Graphics g, Image img, int transform, int sx, int sy, int h, int w, int x, int y) {
		g.drawRegion(img, sx, sy, w, h, transform, x, y, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * A framed panel from a 3 x 3 grid image whose corners are cornerW x cornerH: corners,
	 * repeated edges, tiled centre. A panel narrower (lower) than two corners uses half corners
	 * (the outer half of each corner piece).
	 */
	public static final void drawPanel(Graphics g, int x, int y, int w, int h, Image img, int cornerW, int cornerH) {
		int iw = img.getWidth();
		int ih = img.getHeight();
		int mw = iw - 2 * cornerW;
		int mh = ih - 2 * cornerH;
		int cw = w < 2 * cornerW ? cornerW >> 1 : cornerW;
		int ch = h < 2 * cornerH ? cornerH >> 1 : cornerH;
		int inW = w - 2 * cw;
		int inH = h - 2 * ch;
		tile(g, img, cornerW, cornerH, mw, mh, x + cw, y + ch, inW, inH);
		tile(g, img, cornerW, 0, mw, ch, x + cw, y, inW, ch);
		tile(g, img, cornerW, ih - ch, mw, ch, x + cw, y + h - ch, inW, ch);
		tile(g, img, 0, cornerH, cw, mh, x, y + ch, cw, inH);
		tile(g, img, iw - cw, cornerH, cw, mh, x + w - cw, y + ch, cw, inH);
		drawRegion(g, img, 0, 0, cw, ch, 0, x, y);
		drawRegion(g, img, iw - cw, 0, cw, ch, 0, x + w - cw, y);
		drawRegion(g, img, 0, ih - ch, cw, ch, 0, x, y + h - ch);
		drawRegion(g, img, iw - cw, ih - ch, cw, ch, 0, x + w - cw, y + h - ch);
	}

	/** Fills w x h at x, y with the sw x sh piece at sx, sy; the last row and column are cut. */
	private static void tile(Graphics g, Image img, int sx, int sy, int sw, int sh, int x, int y, int w, int h) {
		for (int dy = 0; dy < h; dy += sh) {
			for (int dx = 0; dx < w; dx += sw) {
				drawRegion(g, img, sx, sy, Math.min(sw, w - dx), Math.min(sh, h - dy), 0, x + dx, y + dy);
			}
		}
	}

	/** The text in outlineColor at the four one-pixel offsets, then in color on top. */
	public static final void drawOutlinedString(String text, int x, int y, int color, int outlineColor, int anchor, Graphics g) {
		g.setColor(outlineColor);
		g.drawString(text, x - 1, y, anchor);
		g.drawString(text, x + 1, y, anchor);
		g.drawString(text, x, y - 1, anchor);
		g.drawString(text, x, y + 1, anchor);
		g.setColor(color);
		g.drawString(text, x, y, anchor);
	}

	/** Breaks text, character by character, into lines no wider than width in the default font. */
	public static final TextLines wrapText(String text, int width) {
		TextLines lines = new TextLines();
		Font font = Font.getDefaultFont();
		int start = 0;
		int lineWidth = 0;
		for (int i = 0; i < text.length(); i++) {
			int cw = font.charWidth(text.charAt(i));
			if (lineWidth + cw > width && i > start) {
				lines.add(text.substring(start, i));
				start = i;
				lineWidth = 0;
			}
			lineWidth += cw;
		}
		if (start < text.length()) {
			lines.add(text.substring(start));
		}
		return lines;
	}

	/** 0 .. n-1. */
	public static final int randomInt(int n) {
		return random.nextInt(n);
	}
}

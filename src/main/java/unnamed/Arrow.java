package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * An archer's arrow, drawn as a short line. It stands still until launched, then flies 4 px per
 * update: right for side 3 (the player's), left for any other side.
 */
public final class Arrow {

	private int type;
	private int x, y;
	private int lane;
	private int step;

	public Arrow(int side, int x, int y) {
		this.type = side;
		this.x = x;
		this.y = y;
	}

	public final void launch(int lane) {
		this.lane = lane;
		step = type == 3 ? 4 : -4;
	}

	public final void update() {
		x = x + step;
	}

	public final int getType() {
		return type;
	}

	public final int getLane() {
		return lane;
	}

	public final int getX() {
		return x;
	}

	/**
	 * x is the tip; the 10 px shaft trails behind it.
	 */
	public final void draw(Graphics g) {
		g.setColor(0);
		g.drawLine(x, y, type == 3 ? x - 10 : x + 10, y);
	}
}

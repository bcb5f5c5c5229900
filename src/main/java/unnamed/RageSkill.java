package unnamed;

import game.Skill;

import javax.microedition.lcdui.Graphics;

public final class RageSkill implements Skill {

	private int drop;

	/**
	 * Rain: short slanted streaks 20 px apart across and 40 px apart down. They fall 8 px per
	 * render call, so the rain follows the draw rate.
	 */
	public final void render(Graphics g) {
		drop = (drop + 8) % 40;
		g.setColor(0xA0C0FF);
		for (int x = 0; x < GameCanvas.screenWidth; x += 20)
			for (int y = (x % 40) - 40 + drop; y < GameCanvas.screenHeight; y += 40)
				g.drawLine(x, y, x - 3, y + 10);
	}

}

/*
 * Loads /black.png once, at construction, and draws it on every render call; the image is its only
 * state.
 */
package unnamed;

import game.Skill;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ArmorSkill implements Skill {

	private Image shade;

	public ArmorSkill() {
		shade = DrawUtil.loadImage("/black.png");
	}

	/**
	 * Darkness: the half-transparent black image tiled over the whole screen.
	 */
	public final void render(Graphics g) {
		// The steps follow the image size, so the last column and row can overhang the screen
		// edge.
		for (int x = 0; x < GameCanvas.screenWidth; x += shade.getWidth())
			for (int y = 0; y < GameCanvas.screenHeight; y += shade.getHeight())
				g.drawImage(shade, x, y, 0);
	}

}

/*
 * Draws four copies of the Effects06 animation side by side near y 320. Each render call also
 * counts ticks, so the frame moves on every eighth render.
 */
package unnamed;

import game.Skill;

import javax.microedition.lcdui.Graphics;

public final class GroundEffect implements Skill {

	private Animation effect;
	private int frame;
	private int tick;

	public GroundEffect() {
		this.effect = Animation.create(Animation.load("Effects06"), 0);

	
		frame = 0;
	}

	
	public final void render(Graphics g) {
		if (effect != null && tick++ > 6) {
			tick = 0;
			frame = effect.nextFrame(frame);
		}
		effect.draw(0, 320, g, frame);
		effect.draw(70, 318, g, frame);
		effect.draw(140, 320, g, frame);
		effect.draw(210, 316, g, frame);
	}

}

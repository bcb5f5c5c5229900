/*
 * Plays the Effects03 animation once and, when it has run out, halves the health of every idle
 * unit in the target lists, then reports finished. The caller calls update each step and render to
 * draw, and the frame moves on every eighth update.
 */
package unnamed;

import game.Effect;
import game.Unit;

import javax.microedition.lcdui.Graphics;

public final class BurstEffect extends Effect {

	private Animation effect;
	private int x, y;
	private TextLines[] targets;
	private byte state;
	private int frame;
	private int tick;

	public BurstEffect(TextLines[] targets) {

		this.effect = Animation.create(Animation.load("Effects03"), 0);

		this.targets = targets;
		frame = 0;

	}

	public final void setPosition(int x, int y) {

		// The arguments are not used, so the effect is always placed at 130, 250.
		this.x = 130;
		this.y = 250;

	}

	public final void update() {

		Animation anim = null;

		switch (state) {
		case 0:
			anim = effect;
			if (effect.isFinished(frame)) {
				for (int j = 0; j < targets.length; j++)
					for (int i = 0; i < targets[j].size(); i++) {
						Unit u = (Unit) targets[j].get(i);
						if (u.isIdle()) {
							// Integer arithmetic rounds down, so 75 health becomes 37.
							u.setHealth(u.getHealth() * 50 / 100);
						}
					}

				state = 2;
				break;
			}
			break;
		}
		if (anim != null && tick++ > 6) {

			tick = 0;

			frame = anim.nextFrame(frame);

		}
	}

	public final boolean isFinished() {

		if (state == 2)
			return true;
		else
			return false;
	}

	public final void render(Graphics g) {
		switch (state) {
		case 0:
		case 1:
			effect.draw(x, y, g, frame);
			break;
		}

	}

}

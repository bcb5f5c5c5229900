package unnamed;

import game.Effect;
import game.Unit;

import javax.microedition.lcdui.Graphics;

public final class FreezeEffect extends Effect {

	private Animation effect;
	private int x;
	private TextLines[] targets;
	private byte state;
	private int frame;
	private int tick;

	public FreezeEffect(TextLines[] targets) {

		this.effect = Animation.create(Animation.load("Effects05"), 0);

		this.targets = targets;
		frame = 0;

	}

	public final void setPosition(int x, int y) {

		// The arrows always start at the left edge; the caster never places them.

	}

	public final void update() {

		Animation anim = null;
		switch (state) {
		case 0:

			for (int j = 0; j < targets.length; j++)
				for (int i = 0; i < targets[j].size(); i++) {
					Unit u = (Unit) targets[j].get(i);

					if (u.isIdle()) {
						// One arrow flies along each lane's ground (y 162, 222, 282) and kills
						// every idle unit of that lane whose feet lie inside its box.
						if (effect.hitTest(u.getX() - x, u.getY() - (162 + j * 60), frame)) {
							u.setState(2, true);
						}
					}
				}

			// The arrows fly right 6 px per update and finish once their 32 px box has passed
			// the right edge.
			x = x + 6;
			if (x >= GameCanvas.screenWidth + 16)
				state = 2;

			anim = effect;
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
			for (int j = 0; j < 3; j++)
				effect.draw(x, 162 + j * 60, g, frame);
			break;
		}

	}

}

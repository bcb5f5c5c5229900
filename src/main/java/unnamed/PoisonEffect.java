package unnamed;

import game.Effect;
import game.Unit;

import javax.microedition.lcdui.Graphics;

public final class PoisonEffect extends Effect {

	private Animation effect;
	private int y;
	private TextLines[] targets;
	private byte state;
	private int frame;
	private int tick;

	public PoisonEffect(TextLines[] targets) {

		this.effect = Animation.create(Animation.load("Effects02"), 0);

		this.targets = targets;
		frame = 0;

	}

	public final void setPosition(int x, int y) {

		// The rocks always fall at the same places; the caster never places them.

	}

	public final void update() {

		Animation anim = null;

		switch (state) {
		case 0:
			anim = effect;
			// Four rocks per lane, at x 30, 90, 150 and 210, fall from the top 6 px per update.
			// Each row stops on its lane's ground (y 162, 222, 282). As it lands, each idle unit
			// of that lane whose feet lie inside a rock's box loses half its health, rounded down.
			// The rocks stand 60 px apart and are 40 px wide, so no unit is hit twice.
			y = y + 6;
			for (int j = 0; j < targets.length; j++)
				if (y == 162 + j * 60)
					for (int i = 0; i < targets[j].size(); i++) {
						Unit u = (Unit) targets[j].get(i);
						if (u.isIdle()) {
							for (int k = 0; k < 4; k++)
								if (effect.hitTest(u.getX() - (30 + k * 60), u.getY() - y, frame))
									u.setHealth(u.getHealth() * 50 / 100);
						}
					}

			if (y >= 282)
				state = 1;
			break;
		case 1:
			// The landed rocks stay until their animation ends; the frame carries over.
			if (effect.isFinished(frame)) {
				state = 2;
				break;
			}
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
		case 1:
			for (int j = 0; j < 3; j++)
				for (int k = 0; k < 4; k++)
					effect.draw(30 + k * 60, Math.min(y, 162 + j * 60), g, frame);
			break;
		}

	}

}

package unnamed;

import game.Effect;
import game.Unit;

import javax.microedition.lcdui.Graphics;

public final class WaveEffect extends Effect {

	private Animation effect;
	private int x, y;
	private TextLines[] targets;
	private byte state;
	private int frame;
	private int tick;

	public WaveEffect(TextLines[] targets) {

		this.effect = Animation.create(Animation.load("Effects01"), 0);

		this.targets = targets;
		frame = 0;

	}

	/**
	 * x is the left side of the 20 px column the player aimed at. The stone rolls down the
	 * column's centre, starting at y.
	 */
	public final void setPosition(int x, int y) {

		this.x = x + 10;
		this.y = y;

	}

	public final void update() {

		Animation anim = null;
		switch (state) {
		case 0:

			for (int j = 0; j < targets.length; j++)
				for (int i = 0; i < targets[j].size(); i++) {
					Unit u = (Unit) targets[j].get(i);

					if (u.isIdle()) {
						// Every idle unit whose feet lie inside the stone's box is crushed.
						if (effect.hitTest(u.getX() - x, u.getY() - y, frame)) {
							u.setState(2, true);
						}
					}
				}

			// The stone rolls down 8 px per update and finishes once its 32 px box is wholly
			// below the screen.
			y = y + 8;
			if (y >= GameCanvas.screenHeight + 32)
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
			effect.draw(x, y, g, frame);
			break;
		}

	}

}

/*
 * Holds the Effects06 animation at the given point for a fixed span. On every update while active,
 * it tests each idle unit of both lane sets against the current frame and calls setState(2, true)
 * on each one hit. Only the age counter ends it, not the end of the animation, and the frame moves
 * on every eighth update.
 */
package unnamed;

import game.Effect;
import game.Unit;

import javax.microedition.lcdui.Graphics;

public final class SweepEffect extends Effect {

	private Animation effect;
	private int x;
	private int y;
	private TextLines[] enemyLanes;
	private TextLines[] playerLanes;
	private byte state;
	private int frame;
	private int tick;
	private int age;

	public SweepEffect(TextLines[] enemyLanes, TextLines[] playerLanes) {
		this.effect = Animation.create(Animation.load("Effects06"), 0);

		this.enemyLanes = enemyLanes;
		this.playerLanes = playerLanes;
		frame = 0;
	}

	public final void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public final void update() {
		Animation anim = null;
		switch (state) {
		case 0:

			for (int j = 0; j < enemyLanes.length; j++)
				for (int i = 0; i < enemyLanes[j].size(); i++) {
					Unit u = (Unit) enemyLanes[j].get(i);

					if (u.isIdle()) {
						// The enemies are tested 30 px higher than the player's units.
						if (effect.hitTest(u.getX() - x, (u.getY() - y) - 30, frame)) {
							// There is no break, so every overlapping unit is hit in the same
							// update, unlike SequenceEffect.
							u.setState(2, true);
						}
					}
				}

			for (int j = 0; j < playerLanes.length; j++)
				for (int i = 0; i < playerLanes[j].size(); i++) {
					Unit u = (Unit) playerLanes[j].get(i);

					if (u.isIdle()) {
						if (effect.hitTest(u.getX() - x, (u.getY() - y), frame)) {
							u.setState(2, true);

						} 
					}
				}
			anim = effect;
			if (anim != null && tick++ > 6) {
				tick = 0;
				frame = anim.nextFrame(frame);
			}

			// The test is age > 1200, so the state turns to 2 on the 1201st update.
			age++;
			// After 1200 updates the effect is finished and is taken off the list.
			if (age > 60 * 20)
				state = 2;

			break;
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

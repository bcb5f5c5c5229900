package unnamed;

import game.Effect;

import javax.microedition.lcdui.Graphics;

public final class TimedEffect extends Effect {

	private Animation effect;
	private int x, y;
	private byte state;
	private int frame;
	private int tick;
	private int age;
	private int lane;

	public TimedEffect(int lane) {
		this.lane = lane;
		effect = Animation.create(Animation.load("Effects07"), 0);
		frame = 0;

	}

	/**
	 * A negative lane keeps the given point and also draws a copy 60 px lower. Otherwise the
	 * effect sits 15 px right of and 15 px above the point.
	 */
	public final void setPosition(int x, int y) {
		if (lane < 0) {
			this.x = x;
			this.y = y;
		}else {
			this.x = x + 15;
			this.y = y - 15;
		}
	}

	public final void update() {
		Animation anim = null;
		switch (state) {
		case 0:
			anim = effect;
			// The frame advances every eighth update, because tick is compared before it is
			// incremented.
			if (anim != null && tick++ > 6) {
				tick = 0;
				frame = anim.nextFrame(frame);
				
			}
			age++;
			// The effect ends after 1200 updates.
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
			
			if(lane<0)
				effect.draw(x, y+60, g, frame);
			break;
		}
	}

	public final int getLane() {
		
		return lane;
	}

	public final int getX() {
		return x;
	}
}

/*
 * Sweeps the Effects04 start animation rightward 5 px per update from x 10, hitting idle units on
 * the way, then plays a loop animation in place until it finishes. State 0 is the sweep, 1 the
 * loop and 2 done. Frames advance every eighth update and are not reset when the loop begins.
 */
package unnamed;

import game.Effect;
import game.Unit;

import javax.microedition.lcdui.Graphics;

public final class SequenceEffect extends Effect {

	private Animation startEffect;
	private Animation loopEffect;
	private int x, y;
	private TextLines[] targets;
	private byte state;
	private int frame;
	private int tick;

	public SequenceEffect(TextLines[] targets) {

		TextLines sheet = Animation.load("Effects04");
		this.startEffect = Animation.create(sheet, 13);
		this.loopEffect = Animation.create(sheet, 17);
		this.targets = targets;	
		frame = 0;

	}

	public final void setPosition(int x, int y) {

		this.x = 10;
		this.y = y - 10;

	}

	public final void update() {

		Animation anim = null;
		switch (state) {
		case 0:

			for (int j = 0; j < targets.length; j++)	
			 for (int i = 0; i < targets[j].size(); i++) 
			{
				Unit u = (Unit) targets[j].get(i);

				if (u.isIdle()) {
					if (startEffect.hitTest(u.getX() - x, (u.getY()- y) - 40, frame)) {
						u.setState(2, true);
						// This leaves only the current lane's loop, so at most one unit per lane
						// is hit per update.
						break;
					}
				}
			}
			
			 x = x + 5;
			 // On a 240 px screen x goes 10, 15 and so on, reaching 220 after 42 updates.
			 if(x>=GameCanvas.screenWidth - 20)
				 state = 1;
			
			anim = startEffect;
			break;
		case 1:
				
				if(loopEffect.isFinished(frame))
				{
					state = 2;
					break;
				}
				anim = loopEffect;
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
			startEffect.draw(x, y, g, frame);

			break;
		case 1:
			
			loopEffect.draw(x, y, g, frame);
			break;
		}

	}

}

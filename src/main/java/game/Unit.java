/*
 * Models one battle unit whose type, an index into eleven-entry tables, and side pick its sprite
 * sheet, cost, health and the types it can kill or convert. Callers assign targets through
 * setTarget, setKillTarget or setConvertTarget, and update advances a state machine on each call:
 * 0 idle, 1 and 6 attacking, 4 converting, 2 and 7 dying, 3 dead, 5 converted. On each timed step,
 * roughly every seventh call, health drains by one point and finished animations apply damage or
 * complete kills and conversions. showMessage is a separate static helper that blocks in a modal
 * dialog loop until a soft key answers.
 */
package game;

import javax.microedition.lcdui.Graphics;

import unnamed.Animation;
import unnamed.Arrow;
import unnamed.DrawUtil;
import unnamed.GameCanvas;
import unnamed.TextBox;
import unnamed.TextLines;

public class Unit {
	private Animation[] animations;
	private Animation[] attackAnimations;
	private int x;
	private int y;
	private int state;
	private int health;
	private Animation currentAnimation;
	/**
	 * Counts update calls; once it passes 6, the unit takes a timed step, and setState restarts
	 * the count.
	 */
	private short stateTimer;
	/**
	 * Only type 5 uses this counter, to space its shots while idle.
	 */
	private short idleCounter;
	private Unit target;
	private Unit convertTarget;
	private byte[] killTypes;
	private byte[] convertTypes;
	private byte type;
	private byte side;
	private int frame;
	private int cost;
	private Arrow projectile;
	private int[] maxHealthTable;
	/**
	 * Health tables indexed by type. Tables B and C raise most entries by 20 and 30 percent, and
	 * only side 2 uses them, once the BattleScene tiers unlock.
	 */
	private int[] healthTableA;
	private int[] healthTableB;
	private int[] healthTableC;
	private boolean disarmed;

	public Unit(byte type, byte side) {
		healthTableA = new int[] { 0, 100, 120, 100, 120, 80, 70, 80, 70, 120, 100 };
		healthTableB = new int[] { 0, 120, 144, 120, 144, 96, 84, 96, 84, 144, 100 };
		healthTableC = new int[] { 0, 130, 156, 130, 156, 104, 91, 104, 91, 156, 100 };
		this.type = type;
		this.side = side;

		// Valid types are 0 to 10, since every table here is indexed by type. The sheet name pads
		// the type to two digits; for example, side 2 with type 5 loads Nrole05.
		TextLines sheet = Animation.load((side == 2 ? "Nrole" : "Role") + (type < 10 ? "0" : "") + type);

		cost = new int[] { 0, 8, 8, 6, 4, 6, 4, 6, 2, 6, 10 }[type];

		if ((BattleScene.tier1Unlocked) && (side == 2)) {
			maxHealthTable = healthTableB;
			health = healthTableB[type];
		} else {
			maxHealthTable = healthTableA;
			health = healthTableA[type];
		}

		// Tier 3 overrides tier 1 for side 2; for example, type 2 then starts at 156 instead of
		// 144.
		if ((BattleScene.tier3Unlocked) && (side == 2)) {
			maxHealthTable = healthTableC;
			health = healthTableC[type];
		}
		switch (type) {
		// Because the tables cover only 0 to 10, type 0 is the one value that reaches here, and it
		// keeps the index-0 health and cost of 0.
		default:
			// unknown types become type 1 and share its targets
			this.type = 1;
		case 1:
			killTypes = new byte[] { 7, 9 };
			break;
		case 2:
			killTypes = new byte[] { 3, 9 };
			break;
		case 3:
			killTypes = new byte[] { 1, 7 };
			break;
		case 4:
			killTypes = new byte[] { 5, 8 };
			break;
		case 5:
			killTypes = new byte[] { 2, 6 };
			break;
		case 6:
			killTypes = new byte[0];
			break;
		case 7:
			killTypes = new byte[] { 5, 6, 8 };
			break;
		case 8:
			killTypes = new byte[0];
			convertTypes = new byte[] { 1, 2, 3, 5, 6 };
			break;
		case 9:
			killTypes = new byte[] { 4, 8 };
			break;
		case 10:
			killTypes = new byte[] { 1, 2, 3, 4, 5, 7, 8, 9 };
			break;
		}

		animations = new Animation[4];
		// Animation slots: 0 is idle (its index equals side), 1 is converting, and 2 and 3 are the
		// two death sequences. Odd sides take the next index; for example, side 3 uses 17, 15 and
		// 19.
		byte[] animationIndices = { side, 16, 14, 18 };

		if (side % 2 != 0) {
			animationIndices[1]++;
			animationIndices[2]++;
			animationIndices[3]++;
		}

		for (int i = 0; i < animationIndices.length; i++) {
			animations[i] = Animation.create(sheet, animationIndices[i]);
		}
		currentAnimation = animations[0];

		attackAnimations = Animation.createSet(sheet, side == 2 ? 12 : 13);

		// Runs after every field is set, so BattleScene receives a fully built unit.
		BattleScene.applySkillModifier(this);
	}

	public final void draw(Graphics graphics) {
		currentAnimation.draw(x, y, graphics, frame);
		if ((state == 2) || (state == 7) || (state == 3)) {
			return;
		}
		// Scales the bar to 38 px, multiplying before dividing; for example, 60 of 120 health
		// gives 19 px. The bar is skipped in states 2, 3 and 7.
		int healthBarWidth = 38 * health / maxHealthTable[type];

		// once tier 3 is unlocked only side 3 units show a health bar
		if ((BattleScene.tier3Unlocked) && (side == 3)) {
			graphics.setColor(0x00FF00);
			graphics.fillRect(x - 18, y - 57, healthBarWidth, 5);
			graphics.setColor(0xFFFFFF);
			graphics.drawRect(x - 18, y - 57, 38, 5);
			return;
		}
		if (BattleScene.tier3Unlocked) {
			return;
		}
		graphics.setColor(0x00FF00);
		graphics.fillRect(x - 18, y - 57, healthBarWidth, 5);
		graphics.setColor(0xFFFFFF);
		graphics.drawRect(x - 18, y - 57, 38, 5);
	}

	public final void update() {
		// Settles the target first. A finished kill animation puts the target into state 2, a
		// dying target sends this unit back to idle, and a converted target is simply dropped.
		if ((target != null) && (state != 2) && (state != 7)) {
			if ((currentAnimation.isFinished(frame)) && (state == 6)) {
				setState(0, true);
				target.setState(2, true);
				target = null;
			}
			if (target != null) {
				if (target.isDying()) {
					setState(0, true);
					target = null;
				} else if (target.isConverted()) {
					target = null;
				}
			}
		}

		stateTimer++;
		if (stateTimer > 6) {
			stateTimer = 0;
			if (isDying()) {
				if (currentAnimation.isFinished(frame)) {
					setState(3, true);
				}
			} else {
				// The timed drain passes false, so a unit that dies from it gives no energy;
				// attack damage passes true.
				takeDamage(1, false);
				if (isDying()) {
					return;
				}

				// When an animation ends, type 5 spawns an arrow 18 px ahead on its facing side
				// and 22 px up, then goes idle. A converting type 8 flips its target to state 5.
				// Any other unit with a target deals damage computed by BattleScene.
				if (currentAnimation.isFinished(frame)) {
					if ((type == 5) && (state == 1)) {
						projectile = new Arrow(side, x + (side == 2 ? -18 : 18), y - 22);
						setState(0, true);
						idleCounter = 1;
						return;
					}
					if ((type == 8) && (state == 4) && (convertTarget != null)) {
						convertTarget.setState(5, true);
						convertTarget = null;
						setState(0, true);
					} else if (target != null) {
						target.takeDamage(BattleScene.computeDamage(this), true);
					}
				}
			}

			// Dead units stay on their last frame.
			if (state != 3) {
				frame = currentAnimation.nextFrame(frame);
			}

		}

		// Runs on every call, not only on timed steps. A counter of 0 starts an attack; after a
		// shot it is set to 1 and counts up, wrapping to 0 after 16, so the next attack starts 16
		// calls later.
		if ((type == 5) && (state == 0)) {
			if (idleCounter++ == 0) {
				setState(1, true);
				return;
			}
			if (idleCounter > 15) {
				idleCounter = 0;
			}
		}
	}

	public final boolean canKill(Unit unit) {
		for (int i = 0; i < killTypes.length; i++) {
			if (unit.type == killTypes[i]) {
				return true;
			}
		}
		return false;
	}

	public final boolean canConvert(Unit unit) {
		// Only type 8 has a convert list; all other types convert nobody.
		if (convertTypes == null) {
			return false;
		}
		for (int i = 0; i < convertTypes.length; i++) {
			if (unit.type == convertTypes[i]) {
				return true;
			}
		}
		return false;
	}

	public final byte getType() {
		return type;
	}

	final boolean isDying() {
		if ((state != 2) && (state != 7)) {
			return false;
		}
		return true;
	}

	public final void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public final void move(int dx, int dy) {
		x += dx;
		y += dy;
	}

	public final int getRightEdge() {
		return x + currentAnimation.getRightOffset(frame);
	}

	public final int getLeftEdge() {
		return x + currentAnimation.getLeftOffset(frame);
	}

	public final int getX() {
		return x;
	}

	public final int getY() {
		return y;
	}

	public final void setHealth(int value) {
		health = value;
	}

	public final int getHealth() {
		return health;
	}

	public final void takeDamage(int amount, boolean givesEnergy) {
		health -= amount;
		if (health <= 0) {
			health = 0;
			// Health is clamped at 0 and the unit enters dying state 2.
			setState(2, givesEnergy);
		}
	}

	public final void setState(int newState, boolean givesEnergy) {
		state = newState;
		Animation nextAnim = null;

		// States 3 and 5, and any unlisted value, only store the state and return at default,
		// keeping the current animation and frame.
		switch (newState) {
		case 4:
			nextAnim = animations[1];
			break;
		case 0:
			nextAnim = animations[0];
			break;
		case 1:
		case 6:
			nextAnim = attackAnimations[DrawUtil.randomInt(attackAnimations.length)];
			break;
		case 2:
			// A side-2 unit dying with givesEnergy adds 15 to BattleScene energy.
			if ((givesEnergy) && (side == 2)) {
				BattleScene.addEnergy(15);
			}
			target = null;
			nextAnim = animations[2];
			break;
		case 7:
			target = null;
			nextAnim = animations[3];
			break;
		default:
			return;
		}
		frame = 0;
		if (nextAnim != null) {
			stateTimer = 0;
			currentAnimation = nextAnim;
		}
	}

	public final void setTarget(Unit unit) {
		// Type 5 ignores melee targets and attacks only through its shot counter.
		if (type == 5) {
			return;
		}
		target = unit;
		setState(1, true);
	}

	public final boolean isAttacking() {
		if ((state == 1) || (state == 6)
				|| (state == 4)) {
			return true;
		}
		return false;
	}

	public final boolean isDead() {
		if (state == 3) {
			return true;
		}
		return false;
	}

	public final boolean isConverted() {
		if (state == 5) {
			return true;
		}
		return false;
	}

	public final boolean isIdle() {
		if ((state == 0) || (state == 1)) {
			return true;
		}
		return false;
	}

	public final byte getSide() {
		return side;
	}

	public final Unit createOppositeSide() {
		// Builds the same type on the other side (2 becomes 3, any other side becomes 2) and
		// copies position and health; animations and max-health tables follow the new side.
		Unit unit = new Unit(this.type, this.side = (byte) (this.side == 2 ? 3 : 2));

		unit.x = x;
		unit.y = y;
		unit.health = health;
		return unit;
	}

	/**
	 * Hands over the pending arrow once, launching it in the given lane; later calls return null
	 * until type 5 fires again.
	 */
	public final Arrow releaseProjectile(int lane) {
		if (type != 5) {
			return null;
		}
		if (projectile != null) {
			Arrow released = projectile;
			projectile.launch(lane);
			projectile = null;
			return released;
		}
		return null;
	}

	public final void setKillTarget(Unit unit) {
		setState(6, true);
		target = unit;
	}

	public final void setConvertTarget(Unit unit) {
		setState(4, true);
		convertTarget = unit;
	}

	public final void disarm() {
		disarmed = true;
	}

	public final boolean isDisarmed() {
		return disarmed;
	}

	public final int getCost() {
		return cost;
	}

	public Unit() {
	}

	/**
	 * Shows a modal TextBox and blocks until it is answered. With a left key set, code 32 or 16
	 * returns true; with a right key set, 64 returns false; a key of -1 disables that answer.
	 * Other codes go to the dialog, which refreshes every 20 ms.
	 */
	public static boolean showMessage(String message, int maxWidth, byte leftKey, byte rightKey, GameCanvas canvas,
			boolean drawOriginal) {

		TextBox dialog = new TextBox(canvas);

		dialog.setText(message, maxWidth);

		// center the box vertically on the screen
		dialog.setPosition(dialog.getX(), GameCanvas.getScreenHeight() - dialog.getHeight() >> 1);

		dialog.setSoftKeys(leftKey, rightKey);
		canvas.showDialog(dialog);

		if (drawOriginal) {
			// Repaints the current state so that it shows beneath the dialog.
			canvas.getCurrentState().paint(canvas.getGraphics());
		}

		do {
			int keyCode = canvas.readKey();

			if ((leftKey != -1) && ((keyCode == 32) || (keyCode == 16))) {
				canvas.closeDialog();
				return true;
			}
			if ((rightKey != -1) && (keyCode == 64)) {
				canvas.closeDialog();
				return false;
			}

			dialog.handleKey(keyCode);

			canvas.refresh();
			try {
				Thread.sleep(20);
			} catch (Exception e) {
			}
		} while (true);
	}
}

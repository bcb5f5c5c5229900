package unnamed;

import game.BattleScene;
import game.CountrySelectScreen;
import game.CutsceneScreen;
import game.DefeatScreen;
import game.MainMenuScreen;
import game.ShopScreen;
import game.SkillSelectScreen;
import game.StoryScreen;
import game.VictoryScreen;

import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * The game's one canvas. A loop thread calls the current state's handleKey once a frame with the
 * key pressed since the last frame, then refresh(), then sleeps to the frame period.
 */
public final class GameCanvas extends javax.microedition.lcdui.game.GameCanvas implements Runnable {

	public static int screenWidth, screenHeight;

	private static final int FRAME_MS = 50;

	private MIDlet midlet;
	private Graphics graphics;
	private GameState current;
	private TextBox dialog;
	private byte leftKey = -1, rightKey = -1;
	private int key;
	private boolean running;

	public GameCanvas(MIDlet midlet) {
		super(false);
		this.midlet = midlet;
		setFullScreenMode(true);
		screenWidth = getWidth();
		screenHeight = getHeight();
		// the buffer is made anew by setFullScreenMode, so its Graphics is taken after it
		graphics = super.getGraphics();
		switchState((byte) 0);
	}

	public static int getScreenWidth() {
		return screenWidth;
	}

	public static int getScreenHeight() {
		return screenHeight;
	}

	/** The one shared Graphics of the off-screen buffer. */
	public final Graphics getGraphics() {
		return graphics;
	}

	public final MIDlet getMidlet() {
		return midlet;
	}

	public final GameState getCurrentState() {
		return current;
	}

	public final void start() {
		running = true;
		new Thread(this).start();
	}

	public final void stop() {
		running = false;
	}

	public final void run() {
		while (running) {
			long begin = System.currentTimeMillis();
			graphics.setClip(0, 0, screenWidth, screenHeight);
			current.handleKey(readKey());
			// after an exit the display is gone, so nothing is shown any more
			if (running) {
				refresh();
			}
			long rest = FRAME_MS - (System.currentTimeMillis() - begin);
			if (rest > 0) {
				try {
					Thread.sleep(rest);
				} catch (InterruptedException e) {
				}
			}
		}
	}

	/** Draws the open dialog and the soft-key labels over the buffer and shows it. */
	public final void refresh() {
		Graphics g = graphics;
		// the overlays need the whole screen; the state gets its clip and colour back after them
		int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
		int color = g.getColor();
		g.setClip(0, 0, screenWidth, screenHeight);
		if (dialog != null) {
			dialog.paint(g);
		}
		if (leftKey != -1) {
			DrawUtil.drawOutlinedString(TextBox.LABELS[leftKey], 2, screenHeight,
					0xFFFFFF, 0, Graphics.LEFT | Graphics.BOTTOM, g);
		}
		if (rightKey != -1) {
			DrawUtil.drawOutlinedString(TextBox.LABELS[rightKey], screenWidth - 2, screenHeight,
					0xFFFFFF, 0, Graphics.RIGHT | Graphics.BOTTOM, g);
		}
		g.setClip(cx, cy, cw, ch);
		g.setColor(color);
		flushGraphics();
	}

	/** Releases the current state and starts the one with this id. */
	public final void switchState(byte id) {
		if (current != null) {
			current.releaseResources();
		}
		leftKey = -1;
		rightKey = -1;
		// a key pressed for the old state is not handed to the new one
		readKey();
		switch (id) {
		case 0:
			current = new CutsceneScreen();
			break;
		case 1:
			current = new StoryScreen();
			break;
		case 2:
			current = new MainMenuScreen();
			break;
		case 3:
			current = new ShopScreen();
			break;
		case 4:
			current = new BattleScene();
			break;
		case 5:
			current = new CountrySelectScreen();
			break;
		case 6:
			current = new SkillSelectScreen();
			break;
		case 8:
			current = new DefeatScreen();
			break;
		case 9:
			current = new VictoryScreen();
			break;
		}
		current.init(this);
	}

	public final void showDialog(TextBox box) {
		dialog = box;
	}

	public final void closeDialog() {
		dialog = null;
	}

	/** The soft-key labels drawn in the bottom corners: ids into TextBox.LABELS, -1 = none. */
	public final void setSoftKeys(byte left, byte right) {
		leftKey = left;
		rightKey = right;
	}

	/** Returns the game key latched since the last call and clears it; 0 if none. */
	public final synchronized int readKey() {
		int k = key;
		key = 0;
		return k;
	}

	protected final void keyPressed(int keyCode) {
		int k = 0;
		switch (keyCode) {
		case KEY_NUM2:
			k = 1;
			break;
		case KEY_NUM8:
			k = 2;
			break;
		case KEY_NUM4:
			k = 4;
			break;
		case KEY_NUM6:
			k = 8;
			break;
		case KEY_NUM5:
			k = 16;
			break;
		case -6:
			k = 32;
			break;
		case -7:
			k = 64;
			break;
		case KEY_STAR:
			k = KEY_STAR;
			break;
		case KEY_NUM0:
			k = KEY_NUM0;
			break;
		case KEY_POUND:
			k = KEY_POUND;
			break;
		default:
			switch (getGameAction(keyCode)) {
			case UP:
				k = 1;
				break;
			case DOWN:
				k = 2;
				break;
			case LEFT:
				k = 4;
				break;
			case RIGHT:
				k = 8;
				break;
			case FIRE:
				k = 16;
				break;
			}
		}
		if (k != 0) {
			synchronized (this) {
				key = k;
			}
		}
	}

	protected final void pointerPressed(int x, int y) {
		if (current instanceof InputListener) {
			((InputListener) current).onPointerPressed(new Event(x, y));
		}
	}

	protected final void pointerReleased(int x, int y) {
		if (current instanceof InputListener) {
			((InputListener) current).onPointerReleased(new Event(x, y));
		}
	}

	protected final void pointerDragged(int x, int y) {
		if (current instanceof InputListener) {
			((InputListener) current).onPointerDragged(new Event(x, y));
		}
	}

	protected final void hideNotify() {
		current.onHide();
	}

	protected final void showNotify() {
		current.onShow();
	}
}

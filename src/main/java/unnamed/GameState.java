package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * One screen of the game. The canvas calls handleKey once a frame with the key pressed since the
 * last frame (0 if none); the screen paints itself there.
 */
public interface GameState {

	void init(GameCanvas c);

	void handleKey(int key);

	void paint(Graphics g);

	void onShow();

	void onHide();

	void releaseResources();

	void onResume();
}

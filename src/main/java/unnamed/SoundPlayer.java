package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Background music: one MIDI player at a time. Where there is no sound device the failure is
 * printed and the game goes on silent.
 */
public final class SoundPlayer {

	private static Player player;
	private static String lastPath;
	private static int lastLoopCount;

	public static final void play(String path, int loopCount) {
		if (!DrawUtil.musicOn) {
			return;
		}
		stop();
		lastPath = path;
		lastLoopCount = loopCount;
		try {
			player = Manager.createPlayer(SoundPlayer.class.getResourceAsStream(path), "audio/midi");
			player.setLoopCount(loopCount);
			player.start();
		} catch (Throwable t) {
			System.out.println("no sound: " + path + " " + t);
			stop();
		}
	}

	/** Stops and closes the current player. */
	public static final void stop() {
		if (player == null) {
			return;
		}
		try {
			player.stop();
			player.close();
		} catch (Throwable t) {
			System.out.println("no sound: " + t);
		}
		player = null;
	}

	/** Plays the last played path again (music on only). */
	public static final void resume() {
		if (DrawUtil.musicOn && lastPath != null) {
			play(lastPath, lastLoopCount);
		}
	}
}

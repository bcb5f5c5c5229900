package unnamed;

/** Game-wide switches. */
public final class Settings {

	/** Show the help panels on the selection screens and in the battle. */
	public static boolean helpEnabled = true;
}

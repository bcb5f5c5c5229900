package unnamed;

/** Game-wide switches. */
public final class Settings {

	/** Show the help panels of the unit and skill selection screens. */
	public static boolean helpEnabled = true;
}

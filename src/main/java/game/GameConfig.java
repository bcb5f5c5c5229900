package game;

/**
 * Campaign flags shared by the main menu, the map and the battle.
 */
public final class GameConfig {
   /** True when the map was reached through new game (default owners and the map's tutorial). */
   public static boolean newGame = false;
   /** A saved game read back by continue: the nation, then the owners of cities 0 to 11; -1 = none. */
   public static int[] savedRecord = { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1 };
   /** Whether the battle shows its tutorial pages. */
   public static boolean showTutorial = true;
}

/*
 * Steps the campaign map (state 5) with keys and reads its fields by name. A new game shows five
 * intro lines, then a nation choice among seven that wraps both ways, then ten tutorial pages
 * before the target choice at step 3. atTargets plays all of that, and cities() turns owned cities
 * and targets into one string for compact asserts. The key helpers are imported statically by
 * other test classes.
 */
package game;

import static org.junit.Assert.*;

import java.util.Arrays;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import unnamed.DrawUtil;
import unnamed.IntList;
import unnamed.RecordStorage;
import unnamed.TextLines;

public class MapTest {
   static final int UP = Canvas.KEY_NUM2, DOWN = Canvas.KEY_NUM8, LEFT = Canvas.KEY_NUM4, RIGHT = Canvas.KEY_NUM6;
   static final int OK = Canvas.KEY_NUM5, SOFT_L = -6, SOFT_R = -7;

   /** Presses each key in its own frame, each followed by a frame without a key. */
   static void keys(int... keys) throws Exception {
      for (int key : keys) {
         Play.frame(key);
         Play.frame(0);
      }
   }

   static void times(int n, int key) throws Exception {
      for (int k = 0; k < n; k++) {
         keys(key);
      }
   }

   /**
    * Reads an int field by name; the cast fails if the field holds anything other than an Integer.
    */
   static int i(Object o, String field) throws Exception {
      return (Integer) Play.get(o, field);
   }

   /** The map of a new game. */
   static CountrySelectScreen newMap() throws Exception {
      // Clears any pending battle result and saved record, so the map starts a new game.
      BattleScene.results[0] = -1;
      GameConfig.newGame = true;
      Arrays.fill(GameConfig.savedRecord, -1);
      return (CountrySelectScreen) Play.to(5);
   }

   /** A new game with nation 0 (or 6 by left), played to the target choice. */
   static CountrySelectScreen atTargets(boolean left) throws Exception {
      CountrySelectScreen map = newMap();
      // Five OKs pass the intro. keys(0) keeps the frame count the same whether or not LEFT is
      // sent. Twelve more confirm the nation, turn the ten pages and reach step 3.
      times(5, OK);
      keys(left ? LEFT : 0);
      times(12, OK);
      assertEquals(3, i(map, "step"));
      return map;
   }

   /** The ids of the map's own cities, then of its targets. */
   static String cities(Object map) throws Exception {
      TextLines own = (TextLines) Play.get(map, "ownedCities");
      IntList targets = (IntList) Play.get(map, "targetCities");
      // For example, "0 1 -> 8 4 5 6": owned ids each followed by a space, then each target id
      // after a space.
      String s = "";
      for (int k = 0; k < own.size(); k++) {
         s += ((City) own.get(k)).getId() + " ";
      }
      s += "->";
      for (int k = 0; k < targets.size(); k++) {
         s += " " + targets.get(k);
      }
      return s;
   }

   @Test
   public void fiveIntroLinesThenSevenNationsWrapBothWays() throws Exception {
      CountrySelectScreen map = newMap();
      times(4, OK);
      assertEquals(0, i(map, "state"));
      keys(OK);
      assertEquals(1, i(map, "state"));
      // LEFT from nation 0 wraps to 6, and RIGHT goes back to 0. UP and DOWN step the same way: 0
      // to 6, then 0, then 1.
      keys(LEFT);
      assertEquals(6, i(map, "nationCursor"));
      keys(RIGHT);
      assertEquals(0, i(map, "nationCursor"));
      keys(UP, DOWN, DOWN);
      assertEquals(1, i(map, "nationCursor"));
      keys(OK);
      assertEquals(2, i(map, "state"));
   }

   @Test
   public void newGameTutorialThenNeighbourTargetsCycleAndConfirmOpensUnitChoice() throws Exception {
      CountrySelectScreen map = newMap();
      times(16, OK);
      assertEquals("0 1 -> 8 4 5 6", cities(map));
      assertEquals("ten tutorial pages turned", 2, i(map, "step"));
      keys(OK);
      assertEquals(3, i(map, "step"));
      keys(RIGHT);
      assertEquals(3, i(map, "targetCursor"));
      keys(LEFT, UP);
      assertEquals(1, i(map, "targetCursor"));
      keys(OK);
      assertTrue(Play.canvas.getCurrentState() instanceof ShopScreen);
      // Target cursor 1 picks the second target, city 4, so the order is nation 0, then city 4.
      assertEquals(Arrays.asList(0, 4), Arrays.asList(CountrySelectScreen.attackOrder.get(0), CountrySelectScreen.attackOrder.get(1)));
   }

   @Test
   public void systemMenuSavesSwitchesMusicAndExitsAfterYes() throws Exception {
      Play.start();
      RecordStorage.save("zgzb_rec", new byte[13]);
      DrawUtil.musicOn = false;
      CountrySelectScreen map = atTargets(true);
      // Saving writes the nation, 6, followed by the 12 owners, which still match HOME.
      keys(SOFT_R, OK, OK);
      assertArrayEquals(new byte[] {6, 0, 0, 1, 1, 2, 3, 4, 4, 4, 5, 6, 6}, RecordStorage.load("zgzb_rec"));
      keys(SOFT_R, DOWN, OK, OK);
      assertTrue(DrawUtil.musicOn);
      keys(DOWN, OK);
      assertFalse(DrawUtil.musicOn);
      // The exit question answered with 否 stays on the map; the following OK, OK exits to the main
      // menu.
      keys(SOFT_R, SOFT_R, DOWN, DOWN, OK, DOWN, OK);
      assertSame("否 stays on the map", map, Play.canvas.getCurrentState());
      keys(OK, OK);
      assertTrue(Play.canvas.getCurrentState() instanceof MainMenuScreen);
   }

   @Test
   public void continueOpensTheTargetChoiceWithTheSavedNationAndOwners() throws Exception {
      Play.start();
      RecordStorage.save("zgzb_rec", new byte[] {3, 0, 0, 3, 1, 2, 3, 4, 4, 4, 5, 6, 6});
      GameConfig.newGame = true;
      Play.to(2);
      Play.frames(60);
      keys(DOWN, OK);
      CountrySelectScreen map = (CountrySelectScreen) Play.canvas.getCurrentState();
      assertEquals(2, i(map, "state"));
      assertEquals(3, i(map, "nationCursor"));
      // Byte 0 is the nation and bytes 1 to 12 are the owners. Nation 3 owns cities 2 and 5, hence
      // "2 5 -> 3 4 1".
      assertArrayEquals(new int[] {0, 0, 3, 1, 2, 3, 4, 4, 4, 5, 6, 6}, CountrySelectScreen.cityOwners);
      keys(OK);
      assertEquals(3, i(map, "step"));
      assertEquals("2 5 -> 3 4 1", cities(map));
   }

   @Test
   public void aWonBattleAddsTheCityAndItsNeighboursBecomeTargets() throws Exception {
      newMap();
      // City 8 is the one taken here; the map gives it to nation 0, and city 7 joins the targets.
      BattleScene.results = new int[] {0, 8, 1, 2, 1};
      CountrySelectScreen map = (CountrySelectScreen) Play.to(5);
      keys(0, OK);
      assertEquals(3, i(map, "step"));
      assertEquals(0, CountrySelectScreen.cityOwners[8]);
      assertEquals("0 1 8 -> 4 5 6 7", cities(map));
   }
}

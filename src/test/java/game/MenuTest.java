/*
 * Checks the main menu reached by Play.to(2). Keys are ignored until its intro finishes, the
 * cursor moves over three items without wrapping, and the music track follows the screens.
 * skipIntro runs empty frames until the intro finishes and fails after 500; ExitTest also uses it.
 * sound() reads a static field of SoundPlayer by reflection.
 */
package game;

import static org.junit.Assert.*;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import unnamed.DrawUtil;
import unnamed.GameState;
import unnamed.SoundPlayer;

public class MenuTest {
   static final int UP = Canvas.KEY_NUM2, DOWN = Canvas.KEY_NUM8, FIRE = Canvas.KEY_NUM5;

   static void skipIntro(GameState menu) throws Exception {
      IntroScreen intro = (IntroScreen) Play.get(menu, "intro");
      for (int n = 0; !intro.isFinished(); n++) {
         assertTrue(n < 500);
         Play.frame(0);
      }
   }

   static Object sound(String name) throws Exception {
      // setAccessible reaches a field of any access, and get(null) works only because the field is
      // static.
      Field f = SoundPlayer.class.getDeclaredField(name);
      f.setAccessible(true);
      return f.get(null);
   }

   @Test
   public void keysWaitForTheIntroThenMoveAndNewGameOpensTheStory() throws Exception {
      GameState menu = Play.to(2);
      // Before the intro ends, DOWN and FIRE change nothing.
      Play.frame(DOWN);
      Play.frame(FIRE);
      assertSame(menu, Play.canvas.getCurrentState());
      assertEquals(0, Play.get(menu, "cursor"));
      skipIntro(menu);
      // The cursor stops at 2 going down and at 0 going up.
      int[] keys = {DOWN, DOWN, DOWN, UP, UP, UP};
      int[] cursor = {1, 2, 2, 1, 0, 0};
      for (int i = 0; i < keys.length; i++) {
         Play.frame(keys[i]);
         assertEquals(cursor[i], Play.get(menu, "cursor"));
      }
      // Stale values that starting a new game must reset.
      GameConfig.newGame = false;
      BattleScene.results[0] = 3;
      GameConfig.savedRecord[0] = 3;
      Play.frame(FIRE);
      assertTrue(Play.canvas.getCurrentState() instanceof StoryScreen);
      assertTrue(GameConfig.newGame);
      assertEquals(-1, BattleScene.results[0]);
      assertEquals(-1, GameConfig.savedRecord[0]);
   }

   @Test
   public void continueWithNoSavedGameStaysInTheMenu() throws Exception {
      // the emulator's record stores start empty in each test JVM
      GameState menu = Play.to(2);
      skipIntro(menu);
      Play.frame(DOWN);
      Play.frame(FIRE);
      assertSame(menu, Play.canvas.getCurrentState());
   }

   @Test
   public void theMenusSwitchTheBackgroundAndBattleMusic() throws Exception {
      Play.start();
      DrawUtil.musicOn = true;
      Play.to(2);
      assertEquals("/background.mid", sound("lastPath"));
      BattleScene.playerSwordTypes = new int[] {1, 2, 3, 4};
      BattleScene.skillSlots = new int[] {1};
      CountrySelectScreen.attackOrder.clear();
      CountrySelectScreen.attackOrder.add(new Integer(0));
      CountrySelectScreen.attackOrder.add(new Integer(4));
      GameConfig.showTutorial = false;
      Play.to(4);
      assertEquals("/battle.mid", sound("lastPath"));
      assertNotNull(sound("player"));
      // The right soft key, FIRE, DOWN, FIRE turns music off and drops the player; back at the
      // menu, no track starts.
      Play.frame(-7);
      Play.frame(FIRE);
      Play.frame(DOWN);
      Play.frame(FIRE);
      assertNull(sound("player"));
      assertFalse(DrawUtil.musicOn);
      Play.to(2);
      assertNull(sound("player"));
      // The right soft key, FIRE, a released frame, then FIRE turns music back on and restarts the
      // battle track.
      Play.to(4);
      Play.frame(-7);
      Play.frame(FIRE);
      Play.frame(0);
      Play.frame(FIRE);
      assertTrue(DrawUtil.musicOn);
      assertNotNull(sound("player"));
      assertEquals("/battle.mid", sound("lastPath"));
   }
}

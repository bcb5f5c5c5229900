/*
 * Drives the single shared headless canvas through Play: each test switches to a state id, runs
 * frames by hand and checks which screen class is current. Because every test reuses that one
 * canvas, state left behind by one test carries into the next, so each test switches state before
 * checking anything. The dialog test runs showMessage on its own thread, since it blocks until
 * answered.
 */
package game;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Test;

import unnamed.GameState;

public class ScreensTest {
   static GameState state() {
      return Play.canvas.getCurrentState();
   }

   @Test
   public void storyGoesToTheMapOnAKeyOnlyNotOnOnePressedBeforeIt() throws Exception {
      GameConfig.newGame = true;
      BattleScene.results[0] = -1;
      Arrays.fill(GameConfig.savedRecord, -1);
      // This key is latched before the switch, so the story must ignore it: 60 frames later it is
      // still on StoryScreen.
      Play.press(Canvas.KEY_NUM5);
      Play.to(1);
      Play.frames(60);
      assertTrue(state() instanceof StoryScreen);
      Play.frame(Canvas.KEY_POUND);
      assertTrue(state() instanceof CountrySelectScreen);
   }

   @Test
   public void defeatGoesToTheMenuOnAKeyOnly() throws Exception {
      Play.to(8);
      Play.frames(60);
      assertTrue(state() instanceof DefeatScreen);
      // -6 is the code the dialog test below uses as the left soft key.
      Play.frame(-6);
      assertTrue(state() instanceof MainMenuScreen);
   }

   @Test
   public void victoryGoesToTheMenuAfter500FramesKeysOrNot() throws Exception {
      Play.to(9);
      Play.frame(Canvas.KEY_NUM5);
      // One frame with a key plus 498 without makes 499, still on VictoryScreen; the 500th frame
      // leaves it, so the key changed nothing.
      Play.frames(498);
      assertTrue(state() instanceof VictoryScreen);
      Play.frame(0);
      assertTrue(state() instanceof MainMenuScreen);
   }

   static int centrePixel() throws Exception {
      Field f = javax.microedition.lcdui.game.GameCanvas.class.getDeclaredField("offscreenBuffer");
      f.setAccessible(true);
      int[] rgb = new int[1];
      ((Image) f.get(Play.canvas)).getRGB(rgb, 0, 1, 120, 160, 1, 1);
      // Masking off alpha lets the value compare with the 0x123456 fill colour.
      return rgb[0] & 0xFFFFFF;
   }

   static boolean answer(int keyCode) throws Exception {
      Play.start().getGraphics().setColor(0x123456);
      // Filling with a known colour means a changed centre pixel proves the dialog drew over it.
      Play.canvas.getGraphics().fillRect(0, 0, 240, 320);
      assertEquals(0x123456, centrePixel());
      FutureTask<Boolean> task = new FutureTask<>(() -> Unit.showMessage("提示", 200, (byte) 0, (byte) 1, Play.canvas, false));
      new Thread(task).start();
      // KEY_NUM8 must not answer the dialog, so after 200 ms the task is still running.
      Play.press(Canvas.KEY_NUM8);
      Thread.sleep(200);
      assertFalse(task.isDone());
      assertNotEquals("the dialog is drawn", 0x123456, centrePixel());
      Play.press(keyCode);
      // The timeout turns a dialog that never returns into a failure instead of a hang.
      boolean result = task.get(5, TimeUnit.SECONDS);
      assertNull(Play.get(Play.canvas, "dialog"));
      return result;
   }

   @Test
   public void showMessageBlocksTillConfirmOrLeftSoftKeyTrueRightSoftKeyFalse() throws Exception {
      assertTrue(answer(Canvas.KEY_NUM5));
      assertTrue(answer(-6));
      assertFalse(answer(-7));
   }
}

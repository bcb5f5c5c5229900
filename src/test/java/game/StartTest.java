/*
 * Checks that the MIDlet shows the game canvas, 320 pixels high and in the cutscene, and that the
 * cutscene reaches the main menu by itself or at once on a key.
 */
package game;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

import org.junit.Test;

import unnamed.GameCanvas;

public class StartTest {
   @Test
   public void theMidletShowsTheCanvasWhoseCutsceneEndsAtTheMainMenuByItselfOrOnAKey() throws Exception {
      GameCanvas canvas = Play.start();
      assertSame(canvas, Display.getDisplay(canvas.getMidlet()).getCurrent());
      assertEquals(320, GameCanvas.screenHeight);
      assertTrue(canvas.getCurrentState() instanceof CutsceneScreen);
      Play.to(0);
      int n = 0;
      // The frame limit fails the test instead of looping forever if the cutscene never ends.
      while (!(Play.canvas.getCurrentState() instanceof MainMenuScreen) && n++ < 2000) {
         Play.frame(0);
      }
      assertTrue("the fight ends by itself", n < 2000);
      Play.to(0);
      // KEY_NUM1 + 1 is KEY_NUM2, since Canvas digit codes run consecutively.
      Play.frame(Canvas.KEY_NUM1 + 1);
      assertTrue(Play.canvas.getCurrentState() instanceof MainMenuScreen);
   }
}

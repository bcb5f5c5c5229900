package game;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class StartTest {
   static final int FIRE = -5;

   @Test
   public void theCutsceneEndsAtTheMainMenuByItselfOrOnAKey() throws Exception {
      Play.to(0);
      int n = 0;
      while (!(Play.canvas.getCurrentState() instanceof MainMenuScreen) && n++ < 2000) {
         Play.frame(0);
      }
      assertTrue("the fight ends by itself", n < 2000);
      Play.to(0);
      Play.frame(Canvas.KEY_NUM1 + 1);
      assertTrue(Play.canvas.getCurrentState() instanceof MainMenuScreen);
   }
}

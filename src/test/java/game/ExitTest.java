/*
 * Checks that choosing the third main-menu item stops the canvas loop and removes the MIDlet's
 * context from the emulator. The last key goes straight to menu.handleKey instead of through a
 * frame, and running is first set to true so that the check sees it turn false.
 */
package game;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;

import unnamed.GameState;

/** Alone in its class: nothing can be drawn after the exit. */
public class ExitTest {
   @Test
   public void exitStopsTheLoopAndDestroysTheMidlet() throws Exception {
      GameState menu = Play.to(2);
      MenuTest.skipIntro(menu);
      Play.frame(Canvas.KEY_NUM8);
      Play.frame(Canvas.KEY_NUM8);
      MIDlet midlet = Play.canvas.getMidlet();
      assertNotNull(MIDletBridge.getMIDletContext(midlet));
      Play.set(Play.canvas, "running", true);
      Play.press(Canvas.KEY_NUM5);
      menu.handleKey(Play.canvas.readKey());
      assertEquals(false, Play.get(Play.canvas, "running"));
      assertNull(MIDletBridge.getMIDletContext(midlet));
   }
}

package game;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Display;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import unnamed.DrawUtil;
import unnamed.GameCanvas;
import unnamed.GameState;

/**
 * Starts the game's MIDlet once in headless MicroEmulator, stops its loop and then runs frames
 * by hand: a key goes in through the canvas's keyPressed, a frame is what the loop does.
 */
final class Play {
   static GameCanvas canvas;

   static synchronized GameCanvas start() throws Exception {
      if (canvas == null) {
         Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "--resizableDevice", "240", "320", "unnamed.GameMIDlet"});
         for (int i = 0; i < 200 && canvas == null; i++) {
            Thread.sleep(50);
            Object current = Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
            if (current instanceof GameCanvas) {
               canvas = (GameCanvas) current;
            }
         }
         canvas.stop();
         Thread.sleep(300);
         DrawUtil.musicOn = false;
      }
      return canvas;
   }

   /** Switches to a state as the game does and returns it. */
   static GameState to(int id) throws Exception {
      start().switchState((byte) id);
      return canvas.getCurrentState();
   }

   /** A key as the phone sends it (Canvas key code), latched by the canvas. */
   static void press(int keyCode) throws Exception {
      Method m = GameCanvas.class.getDeclaredMethod("keyPressed", int.class);
      m.setAccessible(true);
      m.invoke(canvas, keyCode);
   }

   /** One frame of the loop, with this key pressed first (0 = none). */
   static void frame(int keyCode) throws Exception {
      if (keyCode != 0) {
         press(keyCode);
      }
      canvas.getGraphics().setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
      canvas.getCurrentState().handleKey(canvas.readKey());
      canvas.refresh();
   }

   static void frames(int n) throws Exception {
      for (int i = 0; i < n; i++) {
         frame(0);
      }
   }

   static Object get(Object o, String name) throws Exception {
      Field f = o.getClass().getDeclaredField(name);
      f.setAccessible(true);
      return f.get(o);
   }

   static void set(Object o, String name, Object value) throws Exception {
      Field f = o.getClass().getDeclaredField(name);
      f.setAccessible(true);
      f.set(o, value);
   }
}

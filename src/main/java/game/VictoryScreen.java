/*
 * Shows a victory picture, then scrolls three red lines of text, one after another, up through a
 * strip at the bottom. handleKey ignores its key: it counts a delay of 5 pixels per call up to
 * half the height, then advances tick, which paint uses to pace the text. paint counts its own
 * calls and moves the canvas to state 2 on the 500th.
 */
package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.DrawUtil;
import unnamed.Event;
import unnamed.GameCanvas;
import unnamed.GameState;
import unnamed.InputListener;

public final class VictoryScreen implements GameState, InputListener {
   private GameCanvas canvas;
   private Graphics graphics;
   private int width;
   private int height;
   private Image image;
   private int slideOffset;
   private int textY;
   private int lineIndex;
   private String[] lines = new String[]{"神州焦土，九州归一", "然天下之事，过往烟云", "有志者，定成大事"};
   private int tick;
   private int frame;

   public final void onShow() {
   }

   public final void onHide() {
   }

   public final void releaseResources() {
   }

   public final void onResume() {
   }

   public final void onPointerPressed(Event event) {
   }

   public final void onPointerReleased(Event event) {
   }

   public final void onPointerDragged(Event event) {
   }

   public final void init(GameCanvas canvas) {
      this.canvas = canvas;
      this.graphics = canvas.getGraphics();
      this.width = GameCanvas.screenWidth;
      this.height = GameCanvas.screenHeight;
      this.textY = this.height;
      this.image = DrawUtil.loadImage("/background/win.png");
   }

   public final void handleKey(int key) {
      this.slideOffset += 5;
      // slideOffset only serves as a delay: with a height of 320 the text starts after 32 calls.
      if (this.slideOffset > this.height >> 1) {
         this.slideOffset = this.height >> 1;
         ++this.tick;
      }

      this.canvas.refresh();
      this.paint(this.graphics);
   }

   public final void paint(Graphics g) {
      g.setColor(0);
      g.fillRect(0, 0, this.width, this.height);
      g.drawImage(this.image, 0, 10, 0);
      if (this.slideOffset == this.height >> 1) {
         g.setClip(0, this.height - 44, 240, 44);
         g.setColor(255, 0, 0);
         g.drawString(this.lines[this.lineIndex], this.width >> 1, this.textY, 17);
         // tick rises once per handleKey and is reset here at 2, so the text moves up one pixel
         // every second call.
         if (this.tick == 2) {
            this.tick = 0;
            // the last line stops scrolling once it is in place
            if (this.lineIndex != this.lines.length - 1 || this.textY > this.height - 32) {
               --this.textY;
            }

            if (this.textY < this.height - 60 && this.lineIndex < this.lines.length - 1) {
               ++this.lineIndex;
               this.textY = this.height;
            }
         }
      }

      ++this.frame;
      if (this.frame == 500) {
         this.canvas.switchState((byte)2);
      }
   }
}

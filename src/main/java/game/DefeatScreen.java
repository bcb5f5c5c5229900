/*
 * Shows a defeat picture that opens from the middle of the screen between two black bars, with two
 * lines of text along the bottom. Each handleKey call widens the opening by 5 pixels, up to half
 * the screen height, and then paints. Any nonzero key moves the canvas to state 2.
 */
package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.DrawUtil;
import unnamed.Event;
import unnamed.GameCanvas;
import unnamed.GameState;
import unnamed.InputListener;

public final class DefeatScreen implements GameState, InputListener {
   private GameCanvas canvas;
   private Graphics graphics;
   private int width;
   private int height;
   private Image image;
   private int offset;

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
      this.image = DrawUtil.loadImage("/background/lose.png");
   }

   public final void handleKey(int key) {
      this.offset += 5;
      // With height 320 the offset reaches 160 after 32 calls, when the bars have fully left the
      // screen.
      if (this.offset > this.height >> 1) {
         this.offset = this.height >> 1;
      }

      if (key != 0) {
         this.canvas.switchState((byte)2);
      }

      this.canvas.refresh();
      this.paint(this.graphics);
   }

   public final void paint(Graphics g) {
      // Shift binds looser than minus, so the image is vertically centred against the left edge.
      g.drawImage(this.image, 0, this.height - this.image.getHeight() >> 1, 0);
      g.setColor(0);
      g.fillRect(0, 0, this.width, (this.height >> 1) - this.offset);
      g.fillRect(0, (this.height >> 1) + this.offset, this.width, (this.height >> 1) - this.offset);
      g.setColor(0xFFFFFF);
      g.drawString("胜败乃兵家常事", this.width >> 1, this.height - 28, 33);
      g.drawString("调整战术再接再厉", this.width >> 1, this.height - 10, 33);
   }
}

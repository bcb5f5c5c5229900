/*
 * Shows an opening picture with a short story paragraph over it, revealed by black bars that open
 * from the middle. Each handleKey call paints one frame, and any nonzero key moves the canvas to
 * state 5. The bars widen by 5 pixels per paint until they reach the screen edges.
 */
package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.DrawUtil;
import unnamed.Event;
import unnamed.GameCanvas;
import unnamed.GameState;
import unnamed.InputListener;
import unnamed.TextLines;

public final class StoryScreen implements GameState, InputListener {
   private GameCanvas canvas;
   private int width;
   private int height;
   private Graphics graphics;
   private Image image;
   private String storyText = "天下大乱，七雄并立，风雨飘摇中的周王室已经名不符实，究竟谁能创建新的秩序？只有在战火中寻找答案了。";
   private int revealOffset;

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
      this.image = DrawUtil.loadImage("/sword/begain.png");
   }

   public final void handleKey(int key) {
      this.paint(this.graphics);
      if (key != 0) {
         this.canvas.switchState((byte)5);
      }

      this.canvas.refresh();
   }

   public final void paint(Graphics g) {
      int centerX = this.width >> 1;
      int centerY = this.height >> 1;
      g.setColor(0);
      g.fillRect(0, 0, this.width, this.height);
      g.drawImage(this.image, centerX, centerY, 3);
      g.setColor(255, 255, 255);
      // Centres a 160-pixel text column, shifted 4 pixels to the right.
      int textX = (GameCanvas.screenWidth - 160 >> 1) + 4;
      TextLines lines = DrawUtil.wrapText(this.storyText, 160);
      // Centring counts one plain font height per line, while lines are drawn fontHeight + 10
      // apart. Three lines of a 16-pixel font on a height of 320 start at y 126.
      int textY = (GameCanvas.screenHeight - g.getFont().getHeight() * lines.size() >> 1) - 10;

      for (int line = 0; line < lines.size(); textY += g.getFont().getHeight() + 10) {
         g.drawString(lines.getLine(line).toString(), textX, textY, 0);
         ++line;
      }

      // two black bars that open from the middle
      g.setColor(0);
      g.fillRect(0, 0, this.width, centerY - this.revealOffset);
      g.fillRect(0, centerY + this.revealOffset, this.width, centerY - this.revealOffset);
      this.revealOffset += 5;
      // Clamped at half the height, where the bars have left the screen.
      if (this.revealOffset > centerY) {
         this.revealOffset = centerY;
      }
   }
}

/*
 * Draws a title-and-picture intro in phases, one step per drawIntro call. A centred band grows to
 * reveal both images, the title then rises, and finally a clip band is set that widens from the
 * centre. The caller polls isFinished, which turns true right after the first call of the last
 * stage.
 */
package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.DrawUtil;
import unnamed.GameCanvas;

public final class IntroScreen {
   private int screenWidth, screenHeight;
   private Image title;
   private int phase;
   private Image picture;
   private int offset = 20;
   private int titleY;
   private int clipTop;

   public IntroScreen(GameCanvas canvas) {
      this.screenWidth = GameCanvas.screenWidth;
      this.screenHeight = GameCanvas.screenHeight;
      this.title = DrawUtil.loadImage("/background/warCountry.png");
      this.picture = DrawUtil.loadImage("/sword/begain.png");
   }

   public final void drawIntro(Graphics g) {
      switch (this.phase) {
         case 0:
            // reveal the picture through a horizontal band that grows from the middle
            g.setClip(0, this.screenHeight - this.offset >> 1, this.screenWidth, this.offset);
            g.drawImage(this.picture, this.screenWidth >> 1, this.screenHeight >> 1, 3);
            g.drawImage(this.title, this.screenWidth >> 1, (this.screenHeight - this.title.getHeight()) >> 1, 17);
            // offset starts at 20 and grows by 15, so on a 320-pixel screen it passes 320 at 335,
            // after 21 growth steps.
            if (this.offset > this.screenHeight) {
               this.phase = 1;
               this.titleY = (this.screenHeight - this.title.getHeight()) >> 1;
            } else {
               this.offset += 15;
            }
            break;
         case 1:
            g.drawImage(this.picture, this.screenWidth >> 1, this.screenHeight >> 1, 3);
            g.drawImage(this.title, this.screenWidth >> 1, this.titleY, 17);
            this.titleY -= 5;
            // The rise stops on the first call where titleY drops below 30, and clipTop is reset
            // to just above centre on every rising step.
            if (this.titleY < 30) {
               this.phase = 2;
            }
            this.clipTop = (this.screenHeight >> 1) - 5;
            break;
         case 2:
         case 3:
            g.drawImage(this.picture, this.screenWidth >> 1, this.screenHeight >> 1, 3);
            g.drawImage(this.title, this.screenWidth >> 1, this.titleY, 17);
            // The clip is set after drawing, so it limits whatever is drawn next on g. The band
            // stays symmetric: clipTop 155 on a height of 320 gives y 155 and height 10.
            g.setClip(0, this.clipTop, this.screenWidth, this.screenHeight - (this.clipTop << 1));
            if (this.clipTop > 5) {
               this.clipTop -= 5;
            }
            if (this.phase == 2) {
               this.phase = 3;
            }
            break;
         default:
            break;
      }
   }

   public final boolean isFinished() {
      return this.phase >= 3;
   }
}

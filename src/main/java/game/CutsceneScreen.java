/*
 * Plays a two-part cutscene, one frame per handleKey call. First a background slides down from
 * above with a looping leader animation and a skip hint. Once slideY reaches 0, elapsed counts
 * frames, and after 70 of them paint switches to a fight animation over the top strip of the
 * background. A nonzero key frees both animations and moves the canvas to state 2, and the last
 * fight frame also moves it to state 2. init must run first because it loads the images and
 * animations.
 */
package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Animation;
import unnamed.DrawUtil;
import unnamed.Event;
import unnamed.GameCanvas;
import unnamed.GameState;
import unnamed.InputListener;

public final class CutsceneScreen implements GameState, InputListener {
   private GameCanvas canvas;
   private Graphics graphics;
   private int width;
   private int height;
   private Image background;
   private int slideY;
   private Animation leaderAnimation;
   private Animation fightAnimation;
   private int frame;
   private int tick;
   private int elapsed;

   public CutsceneScreen() {
      // Starts 220 pixels above the screen and moves down one pixel per handleKey call, so elapsed
      // only starts counting after 220 calls.
      this.slideY = -220;
   }

   public final void init(GameCanvas canvas) {
      this.canvas = canvas;
      this.graphics = canvas.getGraphics();
      this.width = GameCanvas.screenWidth;
      this.height = GameCanvas.screenHeight;
      this.background = DrawUtil.loadImage("/background/cgBackground.png");
      this.leaderAnimation = Animation.create(Animation.load("leader01"), 0);
      this.fightAnimation = Animation.create(Animation.load("fight"), 0);
      this.frame = 0;
   }

   public final void handleKey(int key) {
      this.paint(this.graphics);
      if (key != 0) {
         this.releaseResources();
         this.canvas.switchState((byte)2);
      }

      this.canvas.refresh();
      ++this.slideY;
      if (this.slideY > 0) {
         this.slideY = 0;
         ++this.elapsed;
      }
   }

   public final void paint(Graphics g) {
      g.setColor(0);
      g.fillRect(0, 0, this.width, this.height);
      // Shift binds looser than minus, so this is (width - imageWidth) / 2: 240 and 200 give 20,
      // which centres the image.
      int backgroundX = this.width - this.background.getWidth() >> 1;
      if (this.elapsed < 70) {
         g.drawImage(this.background, backgroundX, this.slideY, 0);
         // tick runs from 0 to 7, so the leader frame advances on every eighth paint, while the
         // fight branch's limit of 2 advances every fourth.
         if (this.leaderAnimation != null && this.tick++ > 6) {
            this.tick = 0;
            this.frame = this.leaderAnimation.nextFrame(this.frame);
         }

         this.leaderAnimation.draw(backgroundX + 70, -40 + this.slideY, g, this.frame);
         g.setColor(255, 255, 255);
         g.drawString("按任意键跳过", this.width >> 1, this.height, 33);
         return;
      }

      g.drawRegion(this.background, 0, 0, this.background.getWidth(), 180, 0, 0, 70, 0);
      if (this.fightAnimation != null && this.tick++ > 2) {
         this.tick = 0;
         this.frame = this.fightAnimation.nextFrame(this.frame);
      }

      this.fightAnimation.draw(140, -6, g, this.frame);
      if (this.fightAnimation.isFinished(this.frame)) {
         // The colour is still black from the start of paint, so this clears the screen and then
         // redraws the final fight frame alone.
         g.fillRect(0, 0, this.width, this.height);
         this.fightAnimation.draw(140, -6, g, this.frame);
         this.canvas.switchState((byte)2);
      }
   }

   public final void releaseResources() {
      Animation.releaseAll();
      this.leaderAnimation = null;
      this.fightAnimation = null;
      System.gc();
   }

   public final void onShow() {
   }

   public final void onHide() {
   }

   public final void onResume() {
   }

   public final void onPointerPressed(Event event) {
   }

   public final void onPointerReleased(Event event) {
   }

   public final void onPointerDragged(Event event) {
   }
}

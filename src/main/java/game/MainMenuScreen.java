package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.DrawUtil;
import unnamed.Event;
import unnamed.GameCanvas;
import unnamed.GameState;
import unnamed.InputListener;
import unnamed.RecordStorage;
import unnamed.SoundPlayer;

/**
 * The main menu (state 2): the intro animation, then new game (to the story), continue (the game
 * the map saved under "zgzb_rec", to the map) and exit. Up and down move, FIRE picks.
 */
public final class MainMenuScreen implements GameState, InputListener {
   private GameCanvas canvas;
   private Graphics graphics;
   private int width;
   private int height;
   private IntroScreen intro;
   private Image panelImage;
   private int cursor;
   private String[] items = { "新游戏", "继续游戏", "退出游戏" };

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
      this.intro = new IntroScreen(canvas);
      this.panelImage = DrawUtil.loadImage("/sword/scrollBar3.png");
      SoundPlayer.play("/background.mid", -1);
   }

   public final void handleKey(int key) {
      // Keys count only once the intro has finished and the items are shown.
      if (this.intro.isFinished()) {
         switch (key) {
            case 1:
               if (this.cursor > 0) {
                  --this.cursor;
               }
               break;
            case 2:
               if (this.cursor < 2) {
                  ++this.cursor;
               }
               break;
            case 16:
               // Both new game and continue clear the last battle's result, or the map would
               // replay a won battle.
               if (this.cursor == 0) {
                  BattleScene.results[0] = -1;
                  GameConfig.newGame = true;
                  // A fresh campaign: a record read back by an earlier continue is dropped.
                  for (int index = 0; index < 13; index++) {
                     GameConfig.savedRecord[index] = -1;
                  }
                  this.canvas.switchState((byte)1);
               } else if (this.cursor == 1) {
                  // 13 bytes, as the map saves them: the nation, then the owners of cities 0 to 11.
                  // With no saved game there is nothing to continue.
                  byte[] data = RecordStorage.load("zgzb_rec");
                  if (data != null) {
                     BattleScene.results[0] = -1;
                     GameConfig.newGame = false;
                     for (int index = 0; index < 13; index++) {
                        GameConfig.savedRecord[index] = data[index];
                     }
                     this.canvas.switchState((byte)5);
                  }
               } else {
                  this.canvas.stop();
                  this.canvas.getMidlet().notifyDestroyed();
                  return;
               }
               break;
            default:
               break;
         }
      }

      this.paint(this.graphics);
      this.canvas.refresh();
   }

   public final void paint(Graphics g) {
      g.setClip(0, 0, this.width, this.height);
      g.setColor(0);
      g.fillRect(0, 0, this.width, this.height);
      this.intro.drawIntro(g);
      if (this.intro.isFinished()) {
         // drawIntro leaves its own clip set.
         g.setClip(0, 0, this.width, this.height);
         DrawUtil.drawPanel(g, 0, this.height - 100, this.width, 100, this.panelImage, 30, 24);
         for (int index = 0; index < 3; index++) {
            if (index == this.cursor) {
               g.setColor(255, 0, 0);
            } else {
               g.setColor(0);
            }
            g.drawString(this.items[index], this.width >> 1, this.height - 68 + index * 25, 33);
         }
      }
   }
}

/*
 * Runs a skill picker with a 15-skill grid in four columns, a cursor, a row of slots for the
 * chosen skills, a scrolling description of the highlighted skill, an optional help panel, and a
 * yes/no dialog once every slot is filled. handleKey works in one of three modes, checked in
 * order: closing the help panel, answering the dialog, or moving and choosing in the grid. It
 * always repaints at the end. Slots fill from the front and empty from the back, so the chosen
 * skills always form a prefix of the array.
 */
package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Dice;
import unnamed.DrawUtil;
import unnamed.Event;
import unnamed.GameCanvas;
import unnamed.GameState;
import unnamed.InputListener;
import unnamed.ScriptedSprite;
import unnamed.Settings;
import unnamed.TextLines;

/**
 * Lets the player pick skills into 1 to 3 slots. Each slot holds a 1-based skill number, and 0
 * marks an empty slot. Confirming hands this same array to BattleScene.skillSlots.
 */
public final class SkillSelectScreen implements GameState, InputListener {
   private GameCanvas canvas;
   private Graphics graphics;
   private int screenWidth;
   private int screenHeight;
   private ScriptedSprite panel;
   private Image cursorImage;
   private Image emptySlotImage;
   /**
    * Grid position from 0 to 14 in rows of four; position i stands for skill number i + 1 in the
    * slots.
    */
   private int selectedIndex;
   /**
    * The last key acted on in grid mode, so a held key acts only once; a different key such as 0
    * must come between repeats.
    */
   private int lastKey;
   private int[] skills;
   private String[] skillNames = new String[]{"滚石", "落石", "崩山", "火冲", "乱火失", "火灵阵", "阻路", "阻路2", "施雨", "灼热", "暗影", "晴朗", "召唤将军1级", "召唤将军2级", "召唤将军3级"};
   private String[] skillDescriptions = new String[]{"自上而下滚落的石头，会将途经的敌人压死--消耗1气力", "以空中掉落的巨石砸伤敌人--消耗2气力", "地裂般的攻击可令敌人全体减少生命--消耗3气力", "对前方直线敌人做出致命攻击--消耗1气力", "对场景中的多数敌人施放火失攻击--消耗2气力", "使得一条线路处于燃烧状态，接近的士兵都将被烧死--消耗3气力", "在一条道路上生成路障，使得敌人暂时无法通过--消耗1气力", "在两条道路上生成路障，使得敌人暂时无法通过--消耗2气力", "改变气候为雨天。该天气下自爆兵将失去攻击能力--消耗1气力", "改变气候为灼热。该状态下疯牛能力大大提高--消耗1气力", "使天色变黑。此状态下弓箭兵攻击能力失效，刺客能力大大增强--消耗1气力", "使天气保持正常--消耗1气力", "召唤一个将军级别的士兵单位血量为总血量的1/3--消耗1气力", "召唤一个将军级别的士兵单位血量为总血量的2/3--消耗2气力", "召唤一个将军级别的士兵单位血量为满血--消耗3气力"};
   private boolean ready;
   private boolean introDismissed;
   private String intro;
   private Image scrollBar;
   /**
    * Top of the first copy of the scrolling text. The value 290 is below the window, so new text
    * scrolls in from beneath.
    */
   private int descY;
   private String[] yesNo;
   private int battleChoice;

   public SkillSelectScreen() {
      this.intro = "本游戏包含有大量的谋略技能，使用得当不仅可以扭转不利局面，更可让自己的攻势更加犀利。";
      this.descY = 290;
      this.yesNo = new String[]{"是", "否"};
   }

   public final void onShow() {
   }

   public final void onHide() {
   }

   public final void releaseResources() {
   }

   public final void onResume() {
   }

   public final void init(GameCanvas canvas) {
      this.canvas = canvas;
      this.graphics = canvas.getGraphics();
      this.screenWidth = GameCanvas.getScreenWidth();
      this.screenHeight = GameCanvas.getScreenHeight();
      this.panel = new ScriptedSprite(51, null);
      this.cursorImage = DrawUtil.loadImage("/sword/select2.png");
      this.emptySlotImage = DrawUtil.loadImage("/sword/select3.png");
      this.scrollBar = DrawUtil.loadImage("/sword/scrollBar3.png");
      // the number of skill slots is decided by a roll
      this.skills = new int[1];
      new Dice(canvas.getMidlet());
      if (Dice.roll((byte)3) == 1) {
         this.skills = new int[2];
         return;
      }
      new Dice(canvas.getMidlet());
      if (Dice.roll((byte)3) == 2) {
         this.skills = new int[3];
      }
   }

   public final void paint(Graphics g) {
      g.setClip(0, 0, this.screenWidth, this.screenHeight);
      g.setColor(0);
      g.fillRect(0, 0, this.screenWidth, this.screenHeight);
      this.panel.drawScript(g);
      g.setColor(0xE6DE7E);
      DrawUtil.drawOutlinedString("技能选择", this.screenWidth >> 1, 18, 0xFFFFFF, 0xA6AE7E, 33, g);
      short originX = this.panel.getOriginX();
      short originY = this.panel.getOriginY();
      int slot = 0;
      // Slots sit 44 pixels apart starting at x 38 from the panel origin, so three slots start at
      // 38, 82 and 126.
      int slotX = 38;

      while (slot < this.skills.length) {
         if (this.skills[slot] != 0) {
            int skill = this.skills[slot];
            int frameY = originY + 25;
            int frameX = slotX + originX;
            // Panel frames are not in skill order: skills 1–4 and 9–15 use frame skill - 1, skill
            // 5 uses frame 7, and skills 6–8 use frames 4–6.
            switch (skill) {
               case 1:
               case 2:
               case 3:
               case 4:
               case 9:
               case 10:
               case 11:
               case 12:
               case 13:
               case 14:
               case 15:
                  this.panel.drawFrame(g, 1, skill - 1, frameX, frameY);
                  break;
               case 5:
                  this.panel.drawFrame(g, 1, 7, frameX, frameY);
                  break;
               case 6:
               case 7:
               case 8:
                  this.panel.drawFrame(g, 1, skill - 2, frameX, frameY);
                  break;
               default:
                  break;
            }
         } else {
            g.drawImage(this.emptySlotImage, slotX + originX, originY + 32, 0);
         }

         ++slot;
         slotX += 44;
      }

      // The column is index mod 4 and the row is index / 4. Index 6 gives column 2, row 1, so
      // (124, 113) before the panel origin is added.
      int cursorX = 36 + this.selectedIndex % 4 * 44;
      int cursorY = 72 + this.selectedIndex / 4 * 41;
      g.drawString("取消", this.screenWidth - (g.getFont().stringWidth("哈") << 1) - 20, 290, 0);
      g.setColor(0);

      // black out the skills that are already chosen
      for (int i = 0; i < this.skills.length; ++i) {
         int chosen;
         if ((chosen = this.skills[i] - 1) >= 0) {
            // A skill number minus one is its grid index, so this covers the same cell the cursor
            // would frame, with 43-pixel columns.
            g.fillRect(35 + chosen % 4 * 43 + originX, 70 + chosen / 4 * 41 + originY, 43, 40);
         }
      }

      cursorY += originY;
      cursorX += originX;
      int width = this.cursorImage.getWidth();
      int height = this.cursorImage.getHeight();
      g.drawImage(this.cursorImage, cursorX, cursorY, 0);
      // The same corner image is drawn at the other three corners of a 38 by 36 box, each with a
      // different transform code.
      DrawUtil.drawRegion(g, this.cursorImage, 0, 0, width, height, 2, cursorX + 38 - width, cursorY);
      DrawUtil.drawRegion(g, this.cursorImage, 0, 0, width, height, 1, cursorX, cursorY + 36 - height);
      DrawUtil.drawRegion(g, this.cursorImage, 0, 0, width, height, 3, cursorX + 38 - width, cursorY + 36 - height);
      if (this.ready) {
         g.setColor(0);
         // The dialog is a 100-pixel-tall panel centred vertically. Yes and no sit at one and two
         // thirds of the width, with the current choice in red.
         DrawUtil.drawPanel(g, 0, this.screenHeight - 100 >> 1, this.screenWidth, 100, this.scrollBar, 30, 24);
         g.drawString("开 始 战 斗", this.screenWidth >> 1, (this.screenHeight - 100 >> 1) + 40, 33);

         for (int option = 0; option < 2; ++option) {
            int column = this.screenWidth / 3;
            if (option == this.battleChoice) {
               g.setColor(255, 0, 0);
               g.drawString(this.yesNo[option], column + option * column, (this.screenHeight - 100 >> 1) + 70, 33);
            } else {
               g.setColor(0);
               g.drawString(this.yesNo[option], column + option * column, (this.screenHeight - 100 >> 1) + 70, 33);
            }
         }
      }

      // While the help panel shows, paint returns here, so the description neither draws nor
      // scrolls.
      if (Settings.helpEnabled && !this.introDismissed) {
         TextLines introLines = DrawUtil.wrapText(this.intro, this.screenWidth - 25);
         int lineCount = introLines.size();
         DrawUtil.drawPanel(g, 0, 65, this.screenWidth, lineCount * g.getFont().getHeight() + 30, this.scrollBar, 30, 24);
         g.setColor(0);
         int lineY = 80;

         // lineY moves in the loop update and line moves in the body, so each line lands one font
         // height below the last.
         for (int line = 0; line < lineCount; lineY += g.getFont().getHeight()) {
            g.drawString((String)introLines.getLine(line), 15, lineY, 0);
            ++line;
         }
         return;
      }

      g.setClip(0, 242, 240, 40);
      TextLines descLines = DrawUtil.wrapText(this.skillNames[this.selectedIndex] + "：" + this.skillDescriptions[this.selectedIndex], 200);
      g.setColor(0xFFFFFF);
      // Moves the text up one pixel per paint, so scroll speed follows the paint rate.
      --this.descY;

      // scrolling description, repeated with a gap of 30 pixels
      int lineY = this.descY;
      while (lineY < 290) {
         for (int line = 0; line < descLines.size(); lineY += g.getFont().getHeight()) {
            g.drawString(descLines.getLine(line).toString(), 25, lineY, 0);
            ++line;
         }

         lineY += 30;
         // Once a later copy starts above 220, descY jumps to it. That copy sits exactly where the
         // first copy's next one would be, so the loop shows no jump: a 32-pixel block at 157 puts
         // the next copy at 219, which becomes descY.
         if (lineY < 220) {
            this.descY = lineY;
         }
      }
   }

   public final void onPointerPressed(Event event) {
   }

   public final void onPointerReleased(Event event) {
   }

   public final void onPointerDragged(Event event) {
   }

   public final void handleKey(int key) {
      if (!this.introDismissed && Settings.helpEnabled) {
         // Any nonzero key closes the help panel for the rest of the screen.
         if (key != 0) {
            this.introDismissed = true;
            this.canvas.refresh();
         }
      } else if (this.ready) {
         // Keys 1 and 4 pick yes, keys 2 and 8 pick no, and key 16 confirms. Yes passes the slots
         // on and goes to state 4; no goes to state 3.
         switch (key) {
            case 1:
            case 4:
               this.battleChoice = 0;
               this.canvas.refresh();
               break;
            case 2:
            case 8:
               this.battleChoice = 1;
               this.canvas.refresh();
               break;
            case 16:
               if (this.battleChoice == 0) {
                  BattleScene.skillSlots = this.skills;
                  this.canvas.switchState((byte)4);
               } else if (this.battleChoice == 1) {
                  this.canvas.switchState((byte)3);
               }
               break;
            default:
               break;
         }
      } else if (this.lastKey != key) {
         switch (key) {
            case 1:
               if (this.selectedIndex > 3) {
                  this.selectedIndex -= 4;
                  // Every move resets descY so the new description scrolls in from below.
                  this.descY = 290;
               }
               break;
            case 2:
               // The last row holds only 12 to 14, so moving down from 11 gives 15, which is
               // clamped to 14.
               if (this.selectedIndex < 12) {
                  this.selectedIndex += 4;
                  if (this.selectedIndex > 14) {
                     this.selectedIndex = 14;
                  }
                  this.descY = 290;
               }
               break;
            case 4:
               if (this.selectedIndex > 0) {
                  --this.selectedIndex;
                  this.descY = 290;
               }
               break;
            case 8:
               if (this.selectedIndex < 14) {
                  ++this.selectedIndex;
                  this.descY = 290;
               }
               break;
            case 16: {
               boolean alreadyChosen = false;
               // Key 16 puts the highlighted skill into the first empty slot unless it is already
               // chosen; with every slot full, nothing is added.
               for (int slot = 0; slot < this.skills.length; ++slot) {
                  if (this.skills[slot] == this.selectedIndex + 1) {
                     alreadyChosen = true;
                     break;
                  }
               }

               if (!alreadyChosen) {
                  for (int slot = 0; slot < this.skills.length; ++slot) {
                     if (this.skills[slot] == 0) {
                        this.skills[slot] = this.selectedIndex + 1;
                        break;
                     }
                  }
               }

               // ready is true only when no slot is 0, so filling the last slot, or pressing 16
               // with all slots full, opens the dialog.
               this.ready = true;

               for (int slot = 0; slot < this.skills.length; ++slot) {
                  if (this.skills[slot] == 0) {
                     this.ready = false;
                  }
               }

               this.canvas.refresh();
               break;
            }
            case 32:
               // looks for the first empty slot; the result is not used
               for (int slot = 0; slot < this.skills.length && this.skills[slot] != 0; ++slot) {
               }
               break;
            case 64:
               // remove the last chosen skill
               for (int slot = this.skills.length - 1; slot >= 0; --slot) {
                  if (this.skills[slot] > 0) {
                     this.skills[slot] = 0;
                     break;
                  }
               }
               this.ready = false;
               break;
            default:
               break;
         }

         this.lastKey = key;
      }

      this.paint(this.graphics);
   }
}

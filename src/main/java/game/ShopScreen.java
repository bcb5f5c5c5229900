/*
 * Runs a troop-picking screen and a three-item charm shop as one game state, and the inShop flag
 * chooses which one handleKey drives and paint draws. On the picking view, keys move a cursor over
 * a 3 by 3 grid and fill or clear four slots. While help is enabled, the first nonzero key only
 * dismisses an intro panel. Once all four slots hold a unit type, the picks go to BattleScene and
 * the canvas switches to state 6. init must run first, because handleKey repaints with the
 * Graphics that init stores.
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

public final class ShopScreen implements GameState, InputListener {
	private GameCanvas canvas;
	private Graphics graphics;
	private int screenWidth;
	private int screenHeight;
	private ScriptedSprite panel;
	private Image selectImage;
	private Image emptySlotImage;
	/**
	 * Grid cell 0 to 8 under the cursor, three cells per row; it also picks the name and
	 * description scrolled below the grid.
	 */
	private int selectedIndex;
	/**
	 * Last key code acted on. On the picking view, a repeat of the same code is ignored, so a key
	 * acts once until a different code arrives.
	 */
	private int lastKey;
	/**
	 * Chosen unit types, each stored as grid index plus one so that 0 marks an empty slot; for
	 * example, picking cell 4 stores 5.
	 */
	private int[] slots = new int[4];
	private Image scrollBarImage;
	private String[] unitNames = { "骑兵", "大刀", "枪兵", "盾牌", "弓箭", "自爆", "刺客", "说客", "疯牛" };
	private String[] unitDescriptions = { "一骑当千，骑兵有着极强的冲击力，可秒杀刺客、疯牛，但被枪兵秒杀",
			"手持大刀的兵种，能够秒杀枪兵、疯牛，但被弓箭秒杀", "近战中攻击距离最远的兵种是骑兵的克星，可秒杀骑兵、刺客，但被大刀秒杀",
			"攻防一体的兵种，秒杀说客与弓箭，被疯牛秒杀", "远程弓手，具有远距离攻击的优势，能够射杀敌人于千里之外，秒杀大刀、自爆，但被盾兵与刺客秒杀",
			"以自身的牺牲换取胜利，可以毁灭一切兵种，但被刺客与弓箭秒杀", "具有针对性的暗杀部队，秒杀自爆、说客，但被骑兵秒杀", "专门游说策反对手的特殊兵种，可使敌兵倒戈，但被盾兵、刺客、疯牛秒杀",
			"充满野性与攻击能力的兵种，可秒杀盾兵、说客，但被大刀、骑兵秒杀" };
	private boolean slotsFull;
	private boolean infoShown;
	private String introText = "本游戏有９种常见兵种可供选择。每场战斗只可选择其中的四种。每个兵种的性能不一样，弓兵善于远程，盾兵善于近战，说客则可兵不血刃。具体搭配可以根据自己战术而定。";
	/**
	 * Top y of the scrolling description. 290 starts it at the bottom of the clip band used in
	 * paint, and every cursor move resets it there.
	 */
	private int textScrollY = 290;
	private boolean inShop;
	private Image shopBarImage;
	private int shopIndex;
	private String shopItemNames[] = { "神速符咒", "气力符咒", "扩展符咒"};
	private String shopItemDescriptions[] = { "出兵速度提高25%", "双倍气力积累速度", "增加一个技能槽" };
	/**
	 * Set by the first press of key 32 so that this key needs two presses to buy; only leaving the
	 * shop clears it.
	 */
	private boolean purchaseConfirmed = false;
	
	public final void handleKey(int keyCode) {
		int i;
		if (!inShop) {
			if ((infoShown) || (!Settings.helpEnabled)) { 
				if (lastKey != keyCode) { 
					boolean alreadyChosen = false;
					switch (keyCode) {
					// Moves up one row; on the top row (cells 0 to 2) nothing changes.
					case 1:
						if (selectedIndex < 3) {
							break;
						}
						selectedIndex -= 3;
						textScrollY = 290;
						break;
					case 2:
						if (selectedIndex < 6) {
							selectedIndex += 3;
							if (selectedIndex > 8) {
								selectedIndex = 8;
							}
							textScrollY = 290;
						}
						break;
					case 8:
						if (selectedIndex < 8) {
							selectedIndex += 1;
							textScrollY = 290;
						}
						break;
					case 64:
						// Clears the last filled slot, scanning from the end, so picks are undone
						// newest first; with no slot filled it does nothing.
						for (i = slots.length - 1; i >= 0; i--) {
							if (slots[i] > 0) {
								slots[i] = 0;
								break;
							}
						}
						slotsFull = false;
						break;
					case 16:
						// A type already in a slot is not added again; otherwise it takes the
						// first empty slot, and with all slots full nothing is placed.
						for (i = 0; i < slots.length; i++) {
							if (slots[i] == selectedIndex + 1) {
								alreadyChosen = true;
								break;
							}
						}
						if (!alreadyChosen) {
							for (i = 0; i < slots.length; i++) {
								if (slots[i] == 0) {
									slots[i] = (selectedIndex + 1);
									break;
								}
							}
						}
						// Fullness is recomputed from scratch, so it is true only when no slot
						// holds 0.
						slotsFull = true;
						for (i = 0; i < slots.length; i++) {
							if (slots[i] == 0) {
								slotsFull = false;
							}
						}
						break;
					case 32: 
						inShop = true;
						break;
					case 4:
						if (selectedIndex > 0) {
							selectedIndex -= 1;
							textScrollY = 290;
						}
						break;
					}
					lastKey = keyCode;
				}
			} else if (keyCode != 0) {
				infoShown = true;
				canvas.refresh();
			}
			// BattleScene gets this same slots array, not a copy, plus names looked up at slot
			// value minus one; for example, value 3 gives unitNames[2].
			if (slotsFull) {
				BattleScene.playerSwordTypes = slots;
				BattleScene.unitNames = new String[slots.length];
				for (i = 0; i < slots.length; i++) {
					BattleScene.unitNames[i] = unitNames[(slots[i] - 1)];
				}
				canvas.switchState((byte) 6);
			}
		} else if (inShop) {
			// Leaving the shop also drops a half-confirmed purchase; the key then passes through
			// the switch below without matching a case.
			if((keyCode == 64)){ 
			 
			inShop = false; 
			purchaseConfirmed = false; 
			} 
			switch(keyCode){ 
				// Keys 1 and 4 step back and keys 2 and 8 step forward, clamped to items 0 to 2.
				case 1: 
					shopIndex--; 
					if(shopIndex == -1){ 
						shopIndex = 0; 
					} 
					break; 
				case 2: 
					shopIndex++; 
					if(shopIndex == 3){ 
						shopIndex = 2; 
					} 
					break; 
				case 4: 
					shopIndex--; 
					if(shopIndex == -1){ 
						shopIndex = 0; 
					} 
					break; 
				case 8: 
					shopIndex++; 
					if(shopIndex == 3){ 
						shopIndex = 2; 
					} 
					break; 
				// Key 16 buys the highlighted charm at once, through a new Dice built on the
				// canvas midlet.
				case 16: 
					switch(shopIndex){ 
						case 0: 
							Dice dice = new Dice(canvas.getMidlet()); 
							dice.buySpeedCharm(); 
							break; 
						case 1: 
							Dice dice1 = new Dice(canvas.getMidlet()); 
							dice1.buyStrengthCharm(); 
							break; 
						case 2: 
							Dice dice2 = new Dice(canvas.getMidlet()); 
							dice2.buyExpansionCharm(); 
							break; 
					} 
					break; 
				case 32: 
					// the first press only arms the purchase
					if(!purchaseConfirmed){ 
						purchaseConfirmed = true; 
						break; 
					} 
					switch(shopIndex){ 
						case 0: 
							Dice dice = new Dice(canvas.getMidlet()); 
							dice.buySpeedCharm(); 
							break; 
						case 1: 
							Dice dice1 = new Dice(canvas.getMidlet()); 
							dice1.buyStrengthCharm(); 
							break; 
						case 2: 
							Dice dice2 = new Dice(canvas.getMidlet()); 
							dice2.buyExpansionCharm(); 
							break; 
					} 
					break; 
			} 
			canvas.refresh(); 
			lastKey = keyCode; 
		} 
		
		paint(graphics);
	}

	public final void onPointerPressed(Event event) {
	}

	public final void onPointerDragged(Event event) {
	}

	public final void onPointerReleased(Event event) {
	}

	public final void init(GameCanvas canvas) {
		this.canvas = canvas;
		graphics = canvas.getGraphics();
		screenWidth = GameCanvas.getScreenWidth();
		screenHeight = GameCanvas.getScreenHeight();
		panel = new ScriptedSprite(50, null);
		selectImage = DrawUtil.loadImage("/sword/select2.png");
		emptySlotImage = DrawUtil.loadImage("/sword/select3.png");
		scrollBarImage = DrawUtil.loadImage("/sword/scrollBar3.png"); 
		shopBarImage = DrawUtil.loadImage("/sword/scrollBar3.png"); 
	}

	public final void paint(Graphics graphics) {
		int i;
		int width;
		int height;
		graphics.setColor(0);
		graphics.fillRect(0, 0, screenWidth, screenHeight);
		graphics.setColor(0xFFFFFF);
		if (!inShop) { 
			panel.drawScript(graphics);
			graphics.setColor(0xE6DE7E);
			DrawUtil.drawOutlinedString("兵种选择", screenWidth >> 1, 18, 0xFFFFFF, 0xA6AE7E, 33, graphics);
			// The slots sit 38 px apart from x 46, so slot 3 is at x 160. A filled slot draws a
			// panel frame chosen by its stored type minus one, and an empty slot draws the
			// empty-slot image.
			int slotX = 46;
			for (i = 0; i < slots.length; i++) {
				if (slots[i] != 0) {
					panel.drawFrame(graphics, 1, slots[i] - 1, slotX, 29);
				} else {
					graphics.drawImage(emptySlotImage, slotX + 1, 33, 0);
				}
				slotX += 38;
			}
			// Cursor cell origin in the 3-column grid: index 5 is column 2, row 1, giving x 41 +
			// 108 = 149 and y 72 + 53 = 125.
			int cursorX = 41 + 54 * (selectedIndex % 3);
			int cursorY = 72 + 53 * (selectedIndex / 3);

			graphics
					.drawString("取消", screenWidth - (graphics.getFont().stringWidth("哈") << 1) - 20, 290, 0);

			graphics.drawString("商城", 20, screenHeight - 15, Graphics.BOTTOM | Graphics.LEFT);

			graphics.setColor(0);
			// Each chosen type is blacked out on the grid by a 42 by 40 box over its cell.
			for (i = 0; i < slots.length; i++) {
				int slotIndex = slots[i] - 1;
				if (slotIndex >= 0) {
					graphics.fillRect(40 + 54 * (slotIndex % 3), 70 + 55 * (slotIndex / 3), 42, 40);
				}
			}

			width = selectImage.getWidth();
			height = selectImage.getHeight();
			// Draws the corner image at the four corners of a 38 by 36 box around the cursor cell,
			// with a different transform value at each corner.
			graphics.drawImage(selectImage, cursorX, cursorY, 0);
			DrawUtil.drawRegion(graphics, selectImage, 0, 0, width, height, 2, cursorX + 38 - width, cursorY);
			DrawUtil.drawRegion(graphics, selectImage, 0, 0, width, height, 1, cursorX, cursorY + 36 - height);
			DrawUtil.drawRegion(graphics, selectImage, 0, 0, width, height, 3, cursorX + 38 - width, cursorY + 36 - height);
			if ((Settings.helpEnabled) && (!infoShown)) {
				graphics.setClip(0, 0, screenWidth, screenHeight);
				TextLines usageText = DrawUtil.wrapText(this.introText, screenWidth - 25);
				// The panel height follows the wrapped text: 30 px plus one font height per line.
				int lineCount = usageText.size();
				DrawUtil.drawPanel(graphics, 0, 25, screenWidth, 30 + lineCount * graphics.getFont().getHeight(),
						scrollBarImage, 30, 24);
				graphics.setColor(0);
				int textY = 40;
				for (int line = 0; line < lineCount; line++) {
					graphics.drawString((String) usageText.elementAt(line), 15, textY, 0);
					textY += graphics.getFont().getHeight();
				}
			} else {
				// The description band is clipped to y 226 to 290, and each paint scrolls it up by
				// one pixel.
				graphics.setClip(0, 226, 240, 65);
				TextLines infoText = DrawUtil.wrapText(this.unitNames[this.selectedIndex] + "："
						+ this.unitDescriptions[this.selectedIndex], 200);
				graphics.setColor(0xFFFFFF);				
				textScrollY -= 1;
				int textY = textScrollY;
				// Repeats the wrapped text with a 30 px gap until the band bottom is covered. When
				// a copy ends above y 220 it has fully left the band, so the start jumps to the
				// next copy. With three 20 px lines a copy spans 90 px, so a start of 129 becomes
				// 219 and the scroll never runs dry.
				while (textY < 290) {
					for (int line = 0; line < infoText.size(); line++) {
						graphics.drawString(infoText.elementAt(line).toString(), 25, textY, 0);
						textY += graphics.getFont().getHeight();
					}					
					textY += 30;
					if (textY < 220) {
						textScrollY = textY;
					}
				}
			}
		} else if (inShop) {
			graphics.setColor(0); 
			graphics.fillRect(0, 0, screenWidth, screenHeight);
			DrawUtil.drawPanel(graphics, 15, (screenHeight >> 1) - 80, screenWidth - 30, 100, shopBarImage, 30, 24);
			// The highlighted item is drawn red and the others black, 25 px apart, starting 65 px
			// above the screen middle.
			for(i = 0; i < 3; i++){ 
				if(i == shopIndex){ 
					graphics.setColor(255, 0, 0); 
					graphics.drawString(shopItemNames[i],screenWidth >> 1,(screenHeight >> 1) - 65 + 25 * i, Graphics.HCENTER | Graphics.TOP); 
				}else{ 
					graphics.setColor(0); 
					graphics.drawString(shopItemNames[i],screenWidth >> 1,(screenHeight >> 1) - 65 + 25 * i, Graphics.HCENTER | Graphics.TOP); 
				} 
			} 
			graphics.setColor(0); 
			DrawUtil.drawPanel(graphics, 15, (screenHeight >> 1) + 30, screenWidth - 30, 50, shopBarImage, 30, 24);
			graphics.drawString(shopItemDescriptions[shopIndex],screenWidth >> 1,(screenHeight >> 1) + 45, Graphics.HCENTER | Graphics.TOP); 
			graphics.setColor(0xFFFFFF); 
			// The soft-key labels are pinned to the bottom corners.
			graphics.drawString("购买", 5, screenHeight, Graphics.BOTTOM | Graphics.LEFT); 
			graphics.drawString("返回", screenWidth - 5, screenHeight, Graphics.BOTTOM | Graphics.RIGHT);			
		}
	}

	public final void onHide() {
	}

	public final void releaseResources() {
	}

	public final void onResume() {
	}

	public final void onShow() {
	}
}

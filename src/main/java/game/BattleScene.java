/*
 * Runs one three-lane battle in which the player's units enter at the left and enemy units at the
 * right. init loads the images and reads the attacking hero and the target stage. It also picks
 * four distinct enemy unit types and sets the static unlock tiers. While no menu, tutorial page or
 * outcome is showing, each handleKey call handles the key, advances the simulation one step and
 * then paints. Within a step, moveUnits pairs the two front units of a lane, updateUnits ticks and
 * converts units, and arrows and effects are stepped in shared lists. Units leaving at the far
 * edge shift territory, and paint turns a score of 9 either way into the outcome that the next
 * handleKey call acts on.
 */
package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Animation;
import unnamed.Arrow;
import unnamed.BurstEffect;
import unnamed.Dice;
import unnamed.Event;
import unnamed.FreezeEffect;
import unnamed.GameCanvas;
import unnamed.GameState;
import unnamed.RageSkill;
import unnamed.SequenceEffect;
import unnamed.SoundPlayer;
import unnamed.TextLines;
import unnamed.DrawUtil;
import unnamed.SweepEffect;
import unnamed.GroundEffect;
import unnamed.PoisonEffect;
import unnamed.ArmorSkill;
import unnamed.InputListener;
import unnamed.TimedEffect;
import unnamed.WaveEffect;

public final class BattleScene implements GameState, InputListener {
    private GameCanvas canvas;
    private int screenWidth;
    private int screenHeight;
    private Graphics graphics;
    /**
     * 1 is normal play and 2 is skill targeting. castSkill enters state 2 for skills that need a
     * position, and key 16 in state 2 applies the skill and returns to 1.
     */
    private int menuState = 1;
    /**
     * Stays 0 until key 16 is first pressed. From 1 on, the placement marker is drawn and each key
     * 16 tries to place a unit in selectedLane.
     */
    private int placementMode;
    private byte spareMode = 0;
    private boolean paused;
    private int selectedLane;
    /**
     * One unit list per lane, indexed like laneY. Index 0 is the head of the column and followers
     * come after it. Spawns are appended, while converted units are inserted at index 0.
     */
    private TextLines[] playerLanes = {new TextLines(), new TextLines(), new TextLines()};
    private TextLines[] enemyLanes = {new TextLines(), new TextLines(), new TextLines()};
    private int spawnX;
    private int enemySpawnX;
    private int[] laneY;
    /**
     * Key seen on the previous call. Play keys act only when the key differs from this value, so a
     * held key acts once and another key value must arrive before the same key acts again.
     */
    private int lastKey;
    /**
     * Per-lane flag set by moveUnits when the two fronts make contact. It is cleared once no unit
     * in either list of that lane is attacking.
     */
    private byte[] laneEngaged = new byte[3];
    /**
     * Wall-clock milliseconds. An enemy may spawn once the current time is more than 2000 ms past
     * this value, so the starting value of 0 lets the first step spawn at once.
     */
    private long nextSpawnTime;
    /**
     * Placement cooldown, counting down from 1440 by cooldownRate each step. A unit can be placed
     * once it is under 1152, which is one fifth drained, and the dial in paint shows cooldown/4
     * degrees.
     */
    private int cooldown = 1440;
    /**
     * Counts down by 1 per step and scales the health of each spawned enemy. It is reset to 330
     * after every spawn, or to 300 with tier3Unlocked.
     */
    private int enemyCooldown = 330;
    /**
     * Width in pixels of one territory point on the top bar.
     */
    private int territoryStep = 10;
    /**
     * Net score: +1 for each player unit leaving at the right edge and -1 for each enemy leaving
     * at the left edge. paint ends the battle at 9 or -9.
     */
    private int territory;
    /**
     * Arrows released by units of both sides, kept in one list for all lanes. Each arrow carries
     * its own lane, which the hit test uses to find its target.
     */
    private TextLines projectiles = new TextLines();
    /**
     * Static, so it outlives the scene. init clears it.
     */
    private static Skill activeSkill;
    /**
     * Running skill effects. Each step updates them and drops finished ones, and isLaneClear scans
     * this list for TimedEffect barriers.
     */
    private TextLines effects = new TextLines();
    /**
     * These hold only the most recently created effects. Adding an effect to the effects list is
     * what keeps it running and drawn.
     */
    private Effect skillEffect;
    private Effect skillEffectB;
    private Effect skillEffectC;
    /**
     * Shared skill resource, capped at 300 by the tick in handleKey and by addEnergy. paint shows
     * it as three swords of 100 each. It is reset to 0 when a battle ends or is quit, not in init.
     */
    private static int energy;
    private int tickCount;
    public static String[] unitNames;
    /**
     * Unit types of the four selectable slots. init reads index 0 and paint draws all four, so it
     * needs four entries before init runs.
     */
    public static int[] playerSwordTypes;
    private byte selectedType;
    private int selectedSlot;
    /**
     * Four distinct enemy unit types chosen in init. Each spawn picks one of them at random, and
     * paint draws them as the enemy slot icons.
     */
    private int[] enemyTypes = new int[4];
    private String[] enemyTypeNames = new String[4];
    private Image swordSheet;
    private Image swordLeft;
    private Image swordRight;
    private int swordSize;
    private Image signSheet;
    private Image placementMarker;
    private Image laneMarker;
    private int pageIndex = 0;
    private int cursorLaneY = 145;
    private Image columnMarker;
    private int cursorX = 120;
    private int cursorY = 110;
    private Image arrowMarker;
    private int shieldX = 10;
    private int shieldY = 145;
    private int skillLane = 3;
    /**
     * Skill ids bound to '*', '0' and '#' in that order. Its length decides which of the '0' and
     * '#' keys work and how many key icons are drawn. '*' reads index 0 with no length check, so
     * at least one entry is needed.
     */
    public static int[] skillSlots;
    private Image keyIcon;
    private int selectedSkill;
    private Image bloodIcon;
    private Image timeIcon;
    private int heroId;
    private int stageIndex;
    private Image scrollBarImage;
    private Image blackOverlay;
    /**
     * Index 0 holds the hero id and index 1 the stage index, both set by init. Indexes 2 to 4 are
     * written by paint when the battle ends. Index 0 goes back to -1 when the player quits or when
     * one owner holds every city.
     */
    public static int[] results = {-1, -1, -1, -1, -1};
    private Image[] unitSprites;
    private short[][] unitSpriteFrames;
    private Image skillIcons;
    private short[] skillIconFrames;
    private Image selectIcon;
    /**
     * 0 while fighting. paint sets 1 on defeat and 2 on victory, and the next handleKey call
     * performs the matching transition.
     */
    private int outcome;
    private Image backgroundImage;
    private boolean menuOpen;
    /**
     * 1 is the pause panel opened by key 32, and 2 is the settings and exit menu opened by key 64.
     */
    private int menuType;
    private String[] mainMenuLabels = {"游戏设置", "退出游戏"};
    private int menuCursor;
    private String[] musicLabels = {"音乐开", "音乐关"};
    private String[] yesNoLabels = {"是", "否"};
    private boolean subMenuOpen;
    private int subMenuCursor;
    /**
     * Page shown while GameConfig.showTutorial is set. paint draws pages 0, 1, 3 and 5, and
     * handleKey closes the overlay when the page reaches 2, 4 or 6.
     */
    private int tutorialPage;
    /**
     * Goes up once every 51 steps in tutorial mode and once per closed page. The values 15 and 30
     * reopen the tutorial at pages 3 and 5.
     */
    private int hintCount;
    private int tutorialMode;
    /**
     * Starting owner table for the 12 cities. It is copied back into
     * CountrySelectScreen.cityOwners when a single owner holds all of them.
     */
    private int[] defaultOwners = {0, 0, 1, 1, 2, 3, 4, 4, 4, 5, 6, 6};
    private Image foregroundImage;
    public static boolean tier3Unlocked;
    /**
     * Only its size is read: it is the number of cities owned by the hero, counted once in init.
     */
    private TextLines ownedCities = new TextLines();
    public static boolean tier1Unlocked;
    private static boolean tier2Unlocked;
    /**
     * Amount taken off cooldown each step. It is 4 by default and 5 after the first dice roll in
     * init.
     */
    private int cooldownRate = 4;

    /**
     * Must run before handleKey or paint. It sets the canvas, lane positions, images and static
     * tier flags those methods read, and it expects attackOrder and playerSwordTypes to be filled
     * beforehand.
     */
    public final void init(GameCanvas canvas) {
        SoundPlayer.play("/battle.mid", -1);
        this.canvas = canvas;
        this.graphics = canvas.getGraphics();
        this.screenWidth = GameCanvas.screenWidth;
        this.screenHeight = GameCanvas.screenHeight;
        canvas.setSoftKeys((byte) 5, (byte) -1);
        // Player units spawn 3 px from the left edge and enemies 3 px from the right edge.
        this.spawnX = 3;
        this.enemySpawnX = this.screenWidth - 3;
        this.laneY = new int[3];
        this.laneY[0] = 162;

        // Lanes sit 60 px apart, at 162, 222 and 282. The lane cursors in targeting use 145, 205
        // and 265, which is 17 px above each lane.
        for (int i = 1; i < this.laneY.length; ++i) {
            this.laneY[i] = this.laneY[i - 1] + 60;
        }

        this.swordSheet = DrawUtil.loadImage("/sword/Sword.png");
        // The sword sheet holds two square frames side by side. The left frame is drawn as an
        // empty energy sword and the right frame as its filled part.
        this.swordSize = this.swordSheet.getWidth() >> 1;
        this.swordLeft = Image.createImage(this.swordSheet, 0, 0, this.swordSize, this.swordSize, 0);
        this.swordRight = Image.createImage(this.swordSheet, this.swordSize, 0, this.swordSize, this.swordSize, 0);
        this.signSheet = DrawUtil.loadImage("/sword/sign.png");
        // The two 28x15 strips are the placement and lane markers. The column and arrow markers
        // both come from the same 20x20 region.
        this.placementMarker = Image.createImage(this.signSheet, 0, 0, 28, 15, 0);
        this.laneMarker = Image.createImage(this.signSheet, 0, 15, 28, 15, 0);
        this.columnMarker = Image.createImage(this.signSheet, 28, 0, 20, 20, 0);
        this.arrowMarker = Image.createImage(this.signSheet, 28, 0, 20, 20, 0);
        this.bloodIcon = DrawUtil.loadImage("/sword/blood.png");
        this.timeIcon = DrawUtil.loadImage("/sword/time.png");
        this.scrollBarImage = DrawUtil.loadImage("/sword/scrollBar3.png");
        this.blackOverlay = DrawUtil.loadImage("/black.png");
        this.keyIcon = DrawUtil.loadImage("/background/key.png");
        this.selectIcon = DrawUtil.loadImage("/sword/select3.png");
        activeSkill = null;
        // Slot 0's type is selected at start, which matches selectedSlot starting at 0.
        this.selectedType = (byte) playerSwordTypes[0];

        int i;
        // Pick four distinct enemy unit types; a duplicate retries the same slot
        for (i = 0; i < 4; ++i) {
            // Earlier slots are already distinct, so at most one j matches. --i undoes only this
            // pass, and the loop redraws slot i.
            this.enemyTypes[i] = 1 + DrawUtil.randomInt(9);
            if (i != 0) {
                for (int j = 0; j < i; ++j) {
                    if (this.enemyTypes[i] == this.enemyTypes[j]) {
                        --i;
                    }
                }
            }
        }

        // Display names indexed like enemyTypes.
        for (i = 0; i < 4; ++i) {
            switch (this.enemyTypes[i]) {
                case 1:
                    this.enemyTypeNames[i] = "骑兵";
                    break;
                case 2:
                    this.enemyTypeNames[i] = "大剑";
                    break;
                case 3:
                    this.enemyTypeNames[i] = "枪兵";
                    break;
                case 4:
                    this.enemyTypeNames[i] = "盾牌";
                    break;
                case 5:
                    this.enemyTypeNames[i] = "弓箭";
                    break;
                case 6:
                    this.enemyTypeNames[i] = "自爆";
                    break;
                case 7:
                    this.enemyTypeNames[i] = "刺客";
                    break;
                case 8:
                    this.enemyTypeNames[i] = "说客";
                    break;
                case 9:
                    this.enemyTypeNames[i] = "疯牛";
            }
        }

        // attackOrder must hold the hero id at index 0 and the stage index at index 1 before this
        // scene starts.
        this.heroId = (Integer) CountrySelectScreen.attackOrder.get(0);
        this.stageIndex = (Integer) CountrySelectScreen.attackOrder.get(1);
        // Stages share five backgrounds. Cases 2 and 6 load no foreground, so foregroundImage
        // stays null and paint skips it.
        switch (this.stageIndex + 1) {
            case 1:
            case 4:
            case 5:
            case 11:
                this.backgroundImage = DrawUtil.loadImage("/background/bgCastle01.png");
                this.foregroundImage = DrawUtil.loadImage("/background/foreCastle01.png");
                break;
            case 2:
            case 6:
                this.backgroundImage = DrawUtil.loadImage("/background/bgDesolation.png");
                break;
            case 3:
            case 7:
                this.backgroundImage = DrawUtil.loadImage("/background/bgCastle02.png");
                this.foregroundImage = DrawUtil.loadImage("/background/foreCastle02.png");
                break;
            case 8:
            case 9:
                this.backgroundImage = DrawUtil.loadImage("/background/bgWetland.png");
                this.foregroundImage = DrawUtil.loadImage("/background/foreWetland.png");
                break;
            case 10:
            case 12:
                this.backgroundImage = DrawUtil.loadImage("/background/bgSandow.png");
                this.foregroundImage = DrawUtil.loadImage("/background/foreSandow.png");
        }

        results[0] = this.heroId;
        results[1] = this.stageIndex;
        // Two sprite sets are loaded. In paint, index 0 draws the player slot icons and index 1
        // draws the enemy type icons.
        String[] spriteNames = new String[]{"80", "81"};
        this.unitSprites = new Image[spriteNames.length];
        this.unitSpriteFrames = new short[spriteNames.length][];
        Animation.loadFrames(spriteNames, this.unitSprites, this.unitSpriteFrames);
        String[] skillIconNames = new String[]{"100"};
        // Only element 0 of these arrays is filled and kept, as the skill icon sheet and its frame
        // table.
        Image[] skillIconImages = new Image[spriteNames.length];
        short[][] skillIconFrameSets = new short[spriteNames.length][];
        Animation.loadFrames(skillIconNames, skillIconImages, skillIconFrameSets);
        this.skillIcons = skillIconImages[0];
        this.skillIconFrames = skillIconFrameSets[0];
        if (GameConfig.showTutorial) {
            this.tutorialMode = 1;
        }

        // Each city whose owner equals the hero adds one entry, so size() is the hero's city
        // count. Owning 7 cities, for example, sets tier1 and tier2 but not tier3.
        for (i = 0; i < 12; ++i) {
            if (this.heroId == CountrySelectScreen.cityOwners[i]) {
                this.ownedCities.add(new Integer(1));
            }
        }

        if (this.ownedCities.size() >= 3) {
            tier1Unlocked = true;
        } else {
            tier1Unlocked = false;
        }

        if (this.ownedCities.size() >= 6) {
            tier2Unlocked = true;
        } else {
            tier2Unlocked = false;
        }

        // Owning nine or more cities also starts the enemy cooldown at the shorter 300.
        if (this.ownedCities.size() >= 9) {
            tier3Unlocked = true;
            this.enemyCooldown = 300;
        } else {
            tier3Unlocked = false;
            this.enemyCooldown = 330;
        }

        new Dice(this.canvas.getMidlet());
        // The speed charm count decides whether placement cooldown drains at 5 per frame instead of 4.
        if (Dice.roll((byte) 1) == 1) {
            this.cooldownRate = 5;
        }

        new Dice(this.canvas.getMidlet());
        Dice.roll((byte) 2);
    }

    public final void onPointerPressed(Event event) { }

    public final void onPointerReleased(Event event) { }

    public final void onPointerDragged(Event event) { }

    /**
     * Soft-key set 4 is restored on resume, while init starts with set 5.
     */
    public final void onResume() {
        this.canvas.setSoftKeys((byte) 4, (byte) -1);
    }

    /**
     * Frees all frame data loaded through Animation, including the sprites and skill icons from
     * init, then asks for garbage collection.
     */
    public final void releaseResources() {
        Animation.releaseAll();
        System.gc();
    }

    /**
     * Called once per frame, not only on key presses. While no menu is open, it runs in this
     * order: outcome transition, key handling by menuState, energy and hint ticks, cooldowns,
     * enemy spawn, movement and updates per lane, arrows, effects, tutorial paging and paint.
     * While a menu is open, only menu keys and menu drawing run.
     */
    public final void handleKey(int key) {
        if (!this.menuOpen) {
            if (!GameConfig.showTutorial) {
                // Defeat: the last frame stays on screen for 3 seconds. The game then goes to
                // state 8 with attackOrder cleared and the tutorial flag raised. Both returns end
                // the call without running a simulation step.
                if (this.outcome == 1) {
                    this.paint(this.graphics);
                    this.canvas.refresh();

                    try {
                        Thread.sleep(3000L);
                        this.canvas.switchState((byte) 8);
                        energy = 0;
                        CountrySelectScreen.attackOrder.clear();
                        GameConfig.showTutorial = true;
                        SoundPlayer.play("/background.mid", -1);
                        return;
                    } catch (Exception e) {
                        return;
                    }
                } else if (this.outcome == 2) {
                    // Victory: like defeat, the final frame is held for 3 seconds before the city
                    // table is updated and the state changes.
                    this.paint(this.graphics);
                    this.canvas.refresh();

                    try {
                        Thread.sleep(3000L);
                        // The stage's city passes to the hero before the ownership check, so
                        // capturing the last city is what completes a full table.
                        CountrySelectScreen.cityOwners[this.stageIndex] = this.heroId;
                        int sameCount = 0;

                        // Counts how many cities after index 0 match cityOwners[0] in an unbroken
                        // run. The first mismatch at index k gives k - 1. A result of 11 means all
                        // 12 cities hold the same value.
                        for (int i = 1; i < 12; ++i) {
                            if (CountrySelectScreen.cityOwners[i] != CountrySelectScreen.cityOwners[0]) {
                                sameCount = i - 1;
                                break;
                            }

                            ++sameCount;
                        }

                        System.out.println(sameCount);
                        // When every city matches, the campaign is over: the city table is
                        // refilled from defaultOwners and results[0] is cleared.
                        if (sameCount == 11) {
                            for (int i = 0; i < 12; ++i) {
                                CountrySelectScreen.cityOwners[i] = this.defaultOwners[i];
                            }

                            this.canvas.switchState((byte) 9);
                            results[0] = -1;
                            GameConfig.showTutorial = true;
                        } else {
                            // If other owners remain, play continues in state 5 with the tutorial
                            // flag cleared.
                            this.canvas.switchState((byte) 5);
                            GameConfig.showTutorial = false;
                        }

                        energy = 0;
                        SoundPlayer.play("/background.mid", -1);
                        return;
                    } catch (Exception e) {
                        return;
                    }
                } else {
                    int lane;
                    switch (this.menuState) {
                        case 1:
                            if (this.lastKey != key) {
                                switch (key) {
                                    // Keys 1 and 2 change the lane only once placement mode is on,
                                    // and the lane stays within 0..2.
                                    case 1:
                                        if (this.placementMode == 1) {
                                            if (this.selectedLane > 0) {
                                                --this.selectedLane;
                                            }
                                        }
                                        break;
                                    case 2:
                                        if (this.placementMode == 1) {
                                            if (this.selectedLane < 2) {
                                                ++this.selectedLane;
                                            }
                                        }
                                        break;
                                    // Keys 4 and 8 move between slots 0..3. An actual change
                                    // refills the cooldown to 1440, so switching types costs the
                                    // charge so far. At either end the type is reloaded and the
                                    // cooldown is kept.
                                    case 4:
                                        if (this.selectedSlot > 0) {
                                            --this.selectedSlot;
                                            this.selectedType = (byte) playerSwordTypes[this.selectedSlot];
                                            this.cooldown = 1440;
                                        } else {
                                            this.selectedType = (byte) playerSwordTypes[this.selectedSlot];
                                        }
                                        break;
                                    case 8:
                                        if (this.selectedSlot < 3) {
                                            ++this.selectedSlot;
                                            this.selectedType = (byte) playerSwordTypes[this.selectedSlot];
                                            this.cooldown = 1440;
                                        } else {
                                            this.selectedType = (byte) playerSwordTypes[this.selectedSlot];
                                        }
                                        break;
                                    // The first key 16 only turns placement mode on. Later presses
                                    // try to place a unit.
                                    case 16:
                                        switch (this.placementMode) {
                                            case 0:
                                                this.placementMode = 1;
                                                break;
                                            case 1:
                                                // Placement is refused while the lane's last player
                                                // unit still has its right edge within 16 px of the
                                                // left side, or the enemy front is within 8 px, so
                                                // new units do not stack on the spawn point.
                                                Unit unit = this.findLastUnit((byte) 0, this.selectedLane);
                                                Unit frontEnemy = this.findFrontUnit((byte) 1, this.selectedLane);
                                                int edge;
                                                if (unit != null) {
                                                    edge = unit.getRightEdge();
                                                    if (edge <= 16) {
                                                        break;
                                                    }
                                                }

                                                if (frontEnemy != null) {
                                                    edge = frontEnemy.getRightEdge();
                                                    if (edge <= 8) {
                                                        break;
                                                    }
                                                }

                                                // At least one fifth of the cooldown must be
                                                // drained. Health scales with the drained part. At
                                                // cooldown 1000, 1000>>2 = 250 and the unit keeps
                                                // (360-250)/360, about 31 percent. At 1151 it keeps
                                                // 73/360, about 20 percent, and at 0 it keeps all.
                                                if (this.cooldown < 1152) {
                                                    unit = new Unit(this.selectedType, (byte) 3);
                                                    unit.setPosition(this.spawnX, this.laneY[this.selectedLane]);
                                                    unit.setHealth(unit.getHealth() * (360 - (this.cooldown >> 2)) / 360);
                                                    this.playerLanes[this.selectedLane].add(unit);
                                                    this.cooldown = 1440;
                                                }
                                        }
                                        break;
                                    default:
                                        break;
                                    // The keys '*', '0' and '#' cast skill slots 0, 1 and 2. The
                                    // targeting cursors are reset first so every cast starts from
                                    // the same spot.
                                    case GameCanvas.KEY_POUND:
                                        if (skillSlots.length >= 3) {
                                            this.pageIndex = 0;
                                            this.cursorLaneY = 145;
                                            this.cursorX = 120;
                                            this.cursorY = 110;
                                            this.shieldX = 10;
                                            this.shieldY = 145;
                                            this.castSkill(skillSlots[2]);
                                        }
                                        break;
                                    case GameCanvas.KEY_STAR:
                                        this.pageIndex = 0;
                                        this.cursorLaneY = 145;
                                        this.cursorX = 120;
                                        this.cursorY = 110;
                                        this.shieldX = 10;
                                        this.shieldY = 145;
                                        this.castSkill(skillSlots[0]);
                                        break;
                                    case GameCanvas.KEY_NUM0:
                                        if (skillSlots.length >= 2) {
                                            this.pageIndex = 0;
                                            this.cursorLaneY = 145;
                                            this.cursorX = 120;
                                            this.cursorY = 110;
                                            this.shieldX = 10;
                                            this.shieldY = 145;
                                            this.castSkill(skillSlots[1]);
                                        }
                                        break;
                                    case 32:
                                        // Key 32 opens the pause panel and key 64 the settings
                                        // menu. Both reset the cursors and start with the submenu
                                        // closed. From then on, handleKey skips the simulation, so
                                        // the battle freezes.
                                        this.menuOpen = true;
                                        this.menuType = 1;
                                        this.subMenuOpen = false;
                                        this.menuCursor = 0;
                                        this.subMenuCursor = 0;
                                        this.canvas.repaint();
                                        this.lastKey = key;
                                        break;
                                    case 64:
                                        this.menuOpen = true;
                                        this.menuType = 2;
                                        this.menuCursor = 0;
                                        this.subMenuCursor = 0;
                                        this.subMenuOpen = false;
                                        this.canvas.repaint();
                                        this.lastKey = key;
                                }

                                this.lastKey = key;
                            }
                            break;
                        // Targeting: keys move all cursors together, each held in its own range,
                        // and key 16 applies selectedSkill. castSkill enters this state only for
                        // ids that have a case below, so every confirm returns to state 1, even
                        // when energy was short and nothing was cast.
                        case 2:
                            if (this.lastKey != key) {
                                switch (key) {
                                    case 1:
                                        // cursorLaneY and shieldY step through 145, 205 and 265,
                                        // one value per lane. cursorY has only 110 and 170, the
                                        // two positions of the two-lane skill 8.
                                        this.cursorLaneY -= 60;
                                        if (this.cursorLaneY < 145) {
                                            this.cursorLaneY = 145;
                                        }

                                        this.shieldY -= 60;
                                        if (this.shieldY < 145) {
                                            this.shieldY = 145;
                                        }

                                        this.cursorY -= 60;
                                        if (this.cursorY < 110) {
                                            this.cursorY = 110;
                                        }
                                        break;
                                    case 2:
                                        this.cursorLaneY += 60;
                                        if (this.cursorLaneY > 265) {
                                            this.cursorLaneY = 265;
                                        }

                                        this.shieldY += 60;
                                        if (this.shieldY > 265) {
                                            this.shieldY = 265;
                                        }

                                        this.cursorY += 60;
                                        if (this.cursorY > 170) {
                                            this.cursorY = 170;
                                        }
                                        break;
                                    case 4:
                                        // From their starting values, cursorX steps through 0, 40,
                                        // ..., 200 and shieldX through 10, 50, ..., 210, both in
                                        // 40 px steps.
                                        this.cursorX -= 40;
                                        if (this.cursorX < 0) {
                                            this.cursorX = 0;
                                        }

                                        this.shieldX -= 40;
                                        if (this.shieldX < 10) {
                                            this.shieldX = 10;
                                        }
                                        break;
                                    case 8:
                                        this.cursorX += 40;
                                        if (this.cursorX > 200) {
                                            this.cursorX = 200;
                                        }

                                        this.shieldX += 40;
                                        if (this.shieldX > 210) {
                                            this.shieldX = 210;
                                        }
                                        break;
                                    case 16:
                                        switch (this.selectedSkill) {
                                            // Skill 1 costs 100 and places a WaveEffect at the
                                            // cursor column. paint marks that column with eight 20
                                            // px markers.
                                            case 1:
                                                if (energy < 100) {
                                                    System.out.println("1技能气力不足");
                                                } else {
                                                    energy -= 100;
                                                    this.skillEffect = new WaveEffect(this.enemyLanes);
                                                    this.skillEffect.setPosition(this.cursorX, 0);
                                                    this.effects.add(this.skillEffect);
                                                }

                                                this.menuState = 1;
                                                break;
                                            // Skill 4 costs 100 and starts a SequenceEffect on the
                                            // row picked by the lane cursor.
                                            case 4:
                                                if (energy < 100) {
                                                    System.out.println("4技能气力不足");
                                                } else {
                                                    energy -= 100;
                                                    this.skillEffect = new SequenceEffect(this.enemyLanes);
                                                    this.skillEffect.setPosition(0, this.cursorLaneY);
                                                    this.effects.add(this.skillEffect);
                                                }

                                                this.menuState = 1;
                                                break;
                                            // Skill 6 costs 300 and lays three SweepEffects across
                                            // the chosen row at x 50, 120 and 190. The lane is
                                            // also stored in skillLane, and enemy spawning then
                                            // skips that lane. skillLane is recorded even when
                                            // energy was short.
                                            case 6:
                                                if (energy < 300) {
                                                    System.out.println("6技能气力不足");
                                                } else {
                                                    energy -= 300;
                                                    this.skillEffect = new SweepEffect(this.enemyLanes, this.playerLanes);
                                                    this.skillEffectB = new SweepEffect(this.enemyLanes, this.playerLanes);
                                                    this.skillEffectC = new SweepEffect(this.enemyLanes, this.playerLanes);
                                                    this.skillEffect.setPosition(50, this.cursorLaneY);
                                                    this.skillEffectB.setPosition(120, this.cursorLaneY);
                                                    this.skillEffectC.setPosition(190, this.cursorLaneY);
                                                    this.effects.add(this.skillEffect);
                                                    this.effects.add(this.skillEffectB);
                                                    this.effects.add(this.skillEffectC);
                                                }

                                                this.menuState = 1;
                                                if (this.cursorLaneY == 145) {
                                                    this.skillLane = 0;
                                                } else if (this.cursorLaneY == 205) {
                                                    this.skillLane = 1;
                                                } else if (this.cursorLaneY == 265) {
                                                    this.skillLane = 2;
                                                }
                                                break;
                                            // Skill 7 costs 100 and places a one-lane barrier at
                                            // the shield cursor.
                                            case 7:
                                                if (energy < 100) {
                                                    System.out.println("7技能气力不足");
                                                } else {
                                                    energy -= 100;
                                                    // shieldY moves in steps of 60 and is clamped to
                                                    // 145..265, so it is always one of these three
                                                    // values. The argument is the blocked lane index,
                                                    // which isLaneClear reads back through getLane.
                                                    if (this.shieldY == 145) {
                                                        this.skillEffect = new TimedEffect(0);
                                                    } else if (this.shieldY == 205) {
                                                        this.skillEffect = new TimedEffect(1);
                                                    } else if (this.shieldY == 265) {
                                                        this.skillEffect = new TimedEffect(2);
                                                    }

                                                    this.skillEffect.setPosition(this.shieldX, this.shieldY);
                                                    this.effects.add(this.skillEffect);
                                                }

                                                this.menuState = 1;
                                                break;
                                            // Skill 8 costs 200. A negative argument makes
                                            // isLaneClear block every lane but one. With -3, lane
                                            // 2 stays open, so cursorY 110 covers lanes 0 and 1.
                                            // With -1, lane 0 stays open, so cursorY 170 covers
                                            // lanes 1 and 2. The effect sits 20 px below the
                                            // cursor.
                                            case 8:
                                                if (energy < 200) {
                                                    System.out.println("8技能气力不足");
                                                } else {
                                                    energy -= 200;
                                                    this.skillEffect = null;
                                                    if (this.cursorY == 110) {
                                                        this.skillEffect = new TimedEffect(-3);
                                                    } else if (this.cursorY == 170) {
                                                        this.skillEffect = new TimedEffect(-1);
                                                    }

                                                    this.skillEffect.setPosition(this.cursorX, this.cursorY + 20);
                                                    this.effects.add(this.skillEffect);
                                                }

                                                this.menuState = 1;
                                                break;
                                            // Skills 13, 14 and 15 summon a type 10 player unit at
                                            // the left spawn of the chosen lane. Health is 33, 67
                                            // or 100 for a cost of 100, 200 or 300. The lane
                                            // defaults to 0 if cursorLaneY matched none of the
                                            // three rows.
                                            case 13:
                                                if (energy < 100) {
                                                    System.out.println("13技能气力不足");
                                                } else {
                                                    energy -= 100;
                                                    lane = 0;
                                                    if (this.cursorLaneY == 145) {
                                                        lane = 0;
                                                    } else if (this.cursorLaneY == 205) {
                                                        lane = 1;
                                                    } else if (this.cursorLaneY == 265) {
                                                        lane = 2;
                                                    }

                                                    Unit summoned = new Unit((byte) 10, (byte) 3);
                                                    summoned.setHealth(33);
                                                    summoned.setPosition(this.spawnX, this.laneY[lane]);
                                                    this.playerLanes[lane].add(summoned);
                                                }

                                                this.menuState = 1;
                                                break;
                                            case 14:
                                                if (energy < 200) {
                                                    System.out.println("14技能气力不足");
                                                } else {
                                                    energy -= 200;
                                                    lane = 0;
                                                    if (this.cursorLaneY == 145) {
                                                        lane = 0;
                                                    } else if (this.cursorLaneY == 205) {
                                                        lane = 1;
                                                    } else if (this.cursorLaneY == 265) {
                                                        lane = 2;
                                                    }

                                                    Unit summoned = new Unit((byte) 10, (byte) 3);
                                                    summoned.setHealth(67);
                                                    summoned.setPosition(this.spawnX, this.laneY[lane]);
                                                    this.playerLanes[lane].add(summoned);
                                                }

                                                this.menuState = 1;
                                                break;
                                            case 15:
                                                if (energy < 300) {
                                                    System.out.println("15技能气力不足");
                                                } else {
                                                    energy -= 300;
                                                    lane = 0;
                                                    if (this.cursorLaneY == 145) {
                                                        lane = 0;
                                                    } else if (this.cursorLaneY == 205) {
                                                        lane = 1;
                                                    } else if (this.cursorLaneY == 265) {
                                                        lane = 2;
                                                    }

                                                    Unit summoned = new Unit((byte) 10, (byte) 3);
                                                    summoned.setHealth(100);
                                                    summoned.setPosition(this.spawnX, this.laneY[lane]);
                                                    this.playerLanes[lane].add(summoned);
                                                }

                                                this.menuState = 1;
                                        }
                                }

                                this.lastKey = key;
                            }
                    }
                    // tickCount is compared before it is incremented, so this runs when it held
                    // 50, once every 51 steps. It adds 1 energy up to 300, so filling the bar from
                    // empty takes 15300 steps.
                    if (this.tickCount++ == 50) {
                        if (energy < 300) {
                            ++energy;
                        }

                        this.tickCount = 0;
                        if (this.tutorialMode == 1) {
                            ++this.hintCount;
                        }
                    }

                    // Ticks stop while a tutorial page is shown, so hintCount moves past 15 or 30
                    // only when the reopened page is closed. That keeps each check from firing a
                    // second time.
                    if (this.hintCount == 15) {
                        GameConfig.showTutorial = true;
                        this.tutorialPage = 3;
                    } else if (this.hintCount == 30) {
                        GameConfig.showTutorial = true;
                        this.tutorialPage = 5;
                    }

                    // Drains by cooldownRate and stops at 0. From 1440 at rate 4, placement opens
                    // after 72 steps and full health is reached after 360.
                    if (this.cooldown > 0) {
                        this.cooldown -= this.cooldownRate;
                        if (this.cooldown < 0) {
                            this.cooldown = 0;
                        }
                    }

                    if (this.enemyCooldown > 0) {
                        --this.enemyCooldown;
                    }

                    // At most one enemy spawns per step, once more than 2000 ms have passed since
                    // nextSpawnTime. The loop draws again only when the random lane equals
                    // skillLane. A blocked lane breaks out without spawning and leaves
                    // nextSpawnTime unchanged, so the next step tries again.
                    long now = System.currentTimeMillis();
                    if (now - this.nextSpawnTime > 2000L) {
                        while (true) {
                            lane = DrawUtil.randomInt(3);
                            if (lane != this.skillLane) {
                                Unit enemy = this.findLastUnit((byte) 1, lane);
                                Unit front = this.findFrontUnit((byte) 0, lane);
                                int edge = 0;
                                // Spawning waits while the lane's last enemy is within 16 px of
                                // the right edge, or the player front's left edge is within 8 px
                                // of it.
                                if (enemy != null) {
                                    edge = enemy.getLeftEdge();
                                    if (edge >= this.screenWidth - 16) {
                                        break;
                                    }
                                }

                                edge = 0;
                                if (front != null) {
                                    edge = front.getLeftEdge();
                                    if (edge >= this.screenWidth - 8) {
                                        break;
                                    }
                                }

                                // Health scales with the elapsed enemy cooldown, with a floor of
                                // 5. Right after a spawn at 330, a new enemy keeps 30/360 of its
                                // health. For base health 60 that is 60*30/360 = 5, and after 330
                                // steps it would keep all 60.
                                enemy = new Unit((byte) this.enemyTypes[DrawUtil.randomInt(4)], (byte) 2);
                                enemy.setPosition(this.enemySpawnX, this.laneY[lane]);
                                int health = enemy.getHealth() * (360 - this.enemyCooldown) / 360;
                                enemy.setHealth(health >= 5 ? health : 5);
                                this.enemyCooldown = 330;
                                if (tier3Unlocked) {
                                    this.enemyCooldown = 300;
                                }

                                this.enemyLanes[lane].add(enemy);
                                // The next spawn is due 2000 ms after nextSpawnTime. That time is
                                // now plus randomInt(3000), or plus randomInt(1950) with
                                // tier2Unlocked.
                                this.nextSpawnTime = now + DrawUtil.randomInt(3000);
                                if (tier2Unlocked) {
                                    this.nextSpawnTime = now + DrawUtil.randomInt(1950);
                                }
                                break;
                            }
                        }
                    }

                    // Both sides of a lane move before either side is updated. moveUnits runs its
                    // contact check in both calls, so a lane's pairing is evaluated twice per
                    // step.
                    for (int i = 0; i < this.laneEngaged.length; ++i) {
                        this.moveUnits(i, this.playerLanes, 1, 0);
                        this.moveUnits(i, this.enemyLanes, -1, 0);
                        this.updateUnits(i, this.playerLanes[i], this.enemyLanes[i]);
                        this.updateUnits(i, this.enemyLanes[i], this.playerLanes[i]);
                    }

                    // An arrow of type 3, the side value player units are built with, hits once it
                    // passes the enemy front's right edge. Other arrows hit once they pass the
                    // player front's left edge. A hit removes the arrow and deals 6 damage, except
                    // that types 2 and 6 are put into state 2 instead. Arrows leaving the screen
                    // are dropped, and --idx keeps the loop from skipping the next arrow after a
                    // removal.
                    for (int idx = 0; idx < this.projectiles.size(); ++idx) {
                        Arrow arrow = (Arrow) this.projectiles.get(idx);
                        arrow.update();
                        Unit target;
                        if (arrow.getType() == 3) {
                            if ((target = this.findFrontUnit((byte) 1, arrow.getLane())) != null && arrow.getX() > target.getRightEdge()) {
                                this.projectiles.remove(idx);
                                --idx;
                                if (target.getType() != 2 && target.getType() != 6) {
                                    target.takeDamage(6, true);
                                } else {
                                    target.setState(2, true);
                                }
                            } else if (arrow.getX() > this.screenWidth) {
                                this.projectiles.remove(idx);
                                --idx;
                            }
                        } else if ((target = this.findFrontUnit((byte) 0, arrow.getLane())) != null && arrow.getX() < target.getLeftEdge()) {
                            this.projectiles.remove(idx);
                            --idx;
                            if (target.getType() != 2 && target.getType() != 6) {
                                target.takeDamage(6, true);
                            } else {
                                target.setState(2, true);
                            }
                        } else if (arrow.getX() < 0) {
                            this.projectiles.remove(idx);
                            --idx;
                        }
                    }

                    // Each effect is updated once per step and removed once it reports finished.
                    // As with the arrows, --idx revisits the slot the removal shifted into.
                    for (int idx = 0; idx < this.effects.size(); ++idx) {
                        Effect effect = (Effect) this.effects.get(idx);
                        effect.update();
                        if (effect.isFinished()) {
                            this.effects.remove(idx);
                            --idx;
                        }
                    }
                }
            }

            // While a tutorial page is shown, any non-zero key advances it. Reaching page 2, 4 or
            // 6 closes the overlay and bumps hintCount.
            if (key != 0 && GameConfig.showTutorial) {
                ++this.tutorialPage;
                if (this.tutorialPage == 2 || this.tutorialPage == 4 || this.tutorialPage == 6) {
                    GameConfig.showTutorial = false;
                    ++this.hintCount;
                }

                this.canvas.repaint();
            }

            // Paint runs after every call outside the menu, including while the tutorial is shown
            // or an outcome is pending.
            this.paint(this.graphics);
        } else if (this.menuOpen) {
            // Both menus have two entries. Up or left selects 0, and down or right selects 1. As
            // in play, a held key acts only once.
            switch (this.lastKey != key ? key : 0) {
                case 1:
                case 4:
                    if (this.subMenuOpen) {
                        this.subMenuCursor = 0;
                    } else {
                        this.menuCursor = 0;
                    }
                    break;
                case 2:
                case 8:
                    if (this.subMenuOpen) {
                        this.subMenuCursor = 1;
                    } else {
                        this.menuCursor = 1;
                    }
                    break;
                case 16:
                    // With the submenu open, menuCursor chooses music (0) or exit (1), and
                    // subMenuCursor chooses the first or second label. Exit-yes clears results[0],
                    // zeroes energy and goes to state 2. Exit-no just closes the menu. Without the
                    // submenu, key 16 only opens it.
                    if (this.subMenuOpen && this.menuCursor == 0 && this.subMenuCursor == 0) {
                        DrawUtil.musicOn = true;
                        SoundPlayer.play("/battle.mid", -1);
                    } else if (this.subMenuOpen && this.menuCursor == 0 && this.subMenuCursor == 1) {
                        SoundPlayer.stop();
                        DrawUtil.musicOn = false;
                    } else if (this.subMenuOpen && this.menuCursor == 1 && this.subMenuCursor == 0) {
                        results[0] = -1;
                        this.canvas.switchState((byte) 2);
                        energy = 0;
                    } else if (this.subMenuOpen && this.menuCursor == 1 && this.subMenuCursor == 1) {
                        this.menuOpen = false;
                    } else {
                        this.subMenuOpen = true;
                    }
                    break;
                case 32:
                case 64:
                    this.menuOpen = false;

            }

            this.canvas.repaint();
            this.lastKey = key;
            // The menu is drawn here, after the repaint request. handleKey does not call paint
            // while a menu is open.
            Graphics g = this.graphics;
            if (this.menuOpen && this.menuType == 1) {
                // Tiles the overlay image over the whole screen, then centres a 50 px panel.
                // Subtraction binds tighter than the shift, so a 320 px screen gives (320-50)>>1 =
                // 135, with the text baseline at 167.
                for (int x = 0; x < this.screenWidth; x += this.blackOverlay.getWidth()) {
                    for (int y = 0; y < this.screenHeight; y += this.blackOverlay.getHeight()) {
                        g.drawImage(this.blackOverlay, x, y, 0);
                    }
                }

                DrawUtil.drawPanel(g, 0, this.screenHeight - 50 >> 1, this.screenWidth, 50, this.scrollBarImage, 30, 24);
                g.setColor(0);
                g.drawString("游戏暂停", this.screenWidth >> 1, (this.screenHeight - 50 >> 1) + 32, 33);
            } else if (this.menuOpen && this.menuType == 2) {
                for (int x = 0; x < this.screenWidth; x += this.blackOverlay.getWidth()) {
                    for (int y = 0; y < this.screenHeight; y += this.blackOverlay.getHeight()) {
                        g.drawImage(this.blackOverlay, x, y, 0);
                    }
                }

                DrawUtil.drawPanel(g, 0, this.screenHeight - 50 >> 1, this.screenWidth, 50, this.scrollBarImage, 30, 24);
                // Labels are centred at one third and two thirds of the width, 80 and 160 on a 240
                // px screen. The submenu panel sits directly below the first panel.
                int column = GameCanvas.screenWidth / 3;

                int i;
                for (i = 0; i < 2; ++i) {
                    if (i == this.menuCursor) {
                        g.setColor(255, 0, 0);
                        g.drawString(this.mainMenuLabels[i], column + i * column, (this.screenHeight - 50 >> 1) + 32, 33);
                    } else {
                        g.setColor(0);
                        g.drawString(this.mainMenuLabels[i], column + i * column, (this.screenHeight - 50 >> 1) + 32, 33);
                    }
                }

                if (this.subMenuOpen && this.menuCursor == 0) {
                    DrawUtil.drawPanel(g, 0, (this.screenHeight - 50 >> 1) + 50, this.screenWidth, 50, this.scrollBarImage, 30, 24);

                    for (i = 0; i < 2; ++i) {
                        if (i == this.subMenuCursor) {
                            g.setColor(255, 0, 0);
                            g.drawString(this.musicLabels[i], column + i * column, (this.screenHeight - 50 >> 1) + 82, 33);
                        } else {
                            g.setColor(0);
                            g.drawString(this.musicLabels[i], column + i * column, (this.screenHeight - 50 >> 1) + 82, 33);
                        }
                    }
                } else if (this.subMenuOpen && this.menuCursor == 1) {
                    DrawUtil.drawPanel(g, 0, (this.screenHeight - 50 >> 1) + 50, this.screenWidth, 50, this.scrollBarImage, 30, 24);

                    for (i = 0; i < 2; ++i) {
                        if (i == this.subMenuCursor) {
                            g.setColor(255, 0, 0);
                            g.drawString(this.yesNoLabels[i], column + i * column, (this.screenHeight - 50 >> 1) + 82, 33);
                        } else {
                            g.setColor(0);
                            g.drawString(this.yesNoLabels[i], column + i * column, (this.screenHeight - 50 >> 1) + 82, 33);
                        }
                    }
                }
            }

            try {
                // The 20 ms sleep paces each call while the menu is open.
                Thread.sleep(20L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Skills 2, 3, 5 and 9 to 12 act at once: their cost is checked and charged here, and a short
     * balance returns with nothing changed. The others only record selectedSkill and enter
     * targeting, and their cost is charged when key 16 confirms.
     */
    private void castSkill(int skillId) {
        switch (skillId) {
            case 1:
                this.selectedSkill = 1;
                this.menuState = 2;
                break;
            case 2:
                if (energy < 200) {
                    System.out.println("2技能气力不足");
                    return;
                }

                energy -= 200;
                this.skillEffect = new PoisonEffect(this.enemyLanes);
                this.selectedSkill = 2;
                this.effects.add(this.skillEffect);
                break;
            case 3:
                if (energy < 300) {
                    System.out.println("3技能气力不足");
                    return;
                }

                energy -= 300;
                this.skillEffect = new BurstEffect(this.enemyLanes);
                this.selectedSkill = 3;
                this.skillEffect.setPosition(0, 0);
                this.effects.add(this.skillEffect);
                break;
            case 4:
                this.selectedSkill = 4;
                this.menuState = 2;
                break;
            case 5:
                if (energy < 200) {
                    System.out.println("5技能气力不足");
                    return;
                }

                energy -= 200;
                this.skillEffect = new FreezeEffect(this.enemyLanes);
                this.selectedSkill = 5;
                this.effects.add(this.skillEffect);
                break;
            case 6:
                this.selectedSkill = 6;
                this.menuState = 2;
                break;
            case 7:
                this.selectedSkill = 7;
                this.menuState = 2;
                break;
            case 8:
                this.selectedSkill = 8;
                this.menuState = 2;
                break;
            case 9:
                if (energy < 100) {
                    System.out.println("1技能气力不足");
                    return;
                }

                energy -= 100;
                // Skills 9, 10 and 11 replace the static activeSkill, which computeDamage and
                // applySkillModifier read. Skill 12 also charges 100 but sets it to null.
                activeSkill = new RageSkill();
                this.selectedSkill = 9;
                break;
            case 10:
                if (energy < 100) {
                    System.out.println("10技能气力不足");
                    return;
                }

                energy -= 100;
                activeSkill = new GroundEffect();
                this.selectedSkill = 10;
                break;
            case 11:
                if (energy < 100) {
                    System.out.println("11技能气力不足");
                    return;
                }

                energy -= 100;
                activeSkill = new ArmorSkill();
                this.selectedSkill = 11;
                break;
            case 12:
                if (energy < 100) {
                    System.out.println("12技能气力不足");
                    return;
                }

                energy -= 100;
                activeSkill = null;
                this.selectedSkill = 12;
                break;
            case 13:
                this.selectedSkill = 13;
                this.menuState = 2;
                break;
            case 14:
                this.selectedSkill = 14;
                this.menuState = 2;
                break;
            case 15:
                this.selectedSkill = 15;
                this.menuState = 2;
        }

    }

    /**
     * Steps one side of a lane. Dead units are dropped, the rest update, any released arrow joins
     * projectiles, and converted units move to the other list. Player units converted here are
     * inserted into the enemy list, which is stepped right after in the same frame.
     */
    private void updateUnits(int lane, TextLines units, TextLines otherUnits) {
        for (int idx = 0; idx < units.size(); ++idx) {
            Unit unit = (Unit) units.get(idx);
            // --idx after each removal keeps the index on the unit that moved into this slot.
            if (unit.isDead()) {
                units.remove(idx);
                --idx;
            } else {
                unit.update();
                Arrow projectile = unit.releaseProjectile(lane);
                if (projectile != null) {
                    this.projectiles.add(projectile);
                }

                if (unit.isConverted()) {
                    if (unit.getSide() == 2) {
                        addEnergy(10);
                    }

                    units.remove(idx);
                    --idx;
                    // A converted unit changes sides. It is removed from this list and an
                    // opposite-side copy goes to the head of the other list. Converting an enemy
                    // (side 2) also grants 10 energy.
                    otherUnits.add(0, unit.createOppositeSide());
                }
            }
        }
    }

    /**
     * Moves one side of a lane. The engagement block first decides whether the head of the list
     * may advance. Each unit then moves one step in direction if allowed, and units past the far
     * edge are removed and counted in territory. direction is +1 for player lists and -1 for enemy
     * lists.
     */
    private void moveUnits(int lane, TextLines[] lanes, int direction, int dy) {
        boolean frontCanMove;
        engagement: {
            // While a unit of an engaged lane is still attacking, the fronts stay put
            if (this.laneEngaged[lane] != 0) {
                for (int idx = 0; idx < this.playerLanes[lane].size(); ++idx) {
                    Unit unit = (Unit) this.playerLanes[lane].get(idx);
                    // A type 5 unit behind the head does not hold the lane, even while it is
                    // attacking.
                    if (unit.isAttacking() && (unit.getType() != 5 || idx <= 0)) {
                        frontCanMove = false;
                        break engagement;
                    }
                }

                for (int idx = 0; idx < this.enemyLanes[lane].size(); ++idx) {
                    Unit unit = (Unit) this.enemyLanes[lane].get(idx);
                    if (unit.isAttacking() && (unit.getType() != 5 || idx <= 0)) {
                        frontCanMove = false;
                        break engagement;
                    }
                }

                // No unit in the lane is attacking any more, so the lane is released and the
                // contact check below runs again.
                this.laneEngaged[lane] = 0;
            }

            Unit player = this.findFrontUnit((byte) 0, lane);
            Unit enemy = this.findFrontUnit((byte) 1, lane);
            // Fronts are in contact once the player front's left edge plus 6 reaches the enemy
            // front's right edge. Pairing is tried in order: canKill, then the type 6 and 7
            // rules, then the type 8 convert rule, and finally mutual targeting.
            if (player != null && enemy != null && player.getLeftEdge() + 6 >= enemy.getRightEdge()) {
                // Example of contact: a player front with left edge 100 and an enemy front with
                // right edge 106 meet, since 100 + 6 >= 106.
                if (player.canKill(enemy)) {
                    player.setKillTarget(enemy);
                } else if (enemy.canKill(player)) {
                    enemy.setKillTarget(player);
                } else if (player.getType() == 6 || enemy.getType() == 6) {
                    if (player.getType() == 7) {
                        enemy.setState(2, true);
                    } else if (enemy.getType() == 7) {
                        player.setState(2, true);
                    } else if (player.getType() == 6 && enemy.getType() != 6 && player.isDisarmed()) {
                        enemy.setTarget(player);
                    } else if (enemy.getType() == 6 && player.getType() != 6 && enemy.isDisarmed()) {
                        player.setTarget(enemy);
                    } else {
                        player.setState(player.getType() == 6 ? 7 : 2, true);
                        enemy.setState(enemy.getType() == 6 ? 7 : 2, true);
                    }
                } else if (player.getType() == 8 && player.canConvert(enemy)) {
                    player.setConvertTarget(enemy);
                } else if (enemy.getType() == 8 && enemy.canConvert(player)) {
                    enemy.setConvertTarget(player);
                } else {
                    player.setTarget(enemy);
                    enemy.setTarget(player);
                }

                // Contact marks the lane as engaged, so on later steps the fronts stay in place
                // until no unit is attacking.
                this.laneEngaged[lane] = 1;
                frontCanMove = false;
            } else {
                frontCanMove = true;
            }
        }

        Unit previous = null;

        for (int idx = 0; idx < lanes[lane].size(); ++idx) {
            Unit unit = (Unit) lanes[lane].get(idx);
            // A dying unit never moves. The head of the list moves only when the fronts are not
            // engaged. A follower moves only while it is more than 50 px from the unit before it.
            // Both also need isLaneClear to pass.
            if (!unit.isDying() && (idx == 0 ? frontCanMove && this.isLaneClear(unit, lane) : previous == null || Math.abs(previous.getX() - unit.getX()) > 50 && this.isLaneClear(unit, lane))) {
                unit.move(direction, 0);
            }

            previous = unit;
            // A player unit whose right edge reaches screenWidth adds 1 to territory and leaves
            // the list. An enemy whose left edge reaches 0 takes 1 away. Nine net crossings end
            // the battle in paint.
            if (direction > 0) {
                if (unit.getRightEdge() >= this.screenWidth) {
                    ++this.territory;
                    lanes[lane].remove(idx);
                    --idx;
                }
            } else if (direction < 0) {
                if (unit.getLeftEdge() <= 0) {
                    --this.territory;
                    lanes[lane].remove(idx);
                    --idx;
                }
            }
        }

    }

    /**
     * Returns false when a TimedEffect covering this lane stands less than 48 px ahead of the
     * unit; ahead means left for side 2 units and right for others. With a barrier at x 90, a side
     * 2 unit at x 130 (distance 40) stops, one at x 140 (distance 50) moves, and one at x 80 is
     * already past it.
     */
    private boolean isLaneClear(Unit unit, int lane) {
        for (int idx = 0; idx < this.effects.size(); ++idx) {
            Effect effect = (Effect) this.effects.get(idx);
            if (effect instanceof TimedEffect) {
                TimedEffect timedEffect = (TimedEffect) effect;
                int effectLane = timedEffect.getLane();
                // A negative value blocks every lane except (-value - 1)
                if (effectLane >= 0 && lane == effectLane || effectLane < 0 && lane != -effectLane - 1) {
                    if (unit.getSide() == 2) {
                        if (timedEffect.getX() < unit.getX()) {
                            int distance = unit.getX() - timedEffect.getX();
                            if (distance < 48) {
                                return false;
                            }
                        }
                    } else {
                        if (timedEffect.getX() > unit.getX()) {
                            int distance = timedEffect.getX() - unit.getX();
                            if (distance < 48) {
                                return false;
                            }
                        }
                    }
                }
            }
        }

        return true;
    }

    /**
     * Side 0 reads the player lists and any other value reads the enemy lists; this 0/1 code
     * differs from the 3 and 2 passed to the Unit constructor. Returns the first unit in list
     * order for which isIdle() holds, or null when none does or the list is empty.
     */
    private Unit findFrontUnit(byte side, int lane) {
        TextLines unitList = side == 0 ? this.playerLanes[lane] : this.enemyLanes[lane];

        for (int idx = 0; idx < unitList.size(); ++idx) {
            Unit unit = (Unit) unitList.get(idx);
            if (unit.isIdle()) {
                return unit;
            }
        }

        return null;
    }

    /**
     * Returns the tail of the list, or null for an empty lane. Spawns are appended, so this is the
     * newest spawned unit unless the list holds only converted units inserted at the head.
     */
    private Unit findLastUnit(byte side, int lane) {
        TextLines[] lanes = side == 0 ? this.playerLanes : this.enemyLanes;
        int lastIndex = lanes[lane].size() - 1;
        return lastIndex >= 0 ? (Unit) lanes[lane].get(lastIndex) : null;
    }

    /**
     * Draws from back to front: background, placement marker, units, arrows, effects, active
     * skill, foreground, HUD, end panel, targeting markers and tutorial page. It also decides the
     * outcome. Once territory reaches 9 or -9, it writes results and outcome, which the next
     * handleKey call acts on.
     */
    public final void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, this.screenWidth, this.screenHeight);
        g.drawImage(this.backgroundImage, 0, 0, 0);
        if (this.placementMode == 1) {
            // Anchor 20 is Graphics TOP|LEFT. The marker sits 10 px above the selected lane's y.
            g.drawImage(this.placementMarker, this.spawnX, this.laneY[this.selectedLane] - 10, 20);
        }

        int i;
        for (i = 0; i < this.playerLanes.length; ++i) {
            paintUnits(g, this.playerLanes[i]);
            paintUnits(g, this.enemyLanes[i]);
        }

        for (i = 0; i < this.projectiles.size(); ++i) {
            Arrow arrow = (Arrow) this.projectiles.get(i);
            arrow.draw(g);
        }

        for (i = 0; i < this.effects.size(); ++i) {
            Effect effect = (Effect) this.effects.get(i);
            effect.render(g);
        }

        if (activeSkill != null) {
            activeSkill.render(g);
        }

        if (this.foregroundImage != null) {
            g.drawImage(this.foregroundImage, 0, this.screenHeight, 36);
        }

        g.setColor(255, 0, 0);
        // The 220 px bar splits at x = 120 + 10*territory. At territory 3, red runs from 10 to 150
        // and blue from 150 to 230. At 9 or -9, the losing side's part is only 20 px wide.
        g.fillRect(10, 0, 110 + this.territoryStep * this.territory, 20);
        g.setColor(0, 0, 255);
        g.fillRect(120 + this.territoryStep * this.territory, 0, 110 - this.territoryStep * this.territory, 20);
        g.drawImage(this.bloodIcon, 0, 0, 20);
        g.setColor(255, 255, 0);

        for (i = 0; i < 4; ++i) {
            // The frame index is type minus 1. Enemy icons run from right to left starting at x
            // 215, drawn with a different flag than the player row.
            Animation.draw(g, 5 + i * 25, 55, this.unitSprites[0], playerSwordTypes[i] - 1, this.unitSpriteFrames[0], 0, 1);
        }

        for (i = 0; i < 4; ++i) {
            Animation.draw(g, 215 - i * 25, 55, this.unitSprites[1], this.enemyTypes[i] - 1, this.unitSpriteFrames[1], 1, 1);
        }

        // Only the selected slot gets the frame, drawn 25 px apart per slot.
        for (i = 0; i < 4; ++i) {
            if (i == this.selectedSlot) {
                g.setColor(0, 255, 255);
                g.drawImage(this.selectIcon, 3 + i * 25, 33, 0);
                break;
            }
        }

        g.setColor(255, 0, 0);
        g.fillArc(3, 286, 30, 30, 0, 360);
        g.setColor(255, 255, 255);
        // A white sector of cooldown/4 degrees from 90 covers the red disc. It is a full circle at
        // 1440 and gone at 0, and a cooldown of 720 leaves a 180 degree white half.
        g.fillArc(3, 286, 30, 30, 90, this.cooldown >> 2);
        g.drawImage(this.timeIcon, 0, 285, 20);

        for (i = 0; i < skillSlots.length; ++i) {
            // Skill icons sit 30 px apart from x 65, using frame id minus 1. The key hints below
            // them show one icon per bound slot.
            Animation.draw(g, 65 + i * 30, 320, this.skillIcons, skillSlots[i] - 1, this.skillIconFrames, 0, 1);
        }

        DrawUtil.drawRegion(g, this.keyIcon, 0, 0, 11, 11, 0, 80, 308);
        if (skillSlots.length == 2) {
            DrawUtil.drawRegion(g, this.keyIcon, 0, 11, 11, 11, 0, 105, 308);
        } else if (skillSlots.length == 3) {
            DrawUtil.drawRegion(g, this.keyIcon, 0, 11, 11, 11, 0, 105, 308);
            DrawUtil.drawRegion(g, this.keyIcon, 11, 0, 11, 11, 0, 130, 308);
        }

        // Three empty swords at x 150, 180 and 210. Filled swords are drawn over them.
        g.drawImage(this.swordLeft, 150, 290, 20);
        g.drawImage(this.swordLeft, 180, 290, 20);
        g.drawImage(this.swordLeft, 210, 290, 20);

        int remaining = energy;

        // Each full 100 energy fills one sword; the remainder fills part of the next
        for (i = 150; remaining >= 100; i += 30) {
            g.drawImage(this.swordRight, i, 290, 0);
            remaining -= 100;
        }

        if (remaining > 0) {
            // Example energy 250: full swords at 150 and 180, then 50*30/100 = 15 px of the third
            // sword at 210.
            g.drawRegion(this.swordRight, 0, 0, remaining * 30 / 100, 30, 0, i, 290, 0);
        }

        int j;
        // The check lives in paint, so once reached it runs on every frame until handleKey
        // switches state. In tutorial mode the panel is taller and carries two extra lines of
        // text.
        if (this.territory <= -9) {
            for (j = 0; j < GameCanvas.screenWidth; j += this.blackOverlay.getWidth()) {
                for (i = 0; i < GameCanvas.screenHeight; i += this.blackOverlay.getHeight()) {
                    g.drawImage(this.blackOverlay, j, i, 0);
                }
            }

            g.setColor(0);
            if (this.tutorialMode == 1) {
                DrawUtil.drawPanel(g, 0, 50, this.screenWidth, 50 + 30 + 25, this.scrollBarImage, 30, 24);
                g.drawString("战斗失败", this.screenWidth >> 1, 90, 33);
                g.drawString("胜败乃兵家常事请", this.screenWidth >> 1, 110, 33);
                g.drawString("调整战术再接再厉", this.screenWidth >> 1, 130, 33);
            } else {
                DrawUtil.drawPanel(g, 0, 100, this.screenWidth, 50, this.scrollBarImage, 30, 24);
                g.drawString("战斗失败", this.screenWidth >> 1, 130, 33);
            }

            // Defeat writes 2, 2, 1 into results[2..4] and outcome 1. Victory below writes 1, 2, 1
            // and outcome 2.
            results[2] = 2;
            results[3] = 2;
            results[4] = 1;
            this.outcome = 1;
        } else if (this.territory >= 9) {
            for (j = 0; j < GameCanvas.screenWidth; j += this.blackOverlay.getWidth()) {
                for (i = 0; i < GameCanvas.screenHeight; i += this.blackOverlay.getHeight()) {
                    g.drawImage(this.blackOverlay, j, i, 0);
                }
            }

            g.setColor(0);
            if (this.tutorialMode == 1) {
                DrawUtil.drawPanel(g, 0, 50, this.screenWidth, 50 + 30 + 25, this.scrollBarImage, 30, 24);
                g.drawString("战斗胜利", this.screenWidth >> 1, 90, 33);
                g.drawString("只有不断地扩张领土", this.screenWidth >> 1, 110, 33);
                g.drawString("才能获得最终的胜利", this.screenWidth >> 1, 130, 33);
            } else {
                DrawUtil.drawPanel(g, 0, 100, this.screenWidth, 50, this.scrollBarImage, 30, 24);
                g.drawString("战斗胜利", this.screenWidth >> 1, 130, 33);
            }

            results[2] = 1;
            results[3] = 2;
            results[4] = 1;
            this.outcome = 2;
        }

        g.setColor(0);
        // Column markers are drawn for skills 1 and 8: eight and six 20 px markers, 160 and 120 px
        // tall. Skills 4, 6 and 13 to 15 get a lane marker at the lane cursor, and skill 7 gets
        // the arrow marker at the shield cursor.
        if (this.menuState == 2) {
            switch (this.selectedSkill) {
                case 1:
                    for (i = 0; i < 8; ++i) {
                        g.drawImage(this.columnMarker, this.cursorX, this.cursorY + i * 20, 20);
                    }
                    break;
                case 4:
                    g.drawImage(this.laneMarker, 0, this.cursorLaneY, 20);
                    break;
                case 6:
                    g.drawImage(this.laneMarker, 0, this.cursorLaneY, 20);
                    break;
                case 7:
                    g.drawImage(this.arrowMarker, this.shieldX, this.shieldY, 20);
                    break;
                case 8:
                    for (i = 0; i < 6; ++i) {
                        g.drawImage(this.columnMarker, this.cursorX, this.cursorY + i * 20, 20);
                    }
                    break;
                case 13:
                    g.drawImage(this.laneMarker, 0, this.cursorLaneY, 20);
                    break;
                case 14:
                    g.drawImage(this.laneMarker, 0, this.cursorLaneY, 20);
                    break;
                case 15:
                    g.drawImage(this.laneMarker, 0, this.cursorLaneY, 20);
            }
        }

        // The panel height grows with the wrapped line count: lines times font height plus 30,
        // with text starting 15 px below the panel top. Page 5 uses a fixed 20 px line step and a
        // 35 px margin instead.
        if (GameConfig.showTutorial) {
            TextLines lines;
            int lineCount;
            switch (this.tutorialPage) {
                case 0:
                    lines = DrawUtil.wrapText("游戏中的战斗采取了三线作战的方式，无论是己方还是敌方都可以任选线路发动进攻。", this.screenWidth - 28);
                    lineCount = lines.size();
                    DrawUtil.drawPanel(g, 0, 60, this.screenWidth, lineCount * g.getFont().getHeight() + 30, this.scrollBarImage, 30, 24);
                    int line = 0;

                    for (j = 75; line < lineCount; ++line) {
                        g.drawString((String) lines.get(line), 15, j, 0);
                        j += g.getFont().getHeight();
                    }
                    break;
                case 1:
                    lines = DrawUtil.wrapText("左下角的圆盘标志着出兵的时间，只有超过１／５才能出兵。按左右键或４、６键可选择兵种，按上下键和２、８键可选择进攻线路，５键及确认键为出兵。需要注意，切换兵种会重置出兵罗盘上的时间。", this.screenWidth - 30);
                    lineCount = lines.size();
                    DrawUtil.drawPanel(g, 0, 50, this.screenWidth, lineCount * g.getFont().getHeight() + 30, this.scrollBarImage, 30, 24);
                    j = 0;

                    for (i = 65; j < lineCount; ++j) {
                        g.drawString((String) lines.get(j), 15, i, 0);
                        i += g.getFont().getHeight();
                    }
                    break;
                case 3:
                    lines = DrawUtil.wrapText("屏幕最上方的是防御值红色的为己方防御值，蓝色为敌方防御值。只有我方士兵通过地方前线才能削弱。只有将对方的防御值降低为零才能获得战斗胜利。", this.screenWidth - 30);
                    lineCount = lines.size();
                    DrawUtil.drawPanel(g, 0, 50, this.screenWidth, lineCount * g.getFont().getHeight() + 30, this.scrollBarImage, 30, 24);
                    j = 0;

                    for (i = 65; j < lineCount; ++j) {
                        g.drawString((String) lines.get(j), 15, i, 0);
                        i += g.getFont().getHeight();
                    }
                    break;
                case 5:
                    lines = DrawUtil.wrapText("右下方的剑型标识代表了气力，当剑身全部染红的时候可以按＊０＃快捷键发动技能。每种技能所需的气力不同，最多需要三格（三把剑）。", GameCanvas.screenWidth - 30);
                    lineCount = lines.size();
                    j = lineCount * 20 + 35;
                    DrawUtil.drawPanel(g, 0, 50, GameCanvas.screenWidth, j, this.scrollBarImage, 30, 24);
                    j = 50 + 10 + 10;
                    i = 0;

                    while (i < lines.size()) {
                        g.drawString((String) lines.get(i), 15, j, 0);
                        ++i;
                        j += 20;
                    }
            }
        }

    }

    /**
     * Draws the units in list order, so later units in a lane are painted over earlier ones.
     */
    private static void paintUnits(Graphics g, TextLines units) {
        for (int i = 0; i < units.size(); ++i) {
            Unit unit = (Unit) units.get(i);
            unit.draw(g);
        }

    }

    /**
     * The paused flag makes onShow and onHide safe to call twice. onShow also fetches the canvas
     * graphics again.
     */
    public final void onShow() {
        if (this.paused) {
            this.graphics = this.canvas.getGraphics();
            if (DrawUtil.musicOn) {
                SoundPlayer.resume();
            }

            this.paused = false;
        }

    }

    public final void onHide() {
        if (!this.paused) {
            SoundPlayer.stop();
            this.paused = true;
        }

    }

    /**
     * Adds energy and clips it at 300. updateUnits calls this with 10 for each converted side 2
     * unit, so 295 plus 10 gives 300.
     */
    public static void addEnergy(int amount) {
        energy += amount;
        if (energy > 300) {
            energy = 300;
        }

    }

    /**
     * Returns a share of the unit's cost that depends on the active skill and the unit's type. It
     * returns 0 when no skill is active or the type is not listed. Under ArmorSkill, a type 7 unit
     * with cost 20 returns 40. Under RageSkill, a type 6 unit is also disarmed, which moveUnits
     * checks when type 6 units meet.
     */
    public static int computeDamage(Unit unit) {
        if (activeSkill == null) {
            return 0;
        }

        // Integer maths truncates. A type 9 unit with cost 7 under GroundEffect gives 7*150/100 =
        // 10.
        if (activeSkill instanceof GroundEffect) {
            switch (unit.getType()) {
                case 1:
                    return unit.getCost() * 80 / 100;
                case 9:
                    return unit.getCost() * 150 / 100;
            }
        } else if (activeSkill instanceof RageSkill) {
            switch (unit.getType()) {
                case 3:
                    return unit.getCost() * 120 / 100;
                case 5:
                case 8:
                case 9:
                    return unit.getCost() * 80 / 100;
                case 6:
                    // Under RageSkill, this query disarms a type 6 unit on every call.
                    unit.disarm();
                    return 0;
                case 7:
                    return unit.getCost() * 150 / 100;
            }
        } else if (activeSkill instanceof ArmorSkill) {
            switch (unit.getType()) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 6:
                case 8:
                case 10:
                    return unit.getCost() * 50 / 100;
                case 5:
                    return 0;
                case 7:
                    return unit.getCost() << 1;
                case 9:
                    return unit.getCost() * 150 / 100;
            }
        }

        return 0;
    }

    /**
     * Scales a unit's health by the active skill and the unit's type. A null skill or RageSkill
     * leaves health unchanged. Under GroundEffect, health 50 becomes 40 for types 1 and 9 and 60
     * for type 6. Under ArmorSkill, only type 7 changes, to 75.
     */
    public static void applySkillModifier(Unit unit) {
        if (activeSkill != null) {
            if (activeSkill instanceof GroundEffect) {
                switch (unit.getType()) {
                    case 1:
                    case 9:
                        unit.setHealth(unit.getHealth() * 80 / 100);
                        return;
                    case 6:
                        // Type 6 falls through into default, which only breaks.
                        unit.setHealth(unit.getHealth() * 120 / 100);
                    default:
                        break;
                }
            } else {
                if (activeSkill instanceof ArmorSkill) {
                    switch (unit.getType()) {
                        case 7:
                            unit.setHealth(unit.getHealth() * 150 / 100);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }
}

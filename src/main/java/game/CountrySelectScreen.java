/*
 * Runs the campaign map as a small state machine. init rebuilds the static city and nation lists
 * from the default owners, a save record or the last battle result. handleKey moves state, step
 * and the cursors for each key code, and paint draws the current stage. paint also changes data:
 * in state 2 step 1 it collects the player's cities and attackable neighbours and bumps step, and
 * in step 4 it writes attackOrder and asks the canvas to switch to state 3. init must run before
 * either method, and the capture branch of init relies on the static cities list still holding the
 * previous City objects.
 */
package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Dice;
import unnamed.Event;
import unnamed.TextLines;
import unnamed.IntList;
import unnamed.SoundPlayer;
import unnamed.RecordStorage;
import unnamed.GameState;
import unnamed.GameCanvas;
import unnamed.DrawUtil;
import unnamed.InputListener;

/**
 * Map screen: state 0 shows the intro text, state 1 picks a nation, state 2 picks a neighbouring
 * city to attack. Keys go through handleKey, and each press ends in a repaint.
 */
public final class CountrySelectScreen
    implements GameState, InputListener {

  /**
   * Set by init; handleKey uses it to refresh, and both handleKey and paint call switchState on it
   * to leave this screen.
   */
  private GameCanvas canvas;

  /**
   * The canvas's Graphics, taken once in init; handleKey paints into it directly after each key
   * press.
   */
  private Graphics graphics;

  /**
   * Copied once from GameCanvas in init; the screen-wide panels and the menu, dialog and shop rows
   * are placed from this and screenHeight.
   */
  private int screenWidth;

  /**
   * Bottom panels start at screenHeight minus their height, e.g. 50 for the intro and prompt strip
   * and 100 for the system menu.
   */
  private int screenHeight;

  // 0: 操作说明, 1: 选择国家, 2: 选择城池
  private int state;

  // 地图背景
  private Image mapImage;

  // 面板背景
  private Image panelImage;

  // 国家名称的底图
  private Image labelImage;

  // 各国的城池图标
  private Image cityIcons;

  // 各国势力数组
  public static TextLines nations = new TextLines(7);

  // 各国名字数组
  private String[] nationNames = {
      "秦", "赵", "魏", "韩", "楚", "燕", "齐"
  };

  /**
   * Parallel to nationNames by nation id; init stores each value in a Nation, and state 1 draws it
   * after the "×" beside the city icon.
   */
  private int[] nationPower = {
      2, 2, 1, 1, 3, 1, 2
  };

  // 按键用的指针
  private int nationCursor;

  // 各城的详细数组
  public static TextLines cities = new TextLines(12);

  // 己方城池
  private TextLines ownedCities = new TextLines();

  // 可攻打的城池编号
  private IntList targetCities = new IntList();

  // 各城所属国家
  public static int[] cityOwners = {
      0, 0, 1, 1, 2, 3, 4, 4, 4, 5, 6, 6
  };

  /**
   * Copied over the static cityOwners when GameConfig.newGame is set, since cityOwners keeps
   * captured cities from earlier battles and would otherwise carry them into the new game.
   */
  private int[] defaultOwners = {
      0, 0, 1, 1, 2, 3, 4, 4, 4, 5, 6, 6
  };

  /**
   * Indexed by city id, in step with cityX, cityY, cityLinks and cityOwners; all five need twelve
   * entries because init loops over ids 0 to 11.
   */
  private String[] cityNames = {
      "咸阳", "函谷关", "长平", "邯郸", "大梁", "平阳", "陈", "寿春",
      "郢", "蓟", "临淄", "即墨"
  };

  // 城的x坐标
  private int[] cityX = {
      29, 64, 87, 109, 109, 64, 117, 144, 76, 135, 163, 190
  };

  // 城的y坐标
  private int[] cityY = {
      173, 170, 120, 110, 163, 128, 190, 225, 282, 20, 101, 102
  };

  // 各城的直接连接城
  private int[][] cityLinks = {
      {
        1, 8
      },
      {
        0, 4, 5, 6, 8
      },
      {
        3, 4, 5
      },
      {
        2, 4, 9, 10
      },
      {
        1, 2, 3, 6
      },
      {
        1, 2
      },
      {
        1, 4, 7, 10
      },
      {
        6, 8, 11
      },
      {
        0, 1, 7
      },
      {
        3, 10
      },
      {
        3, 6, 9, 11
      },
      {
        7, 10
      }
  };

  // 光标移动的对应数组
  private int[] nationLabelX = {
      10, 62, 93, 37, 68, 140, 144
  };

  /**
   * Top-left of the label image for each nationCursor value 0 to 6; the name, icon, "×" and power
   * are drawn at offsets of 15, 35, 55 and 65 pixels to its right.
   */
  private int[] nationLabelY = {
      148, 74, 115, 108, 219, 35, 91
  };

  // 己方城池的旗帜
  private Image flagImage;

  /**
   * Sub-stage within state. In state 0 it picks one of five intro lines (0 to 4); in state 2, 1
   * finds targets, 2 shows the prompt or tutorial, 3 chooses a target with menu and shop, and 4
   * launches the battle.
   */
  private int step;

  // 选城池时的选择图
  private Image selectImage;

  /**
   * Index into targetCities, not a city id; it wraps in both directions within the list size.
   */
  private int targetCursor;

  // 出征的国家和目标城池
  public static TextLines attackOrder = new TextLines();

  /**
   * Opened only by key 64 at step 3, and closed by that key or by saving; while set, the direction
   * and confirm keys drive menuCursor and the dialogs instead of the target cursor.
   */
  private boolean menuOpen;

  /**
   * Position in menuItems, clamped to 0..2 rather than wrapped.
   */
  private int menuCursor;

  /**
   * Item i opens dialog i + 1: dialog 1 asks to save, 2 chooses music, 3 asks to exit.
   */
  private String[] menuItems = {
      "存储游戏", "游戏设置", "退出游戏"
  };

  /**
   * One byte for the nation plus one per city, matching the twelve-city loop that fills it.
   */
  private byte[] saveData = new byte[13];

  // 存档类所用的变量
  private int playerNation;

  // 菜单用的变量
  private int dialog;

  /**
   * Entry 0 is the confirming choice: dialogCursor 0 saves or exits, while 1 returns to the menu
   * list.
   */
  private String[] yesNo = {
      "是", "否"
  };

  /**
   * Either 0 or 1, set directly by the direction keys rather than stepped.
   */
  private int dialogCursor;

  /**
   * Entry 0 matches dialogCursor 0, which sets DrawUtil.musicOn and starts playback; entry 1 stops
   * it.
   */
  private String[] musicOptions = {
      "音乐开", "音乐关"
  };

  /**
   * Tutorial line shown in state 2 step 2 for a new game; pages 0 to 10 have text, and reaching 11
   * ends the tutorial.
   */
  private int tutorialPage;

  /**
   * Set when confirm first moves state 2 to step 1; while true, confirm pages the tutorial instead
   * of advancing step.
   */
  private boolean tutorialActive;

  /**
   * Opening the shop requires the menu to be closed, and key 64 closes the shop before it can
   * toggle the menu, so the two overlays are never open together.
   */
  private boolean shopOpen;

  // 游戏商城相关的变量
  private String[] shopItems = {
      "神速符咒", "气力符咒", "扩展符咒"
  };

  /**
   * Parallel to shopItems; the entry at shopCursor is drawn in the lower shop panel.
   */
  private String[] shopDescriptions = {
      "出兵速度提高25%", "双倍气力积累速度", "增加一个技能槽"
  };

  /**
   * Clamped to 0..2; each value calls a different purchase method on a new Dice.
   */
  private int shopCursor;

  /**
   * Works in two passes: the first switch handles state-specific keys and returns early for state
   * 0 and unknown states, and the second handles target, menu and shop keys for states 1 and 2.
   * Each path ends by painting, so the paint side effects of a new step run within the same press.
   */
  public final void handleKey(int key) {
    switch (state) {
      case 0:
        // Key 16 steps through the five intro lines; on the fifth it moves to state 1 and sets
        // step to -1, so the shared increment below leaves it at 0.
        if (key == 16) {
          if (step == 4) {
            state = 1;
            step = -1;
          }

          ++step;
        }

        canvas.refresh();
        this.paint(graphics);
        return;
      case 1:
        switch (key) {
          case 1:
          case 4:
            // nationCursor wraps over the seven nations, e.g. 0 goes down to 6 and 6 goes up to 0.
            --nationCursor;
            if (nationCursor == -1) {
              nationCursor = 6;
            }
            break;
          case 2:
          case 8:
            ++nationCursor;
            if (nationCursor == 7) {
              nationCursor = 0;
            }
            break;
          case 16:
            // No return here: the same key 16 falls through to the second switch, which raises
            // step from 0 to 1 and turns on the tutorial, so the paint at the end of this press
            // computes targets.
            state = 2;
            break;
          default:
            break;
        }
        break;
      case 2:
        break;
      default:
        this.paint(graphics);
        return;
    }

    switch (key) {
      case 1:
      case 4:
        if (!menuOpen && !shopOpen) {
          if (step == 3) {
            // Example with four targets: targetCursor 3 becomes 4, reaches the size and wraps to
            // 0.
            ++targetCursor;
            if (targetCursor >= targetCities.size()) {
              targetCursor = 0;
            }
          }
        } else if (menuOpen) {
          // With a dialog open these keys pick a choice; otherwise they move through the menu
          // list.
          if (dialog != 0) {
            dialogCursor = 0;
          } else {
            --menuCursor;
            if (menuCursor == -1) {
              menuCursor = 0;
            }
          }
        } else if (shopOpen) {
          --shopCursor;
          if (shopCursor == -1) {
            shopCursor = 0;
          }
        }
        break;
      case 2:
      case 8:
        if (!menuOpen && !shopOpen) {
          if (step == 3) {
            --targetCursor;
            if (targetCursor < 0) {
              targetCursor = targetCities.size() - 1;
            }
          }
        } else if (menuOpen) {
          if (dialog != 0) {
            dialogCursor = 1;
          } else {
            ++menuCursor;
            if (menuCursor == 3) {
              menuCursor = 2;
            }
          }
        } else if (shopOpen) {
          ++shopCursor;
          if (shopCursor == 3) {
            shopCursor = 2;
          }
        }
        break;
      case 16:
        // Tutorial paging applies only at step 2 of a new game with no shop open; the press after
        // page 10 sets page 11, clears tutorialActive and, through the next block, also moves step
        // to 3.
        if (step == 2 && GameConfig.newGame && tutorialActive && !shopOpen) {
          ++tutorialPage;
          canvas.refresh();
          if (tutorialPage == 11) {
            tutorialActive = false;
          }

          canvas.refresh();
        }

        // With no overlay and no tutorial, confirm advances step: 2 to 3 opens target selection,
        // and 3 to 4 makes paint launch the battle.
        if (!menuOpen && !tutorialActive && !shopOpen) {
          ++step;
          if (step == 1 && state == 2) {
            tutorialActive = true;
          }
        } else if (shopOpen) {
          // Confirm buys the highlighted item, as key 32 does while the shop is open.
          switch (shopCursor) {
            case 0:
              new Dice(canvas.getMidlet()).buySpeedCharm();
              break;
            case 1:
              new Dice(canvas.getMidlet()).buyStrengthCharm();
              break;
            case 2:
              new Dice(canvas.getMidlet()).buyExpansionCharm();
              break;
            default:
              break;
          }
        } else if (menuOpen) {
          // Each menu item takes two presses: the first opens its dialog, the second acts on
          // dialogCursor.
          if (menuCursor == 0) {
            if (dialog == 1 && dialogCursor == 0) {
              // Layout: byte 0 is the nation, and bytes 1 to 12 hold the owners of cities 0 to 11.
              // This is the same layout init reads from GameConfig.savedRecord.
              saveData[0] = (byte) playerNation;
              for (int index = 0; index < 12; index++) {
                saveData[index + 1] = (byte) cityOwners[index];
              }
              RecordStorage.save("zgzb_rec", saveData);
              // Saving closes the menu, but dialog keeps its value until key 64 resets it.
              menuOpen = false;
            } else if (dialog == 1 && dialogCursor == 1) {
              dialog = 0;
              dialogCursor = 0;
            } else {
              dialog = 1;
            }
          } else if (menuCursor == 1) {
            if (dialog == 2 && dialogCursor == 0) {
              // Music choices act at once and leave the dialog open.
              DrawUtil.musicOn = true;
              SoundPlayer.play("/background.mid", -1);
            } else if (dialog == 2 && dialogCursor == 1) {
              SoundPlayer.stop();
              DrawUtil.musicOn = false;
            } else {
              dialog = 2;
            }
          } else if (menuCursor == 2) {
            if (dialog == 3 && dialogCursor == 0) {
              // Confirming exit hands control to canvas state 2.
              canvas.switchState((byte) 2);
            } else if (dialog == 3 && dialogCursor == 1) {
              dialog = 0;
              dialogCursor = 0;
            } else {
              dialog = 3;
            }
          }
        }

        canvas.refresh();
        break;
      case 32:
        // The shop opens only at step 3 with no menu; when it is already open, key 32 buys the
        // highlighted item instead.
        if (step == 3) {
          if (!menuOpen && !shopOpen) {
            shopCursor = 0;
            shopOpen = true;
            break;
          }

          if (shopOpen) {
            switch (shopCursor) {
              case 0:
                new Dice(canvas.getMidlet()).buySpeedCharm();
                break;
              case 1:
                new Dice(canvas.getMidlet()).buyStrengthCharm();
                break;
              case 2:
                new Dice(canvas.getMidlet()).buyExpansionCharm();
                break;
              default:
                break;
            }
          }
        }
        break;
      case 64:
        // Key 64 closes an open shop, otherwise toggles the menu; either way dialog and cursors
        // reset, so the menu reopens at its first item with no dialog.
        if (step == 3) {
          if (!shopOpen) {
            menuOpen = !menuOpen;
          } else if (shopOpen) {
            shopOpen = !shopOpen;
          }

          dialog = 0;
          dialogCursor = 0;
          menuCursor = 0;
        }
        break;
      default:
        break;
    }

    // Each path that reaches here repaints after the canvas refresh.
    canvas.refresh();
    this.paint(graphics);
  }

  /**
   * Lifecycle hooks are empty; setup is done in init and drawing in paint.
   */
  public final void onResume() {}

  public final void releaseResources() {}

  public final void onShow() {}

  public final void onHide() {}

  /**
   * Rebuilds the static model for this screen visit. On the normal path the owners come from the
   * save record, then from defaultOwners if a new game is set, so a new game overrides saved
   * owners; twelve City objects are then built from the parallel arrays. After a won battle it
   * instead updates the captured city in the existing cities list and restores state and step.
   * Seven Nation objects are appended on each call, and the city icon sheet is loaded last.
   */
  public final void init(GameCanvas canvas) {
    this.canvas = canvas;
    this.graphics = canvas.getGraphics();
    this.screenWidth = GameCanvas.screenWidth;
    this.screenHeight = GameCanvas.screenHeight;

    this.mapImage = DrawUtil.loadImage("/sword/bgMap.png");
    this.panelImage = DrawUtil.loadImage("/sword/scrollBar3.png");
    this.labelImage = DrawUtil.loadImage("/sword/scrollBar2.png");
    this.flagImage = DrawUtil.loadImage("/sword/flag.png");
    this.selectImage = DrawUtil.loadImage("/sword/select.png");
    DrawUtil.loadImage("/sword/scrollBar.png");

    // results[0] is the nation, [1] the taken city, and [3] and [4] the state and step to
    // resume. Only [2] == 1 takes the capture branch.
    if (BattleScene.results[0] == -1 || BattleScene.results[2] != 1) {
      if (GameConfig.savedRecord[0] != -1) {
        // A saved game skips the intro and nation choice: state 2, step 1 makes the first paint
        // compute targets for the saved nation.
        this.nationCursor = GameConfig.savedRecord[0];
        for (int index = 0; index < 12; index++) {
          cityOwners[index] = GameConfig.savedRecord[index + 1];
        }

        // cities is static, so it is emptied before the twelve cities are rebuilt from the new
        // owners.
        cities.clear();
        this.state = 2;
        this.step = 1;
      }

      if (GameConfig.newGame) {
        for (int index = 0; index < 12; index++) {
          cityOwners[index] = this.defaultOwners[index];
        }

        cities.clear();
      }

      for (int index = 0; index < 12; index++) {
        // Each City copies its id, owner, position, name and link list from the arrays at the same
        // index, so when the list starts empty cities.get(id) returns the city with that id.
        City city = new City();
        city.setId(index);
        city.setOwner(cityOwners[index]);
        city.setX(this.cityX[index]);
        city.setY(this.cityY[index]);
        city.setName(this.cityNames[index]);
        city.setLinks(this.cityLinks[index]);

        cities.add(city);
      }
    } else {
      // 战斗胜利后，被攻下的城池归入己方
      this.nationCursor = BattleScene.results[0];
      // Both the static owner array and the City object change, because saving reads cityOwners
      // while the target search in paint reads City.getOwner.
      cityOwners[BattleScene.results[1]] = BattleScene.results[0];
      ((City) cities.get(BattleScene.results[1])).setOwner(BattleScene.results[0]);
      // State and step come from the battle result instead of restarting at the intro.
      this.state = BattleScene.results[3];
      this.step = BattleScene.results[4];
    }

    for (int index = 0; index < 7; index++) {
      // paint looks nations up by nationCursor and reads back getId as playerNation, so the first
      // seven entries are expected in id order.
      Nation nation = new Nation();
      nation.setId(index);
      nation.setName(this.nationNames[index]);
      nation.setPower(this.nationPower[index]);

      nations.add(nation);
    }

    // drawCityIcon draws from this sheet, so the state 1 label needs init to have finished.
    this.cityIcons = DrawUtil.loadImage("/sword/city.png");
  }

  /**
   * Clears to black and draws the map, then draws the overlay for the current state and step; each
   * branch returns as soon as its part is drawn. In state 2 it also changes data: step 1 builds
   * the owned and target lists, and step 4 starts the battle.
   */
  public final void paint(Graphics g) {
    g.setColor(0);
    g.fillRect(0, 0, this.screenWidth, this.screenHeight);
    g.drawImage(this.mapImage, 0, 0, 20);
    Nation nation = (Nation) nations.get(this.nationCursor);
    // playerNation is taken from the cursor on every paint, so saving and attacking use the nation
    // last shown, e.g. cursor 4 gives nation id 4.
    this.playerNation = nation.getId();

    switch (state) {
      case 0:
        DrawUtil.drawPanel(g, 0, this.screenHeight - 50, this.screenWidth, 50, this.panelImage, 30, 24);
        switch (step) {
          case 0:
            g.drawString("请选择自己的国家所属。", 20, this.screenHeight - 35, 0);
            return;
          case 1:
            g.drawString("按左右方向键或4、6键", 20, this.screenHeight - 35, 0);
            return;
          case 2:
            g.drawString("可以更换不同的国家，", 20, this.screenHeight - 35, 0);
            return;
          case 3:
            g.drawString("按确认键或5键确认选择。", 20, this.screenHeight - 35, 0);
            return;
          case 4:
            g.drawString("按右软键开启系统菜单。", 20, this.screenHeight - 35, 0);
            return;
          default:
            return;
        }
      case 1:
        // Example for nationCursor 4: label at (68, 219), name at (83, 234), icon at (103, 234),
        // "×" at (123, 234) and power 3 at (133, 234).
        g.drawImage(this.labelImage, this.nationLabelX[this.nationCursor], this.nationLabelY[this.nationCursor], 20);
        g.drawString(nation.getName(), this.nationLabelX[this.nationCursor] + 15,
                     this.nationLabelY[this.nationCursor] + 15, 0);
        drawCityIcon(g, this.nationCursor, this.nationLabelX[this.nationCursor] + 35,
                       this.nationLabelY[this.nationCursor] + 15);

        g.drawString("×", this.nationLabelX[this.nationCursor] + 55,
                     this.nationLabelY[this.nationCursor] + 15, 0);

        g.drawString(String.valueOf(nation.getPower()),
                     this.nationLabelX[this.nationCursor] + 65, this.nationLabelY[this.nationCursor] + 15, 0);
        return;
      case 2:
        switch (step) {
          case 1: {
            // 统计己方城池及其相邻的可攻打城池
            IntList ownedIds = new IntList();
            // ownedIds mirrors ownedCities as ids, so the link check below can test membership by
            // number.
            for (int index = 0; index < cities.size(); index++) {
              City city = (City) cities.get(index);
              if (this.playerNation == city.getOwner()) {
                this.ownedCities.add(city);
                ownedIds.add(city.getId());
              }
            }

            // Example with default owners and playerNation 0: cities 0 and 1 are owned; links {1,
            // 8} add 8, and links {0, 4, 5, 6, 8} add 4, 5 and 6 and skip the repeated 8, giving
            // targets [8, 4, 5, 6].
            for (int index = 0; index < this.ownedCities.size(); index++) {
              City city = (City) this.ownedCities.get(index);
              int[] links = city.getLinks();
              for (int linkIndex = 0; linkIndex < links.length; linkIndex++) {
                int link = links[linkIndex];
                if (!ownedIds.contains(link) && !this.targetCities.contains(link)) {
                  this.targetCities.add(link);
                }
              }
            }

            // This pass draws only the map; the step 2 prompt appears on the next paint.
            ++step;
            return;
          }
          case 2:
            for (int index = 0; index < this.ownedCities.size(); index++) {
              City city = (City) this.ownedCities.get(index);
              // A flag marks each owned city, 8 pixels right of and 20 pixels above its point.
              g.drawImage(this.flagImage, city.getX() + 8, city.getY() - 20, 0);
            }

            DrawUtil.drawPanel(g, 0, this.screenHeight - 50, this.screenWidth, 50, this.panelImage, 30, 24);
            // Tutorial lines follow tutorialPage; from page 11 on the strip stays empty, and
            // without a new game the single prompt line is shown instead.
            if (GameConfig.newGame) {
              switch (tutorialPage) {
                case 0:
                  g.drawString("地图上插有蓝色旗帜的城",
                               20, this.screenHeight - 35, 0);
                  return;
                case 1:
                  g.drawString("池是己方势力。通过发动",
                               20, this.screenHeight - 35, 0);
                  return;
                case 2:
                  g.drawString("战争即可扩张自己的领土,",
                               20, this.screenHeight - 35, 0);
                  return;
                case 3:
                  g.drawString("只有统一天下才能获得最",
                               20, this.screenHeight - 35, 0);
                  return;
                case 4:
                  g.drawString("终的胜利。",
                               20, this.screenHeight - 35, 0);
                  return;
                case 5:
                  g.drawString("请选择要攻打的城池。",
                               20, this.screenHeight - 35, 0);
                  return;
                case 6:
                  g.drawString("（只能是邻国城池）按上",
                               20, this.screenHeight - 35, 0);
                  return;
                case 7:
                  g.drawString("下左右方向键（或２、",
                               20, this.screenHeight - 35, 0);
                  return;
                case 8:
                  g.drawString("８、４、６键）可选择",
                               20, this.screenHeight - 35, 0);
                  return;
                case 9:
                  g.drawString("自己要攻打的邻国城池，",
                               20, this.screenHeight - 35, 0);
                  return;
                case 10:
                  g.drawString("按确认键进入战斗。",
                               20, this.screenHeight - 35, 0);
                  return;
                default:
                  return;
              }
            }
            g.drawString("请选择要攻打的城池", 20, this.screenHeight - 35, 0);
            return;
          case 3: {
            for (int index = 0; index < this.ownedCities.size(); index++) {
              City city = (City) this.ownedCities.get(index);
              g.drawImage(this.flagImage, city.getX() + 8, city.getY() - 20, 0);
            }

            // targetCursor indexes targetCities, whose value is the city id used to fetch the
            // City.
            City target = (City) cities.get(this.targetCities.get(this.targetCursor));
            // 编号9的城池在地图顶端，名称框画在下方
            if (target.getId() == 9) {
              // Example for city 9 at (135, 20): the panel spans (95, 40) to (175, 80), and the
              // name is bottom-centred at y 68, below the marker.
              DrawUtil.drawPanel(g, target.getX() - 40, target.getY() + 20, 80, 40, this.panelImage, 30, 24);
              g.drawImage(this.selectImage, target.getX() + 8, target.getY() - 10, 0);
              g.drawString(target.getName(), target.getX(), target.getY() + 48, 33);
            } else {
              // Other cities get the panel above, e.g. city 4 at (109, 163) has a panel from y 123
              // and its name bottom-centred at y 151.
              DrawUtil.drawPanel(g, target.getX() - 40, target.getY() - 40, 80, 40, this.panelImage, 30, 24);
              g.drawImage(this.selectImage, target.getX() + 8, target.getY() - 10, 0);
              g.drawString(target.getName(), target.getX(), target.getY() - 12, 33);
            }

            if (menuOpen) {
              DrawUtil.drawPanel(g, 0, this.screenHeight - 100, this.screenWidth, 100, this.panelImage, 30, 24);
              for (int index = 0; index < 3; index++) {
                if (index == this.menuCursor) {
                  g.setColor(255, 0, 0);
                  // Menu rows are 25 pixels apart starting at screenHeight - 68, with the selected
                  // row in red; anchor 33 is HCENTER | BOTTOM.
                  g.drawString(this.menuItems[index], this.screenWidth >> 1, this.screenHeight - 68 + index * 25, 33);
                } else {
                  g.setColor(0, 0, 0);
                  g.drawString(this.menuItems[index], this.screenWidth >> 1, this.screenHeight - 68 + index * 25, 33);
                }
              }

              if (dialog == 1) {
                DrawUtil.drawPanel(g, 15, this.screenHeight - 145, this.screenWidth - 30, 50, this.panelImage, 30, 24);
                // The two choices are centred at one and two thirds of the width, e.g. 80 and 160
                // on a 240-pixel screen.
                int column = GameCanvas.screenWidth / 3;
                for (int index = 0; index < 2; ++index) {
                  if (index == this.dialogCursor) {
                    g.setColor(255, 0, 0);
                    g.drawString(this.yesNo[index],
                                 column + index * column,
                                 this.screenHeight - 112, 33);
                  } else {
                    g.setColor(0);
                    g.drawString(this.yesNo[index],
                                 column + index * column,
                                 this.screenHeight - 112, 33);
                  }
                }
                return;
              }

              if (dialog == 2) {
                DrawUtil.drawPanel(g, 15, this.screenHeight - 145, this.screenWidth - 30, 50, this.panelImage, 30, 24);
                int column = GameCanvas.screenWidth / 3;
                for (int index = 0; index < 2; ++index) {
                  if (index == this.dialogCursor) {
                    g.setColor(255, 0, 0);
                    g.drawString(this.musicOptions[index],
                                 column + index * column,
                                 this.screenHeight - 112, 33);
                  } else {
                    g.setColor(0);
                    g.drawString(this.musicOptions[index],
                                 column + index * column,
                                 this.screenHeight - 112, 33);
                  }
                }
                return;
              }

              if (dialog == 3) {
                DrawUtil.drawPanel(g, 15, this.screenHeight - 145, this.screenWidth - 30, 50, this.panelImage, 30, 24);
                int column = GameCanvas.screenWidth / 3;
                for (int index = 0; index < 2; ++index) {
                  if (index == this.dialogCursor) {
                    g.setColor(255, 0, 0);
                    g.drawString(this.yesNo[index],
                                 column + index * column,
                                 this.screenHeight - 112, 33);
                  } else {
                    g.setColor(0);
                    g.drawString(this.yesNo[index],
                                 column + index * column,
                                 this.screenHeight - 112, 33);
                  }
                }
                return;
              }
              return;
            }

            if (shopOpen) {
              g.setColor(0);
              // The shop first fills the whole screen black, hiding the map and flags.
              g.fillRect(0, 0, this.screenWidth, this.screenHeight);
              DrawUtil.drawPanel(g, 15, (this.screenHeight >> 1) - 80, this.screenWidth - 30, 100, this.panelImage, 30, 24);

              for (int index = 0; index < 3; ++index) {
                if (index == this.shopCursor) {
                  g.setColor(255, 0, 0);
                  // Anchor 17 is HCENTER | TOP; rows start 65 pixels above the vertical centre.
                  g.drawString(this.shopItems[index], this.screenWidth >> 1, (this.screenHeight >> 1) - 65 + index * 25, 17);
                } else {
                  g.setColor(0);
                  g.drawString(this.shopItems[index], this.screenWidth >> 1, (this.screenHeight >> 1) - 65 + index * 25, 17);
                }
              }

              g.setColor(0);
              DrawUtil.drawPanel(g, 15, (this.screenHeight >> 1) + 30, this.screenWidth - 30, 50, this.panelImage, 30, 24);
              g.drawString(this.shopDescriptions[this.shopCursor], this.screenWidth >> 1, (this.screenHeight >> 1) + 45, 17);
              g.setColor(0xFFFFFF);
              // Anchors 36 and 40 place the two labels in the bottom-left and bottom-right
              // corners.
              g.drawString("购买", 5, this.screenHeight, 36);
              g.drawString("返回", this.screenWidth - 5, this.screenHeight, 40);
              return;
            }

            // With no overlay open, the corner panels label the system menu on the right and the
            // shop on the left.
            DrawUtil.drawPanel(g, this.screenWidth - 70, this.screenHeight - 40, 70, 40, this.panelImage, 30, 24);
            g.drawString("系统", this.screenWidth - 35, this.screenHeight - 30, 17);
            DrawUtil.drawPanel(g, 0, this.screenHeight - 40, 70, 40, this.panelImage, 30, 24);
            g.drawString("商城", 35, this.screenHeight - 30, 17);
            return;
          }
          case 4: {
            City target = (City) cities.get(this.targetCities.get(this.targetCursor));

            // attackOrder holds two Integers, the nation and then the target city id; clearing
            // first keeps it at exactly two entries.
            CountrySelectScreen.attackOrder.clear();
            CountrySelectScreen.attackOrder.add(new Integer(this.playerNation));
            CountrySelectScreen.attackOrder.add(new Integer(target.getId()));

            if (BattleScene.results[0] != -1) {
              CountrySelectScreen.attackOrder.clear();
              CountrySelectScreen.attackOrder.add(new Integer(this.playerNation));
              CountrySelectScreen.attackOrder.add(new Integer(target.getId()));
            }

            // Leaving for canvas state 3 happens inside paint, in the same key press that moved
            // step to 4.
            this.canvas.switchState((byte) 3);
            return;
          }
          default:
            return;
        }
      default:
        break;
    }
  }

  // 画出所选国家的城池图标
  private void drawCityIcon(Graphics g, int nationIndex, int x, int y) {
    // Each nation's icon is one 18 by 18 cell of the sheet, chosen by its x and y offset, e.g.
    // nation 4 uses the cell at (0, 36); other index values draw nothing.
    switch (nationIndex) {
      case 0:
        DrawUtil.drawRegion(g, this.cityIcons, 0, 0, 18, 18, 0, x, y);
        break;
      case 1:
        DrawUtil.drawRegion(g, this.cityIcons, 36, 0, 18, 18, 0, x, y);
        break;
      case 2:
        DrawUtil.drawRegion(g, this.cityIcons, 36, 18, 18, 18, 0, x, y);
        break;
      case 3:
        DrawUtil.drawRegion(g, this.cityIcons, 18, 0, 18, 18, 0, x, y);
        break;
      case 4:
        DrawUtil.drawRegion(g, this.cityIcons, 0, 36, 18, 18, 0, x, y);
        break;
      case 5:
        DrawUtil.drawRegion(g, this.cityIcons, 18, 18, 18, 18, 0, x, y);
        break;
      case 6:
        DrawUtil.drawRegion(g, this.cityIcons, 0, 18, 18, 18, 0, x, y);
        break;
      default:
        break;
    }
  }

  /**
   * Pointer events are ignored; the screen reacts only through handleKey.
   */
  public final void onPointerPressed(Event event) {
  }

  public final void onPointerReleased(Event event) {
  }

  public final void onPointerDragged(Event event) {
  }
}

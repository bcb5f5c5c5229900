/*
 * Drives a battle scene frame by frame through Play and checks it by reading and writing its
 * fields by name. battle() seeds the static campaign state the scene starts from, then turns off
 * spawns, energy ticks and energy, so each test switches on only what it checks. put() drops units
 * straight into a lane's list, and tap() presses keys with a released frame between them. The
 * tests share statics such as cityOwners, skillSlots and GameConfig.showTutorial, so every test
 * calls battle(), which rewrites them, before it asserts.
 */
package game;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import unnamed.DrawUtil;
import unnamed.TextLines;

public class BattleTest {
   /**
    * Number keys serve as the directions and fire; the soft keys are sent raw, -6 for the left one
    * and -7 for the right one.
    */
   static final int UP = Canvas.KEY_NUM2, DOWN = Canvas.KEY_NUM8, LEFT = Canvas.KEY_NUM4, RIGHT = Canvas.KEY_NUM6, FIRE = Canvas.KEY_NUM5;
   /**
    * Owner of each of the 12 cities in a new campaign: nation 0 holds cities 0 and 1, and city 2,
    * the one attacked, belongs to nation 1.
    */
   static final int[] HOME = {0, 0, 1, 1, 2, 3, 4, 4, 4, 5, 6, 6};
   BattleScene b;
   /**
    * Copied into GameConfig.showTutorial by battle(); only the tutorial test sets it.
    */
   boolean tutorial;

   /** Nation 0 attacks city 2 with unit types 1-4; no spawns and no energy ticks unless a test asks. */
   BattleScene battle(int[] owners, int... skills) throws Exception {
      // The statics are set before Play.to(4) so that the new scene starts from them.
      GameConfig.showTutorial = tutorial;
      DrawUtil.musicOn = false;
      // Copies rather than assigns, so a battle that changes an owner never changes HOME, which
      // later asserts compare against.
      System.arraycopy(owners, 0, CountrySelectScreen.cityOwners, 0, 12);
      BattleScene.playerSwordTypes = new int[] {1, 2, 3, 4};
      BattleScene.skillSlots = skills;
      CountrySelectScreen.attackOrder.clear();
      // The attack order holds the attacking nation, then the target city.
      CountrySelectScreen.attackOrder.add(new Integer(0));
      CountrySelectScreen.attackOrder.add(new Integer(2));
      // The fields set after this overwrite the values the new scene started with.
      b = (BattleScene) Play.to(4);
      set("nextSpawnTime", Long.MAX_VALUE / 2);
      set("tickCount", -99999);
      set("energy", 0);
      return b;
   }

   /**
    * Reads an int field of the current scene; the cast fails if the field holds anything other
    * than an Integer.
    */
   int get(String field) throws Exception {
      return (Integer) Play.get(b, field);
   }

   void set(String field, Object value) throws Exception {
      Play.set(b, field, value);
   }

   /**
    * State 2 is what these tests expect of a crushed or killed unit; states 6 and 7 show up in the
    * counter and self-destruct checks.
    */
   static int state(Unit u) throws Exception {
      return (Integer) Play.get(u, "state");
   }

   /**
    * Each side has three lanes, 0 to 2, and each lane is a list of Unit objects.
    */
   TextLines lane(boolean mine, int i) throws Exception {
      return ((TextLines[]) Play.get(b, mine ? "playerLanes" : "enemyLanes"))[i];
   }

   /**
    * Side byte 3 marks the player and 2 the enemy. Lane i sits at y = 162 + 60 * i, so lanes 0, 1
    * and 2 are at 162, 222 and 282, which is why a summon aimed at lane 1 is checked at y 222. The
    * unit goes into the list directly, with no placement cost or cooldown.
    */
   Unit put(boolean mine, int type, int i, int x) throws Exception {
      Unit u = new Unit((byte) type, (byte) (mine ? 3 : 2));
      u.setPosition(x, 162 + 60 * i);
      lane(mine, i).add(u);
      return u;
   }

   /** Each key followed by a frame without it, as a player taps. */
   static void tap(int... keys) throws Exception {
      // A key held over two frames can act differently; the quit check relies on FIRE held for two
      // frames answering nothing.
      for (int k : keys) {
         Play.frame(k);
         Play.frame(0);
      }
   }

   @Test
   public void deployWalkSpawnAndFight() throws Exception {
      battle(HOME, 1);
      set("enemyTypes", new int[] {4, 4, 4, 4});
      // By the time the unit is placed, these taps have sent it to lane 2.
      tap(FIRE, DOWN, DOWN);
      assertEquals(1, get("placementMode"));
      // The unit placed later is of type 2, the second of the player's types {1, 2, 3, 4}.
      Play.frame(RIGHT);
      assertEquals(1440 - 4, get("cooldown"));
      // Waits 71 frames, because 1436 - 71 * 4 = 1152 is the first value not above 1152; the cap
      // of 99 only stops a loop that never ends.
      for (int n = 0; n < 99 && get("cooldown") > 1152; n++) {
         Play.frame(0);
      }
      // A FIRE right after the wait places nothing; the unit comes on the next FIRE, after a
      // released frame.
      Play.frame(FIRE);
      assertEquals(0, lane(true, 2).size());
      Play.frame(0);
      Play.frame(FIRE);
      Unit u = (Unit) lane(true, 2).get(0);
      assertEquals(2, u.getType());
      // A fresh type 2 has 120 health (see the last test), and 360 = 1440 / 4. Worked: 1148 / 4 =
      // 287, 360 - 287 = 73, 120 * 73 / 360 = 24.
      assertEquals(120 * (360 - 1148 / 4) / 360, u.getHealth());
      // Placing restarts the cooldown: a fresh 1440 less this frame's drain of 4.
      assertEquals(1436, get("cooldown"));
      tap(UP, UP);
      assertEquals(8, u.getX());
      // the spawn skips a lane whose own player front stands at the right edge
      put(true, 1, 0, 220);
      // With player units at x 220 in lanes 0 and 1, only lane 2 can take the spawn.
      put(true, 1, 1, 220);
      // Setting nextSpawnTime to 0 makes a spawn due on every frame until lane 2 gets one, for 30
      // frames at most.
      for (int n = 0; n < 30 && lane(false, 2).size() == 0; n++) {
         set("nextSpawnTime", 0L);
         Play.frame(0);
      }
      assertEquals(0, lane(false, 0).size() + lane(false, 1).size());
      assertEquals(1, lane(false, 2).size());
      set("nextSpawnTime", Long.MAX_VALUE / 2);
      Unit e = (Unit) lane(false, 2).get(0);
      // Runs until the scene flags lane 2 as engaged, for 200 frames at most.
      for (int n = 0; n < 200 && ((byte[]) Play.get(b, "laneEngaged"))[2] == 0; n++) {
         Play.frame(0);
      }
      int px = u.getX(), ex = e.getX();
      // In the frame after engagement both units attack and neither one moves.
      Play.frame(0);
      assertTrue(u.isAttacking() && e.isAttacking());
      assertEquals(px, u.getX());
      assertEquals(ex, e.getX());
   }

   @Test
   public void summonsCostOnConfirmInTheAimedLaneAndShortEnergyCostsNothing() throws Exception {
      // Skills 13, 14 and 15 fill the slots that star, 0 and pound use, in that order.
      battle(HOME, 13, 14, 15);
      set("energy", 300);
      // Star with 300 energy opens aiming (menuState 2) and pays nothing yet.
      tap(Canvas.KEY_STAR);
      assertEquals(2, get("menuState"));
      // Aiming starts at lane 0, and one DOWN moves it to lane 1. Confirming pays 100, leaving
      // 200, and the summon has 33 health.
      tap(DOWN, FIRE);
      Unit u = (Unit) lane(true, 1).get(0);
      assertEquals(10, u.getType());
      assertEquals(33, u.getHealth());
      assertEquals(222, u.getY());
      assertEquals(200, get("energy"));
      assertEquals(1, get("menuState"));
      // The second slot costs 200; two DOWNs aim at lane 2, and its summon has 67 health.
      tap(Canvas.KEY_NUM0, DOWN, DOWN, FIRE);
      assertEquals(67, ((Unit) lane(true, 2).get(0)).getHealth());
      assertEquals(0, get("energy"));
      set("energy", 299);
      // 299 is one short of the third slot's 300, so confirming places nothing, spends nothing and
      // returns to menuState 1.
      tap(Canvas.KEY_POUND, FIRE);
      assertEquals(299, get("energy"));
      assertEquals(0, lane(true, 0).size());
      assertEquals(1, get("menuState"));
      set("energy", 300);
      // With exactly 300, the third summon lands in lane 0, where aiming starts, with 100 health.
      tap(Canvas.KEY_POUND, FIRE);
      assertEquals(100, ((Unit) lane(true, 0).get(0)).getHealth());
      assertEquals(0, get("energy"));
   }

   void clear() throws Exception {
      for (int i = 0; i < 3; i++) {
         lane(true, i).clear();
         lane(false, i).clear();
      }
   }

   void runEffects() throws Exception {
      for (int n = 0; n < 300 && ((TextLines) Play.get(b, "effects")).size() > 0; n++) {
         Play.frame(0);
      }
   }

   Unit foe(int i, int x) throws Exception {
      Unit u = put(false, 1, i, x);
      u.setHealth(1000);
      return u;
   }

   @Test
   public void rocksHalveThoseUnderThemQuakeHalvesAllFireArrowsKillAll() throws Exception {
      battle(HOME, 2, 3, 5);
      // Foes get 1000 health, so a halving shows as under 510 and a miss stays above 980.
      Unit hit = foe(0, 117), miss = foe(2, 167);
      set("energy", 199);
      // With 199, one short of the 200 cost, no energy is taken and no effect starts.
      tap(Canvas.KEY_STAR);
      assertEquals(199, get("energy"));
      assertEquals(0, ((TextLines) Play.get(b, "effects")).size());
      set("energy", 200);
      // The rocks need no aiming: one star frame pays all 200.
      Play.frame(Canvas.KEY_STAR);
      assertEquals(0, get("energy"));
      runEffects();
      assertTrue(hit.getHealth() < 510 && miss.getHealth() > 980);
      clear();
      hit = foe(0, 200);
      miss = foe(1, 200);
      set("energy", 300);
      // The second skill costs 300 and halves foes in lanes 0 and 1 alike.
      Play.frame(Canvas.KEY_NUM0);
      assertEquals(0, get("energy"));
      runEffects();
      assertTrue(hit.getHealth() < 510 && miss.getHealth() < 510);
      clear();
      for (int i = 0; i < 3; i++) {
         foe(i, 100);
      }
      set("energy", 200);
      Play.frame(Canvas.KEY_POUND);
      runEffects();
      // All 200 is spent, and 45 = 3 kills at 15, the reward one kill earns in the arrow test;
      // territory stays 0.
      assertEquals(45, get("energy"));
      assertEquals(0, get("territory"));
   }

   @Test
   public void aimedStonesLanceAndFireHitOnlyTheirColumnOrLane() throws Exception {
      // Skills 1, 4 and 6 are on star, 0 and pound, and each test step gives exactly the energy it
      // costs.
      battle(HOME, 1, 4, 6);
      // The stones roll down one 20 px column through every lane, so they hit the foe at x 119 and
      // miss the one at x 152.
      Unit in = foe(1, 119), out = foe(0, 152);
      set("energy", 100);
      // LEFT moves the aimed column before FIRE confirms and pays 100.
      tap(Canvas.KEY_STAR, LEFT);
      Play.frame(FIRE);
      assertEquals(0, get("energy"));
      runEffects();
      assertFalse(in.isIdle());
      assertTrue(out.isIdle());
      clear();
      in = foe(1, 150);
      out = foe(0, 150);
      set("energy", 100);
      // The lance, aimed at lane 1 by one DOWN, hits only that lane, though the foe in lane 0
      // stands at the same x.
      tap(Canvas.KEY_NUM0, DOWN);
      Play.frame(FIRE);
      assertEquals(0, get("energy"));
      runEffects();
      assertFalse(in.isIdle());
      assertTrue(out.isIdle());
      clear();
      // The fire also hits the player's own unit in its lane.
      Unit mine = put(true, 1, 1, 50);
      in = foe(1, 120);
      out = foe(0, 120);
      set("energy", 300);
      tap(Canvas.KEY_POUND, DOWN);
      Play.frame(FIRE);
      // Two frames after confirming, the 300 has been paid and 15 earned back, the kill reward the
      // arrow test shows.
      Play.frames(2);
      assertEquals(15, get("energy"));
      assertFalse(in.isIdle() || mine.isIdle());
      assertTrue(out.isIdle());
      assertEquals(1, get("skillLane"));
      // the fire burns for 1200 updates, then leaves the effect list
      Play.frames(1200);
      assertEquals(0, ((TextLines) Play.get(b, "effects")).size());
   }

   @Test
   public void barricadesStopUnitsInTheirLanes() throws Exception {
      // Skills 7 and 8 are on star and 0.
      battle(HOME, 7, 8);
      Unit stopped = foe(1, 150), free = foe(0, 150), mine = put(true, 1, 1, 20);
      set("energy", 100);
      // The player's unit is placed at x 20, behind the barricade in lane 1.
      tap(Canvas.KEY_STAR, DOWN, RIGHT);
      Play.frame(FIRE);
      assertEquals(0, get("energy"));
      int x = mine.getX();
      Play.frames(60);
      assertEquals(112, stopped.getX());
      // Each frame walks an enemy 1 px left: 3 taps (6 frames) + FIRE + 60 = 67 frames, hence 150
      // - 67; the foe behind the barricade in lane 1 stops at 112.
      assertEquals(150 - 67, free.getX());
      // The barricade holds the player's unit in its lane as well.
      assertEquals(x, mine.getX());
      clear();
      stopped = foe(2, 200);
      free = foe(0, 200);
      set("energy", 200);
      // The second skill costs 200 and, aimed by one DOWN, stops the foe in lane 2 at x 167.
      tap(Canvas.KEY_NUM0, DOWN);
      Play.frame(FIRE);
      assertEquals(0, get("energy"));
      Play.frames(60);
      assertEquals(167, stopped.getX());
      // 2 taps (4 frames) + FIRE + 60 = 65 frames of walking.
      assertEquals(200 - 65, free.getX());
   }

   /**
    * Uses a fresh unit on each call, so only rules held outside any unit, such as the active
    * weather, can change the result.
    */
   static int hit(int type) {
      return BattleScene.computeDamage(new Unit((byte) type, (byte) 3));
   }

   /**
    * A fresh player unit's health, which some weathers change.
    */
   static int health(int type) {
      return new Unit((byte) type, (byte) 3).getHealth();
   }

   @Test
   public void weatherSkillsSetTheDamageAndHealthRules() throws Exception {
      battle(HOME, 9, 10, 11);
      set("energy", 99);
      // 99 is one short of the first weather's 100: nothing is paid, and type 7 still deals 0.
      tap(Canvas.KEY_STAR);
      assertEquals(99, get("energy"));
      assertEquals(0, hit(7));
      set("energy", 300);
      // Each weather replaces the last one's rules; for example, type 7 deals 9 under the first, 0
      // under the second and 12 under the third.
      tap(Canvas.KEY_STAR);
      assertEquals(200, get("energy"));
      assertEquals(7, hit(3));
      assertEquals(9, hit(7));
      assertEquals(0, hit(1));
      // Under the first weather, type 6 deals 0 and computeDamage marks it as disarmed.
      Unit u = new Unit((byte) 6, (byte) 3);
      assertEquals(0, BattleScene.computeDamage(u));
      assertTrue(u.isDisarmed());
      tap(Canvas.KEY_NUM0);
      assertEquals(6, hit(1));
      assertEquals(9, hit(9));
      assertEquals(0, hit(7));
      // The second weather also changes health: type 1 has 80 and type 6 has 84.
      assertEquals(80, health(1));
      assertEquals(84, health(6));
      tap(Canvas.KEY_POUND);
      assertEquals(12, hit(7));
      assertEquals(4, hit(1));
      assertEquals(0, hit(5));
      // Under the third weather, types 7 and 1 have 120 and 100.
      assertEquals(120, health(7));
      assertEquals(100, health(1));
      // Swapping the static slots in mid-battle takes effect at the next star press, which pays
      // 100 for skill 12.
      BattleScene.skillSlots = new int[] {12};
      set("energy", 100);
      tap(Canvas.KEY_STAR);
      assertEquals(0, get("energy"));
      assertEquals(0, hit(7));
      assertEquals(80, health(7));
   }

   @Test
   public void pauseHoldsTheBattleAndTheMenuSwitchesMusicAndQuits() throws Exception {
      battle(HOME, 1);
      Unit u = put(true, 1, 0, 50);
      set("energy", 150);
      // The left soft key opens the pause menu (menuType 1); the next five frames move neither the
      // unit nor the cooldown.
      Play.frame(-6);
      assertEquals(1, get("menuType"));
      int x = u.getX(), cooldown = get("cooldown");
      Play.frames(5);
      assertEquals(x, u.getX());
      assertEquals(cooldown, get("cooldown"));
      // The right soft key closes it; over this frame and the next, the unit moves only 1 px.
      Play.frame(-7);
      Play.frame(0);
      assertEquals(x + 1, u.getX());
      // From the battle, the right soft key then FIRE, FIRE switches music on, and RIGHT, FIRE
      // switches it off again.
      tap(-7, FIRE, FIRE);
      assertTrue(DrawUtil.musicOn);
      tap(RIGHT, FIRE);
      assertFalse(DrawUtil.musicOn);
      tap(-6, -7, RIGHT);
      // fire held on quit opens the yes/no choice and answers nothing
      Play.frame(FIRE);
      Play.frame(FIRE);
      // Still in the battle after the held FIRE.
      assertSame(b, Play.canvas.getCurrentState());
      // A released frame, then FIRE, quits to the main menu; results[0] is -1 and energy is
      // zeroed.
      tap(0, FIRE);
      assertTrue(Play.canvas.getCurrentState() instanceof MainMenuScreen);
      assertEquals(-1, BattleScene.results[0]);
      assertEquals(0, get("energy"));
   }

   @Test
   public void tutorialPagesHoldTheBattleUntilAKeyClosesThem() throws Exception {
      // With the tutorial on, its pages show within the first frames of the battle.
      tutorial = true;
      battle(HOME, 1);
      Unit u = put(true, 1, 0, 50);
      Play.frames(3);
      // The first FIRE leaves the tutorial on, and the second turns it off.
      Play.frame(FIRE);
      assertTrue(GameConfig.showTutorial);
      Play.frame(FIRE);
      assertFalse(GameConfig.showTutorial);
      // Neither the tutorial frames nor the frame that closed it moved the unit or drained the
      // 1440 cooldown.
      assertEquals(50, u.getX());
      assertEquals(1440, get("cooldown"));
      // The first free frame walks the unit 1 px, and placement is still off.
      Play.frame(0);
      assertEquals(51, u.getX());
      assertEquals(0, get("placementMode"));
      set("hintCount", 14);
      set("tickCount", 50);
      // With hintCount at 14 and tickCount at 50, another page shows within three frames, one of
      // which still walks the unit.
      Play.frames(3);
      assertTrue(GameConfig.showTutorial);
      assertEquals(52, u.getX());
      // FIRE closes the page without a step, and the released frame after it walks one.
      Play.frame(FIRE);
      Play.frame(0);
      assertFalse(GameConfig.showTutorial);
      assertEquals(53, u.getX());
   }

   @Test
   public void aWinTakesTheCityTwelveEndTheCampaignALossEndsAtTheDefeatScreen() throws Exception {
      BattleScene.results[0] = -1;
      Play.to(5);
      battle(HOME, 1);
      set("territory", 9);
      // A territory of 9 ends the battle within two frames; the win gives city 2 to nation 0 and
      // returns to the map.
      Play.frames(2);
      assertTrue(Play.canvas.getCurrentState() instanceof CountrySelectScreen);
      assertEquals(0, CountrySelectScreen.cityOwners[2]);
      assertFalse(GameConfig.showTutorial);
      // Nation 0 owns every city but 2, so taking city 2 completes all 12.
      int[] all = new int[12];
      all[2] = 1;
      battle(all, 1);
      set("territory", 9);
      Play.frames(2);
      // The campaign then ends at the victory screen: owners return to HOME, results[0] to -1, and
      // the tutorial is turned back on.
      assertTrue(Play.canvas.getCurrentState() instanceof VictoryScreen);
      assertArrayEquals(HOME, CountrySelectScreen.cityOwners);
      assertEquals(-1, BattleScene.results[0]);
      assertTrue(GameConfig.showTutorial);
      battle(HOME, 1);
      set("energy", 100);
      set("territory", -9);
      // Territory -9 is a loss: the defeat screen, an empty attack order, the tutorial on and
      // energy 0.
      Play.frames(2);
      assertTrue(Play.canvas.getCurrentState() instanceof DefeatScreen);
      assertEquals(0, CountrySelectScreen.attackOrder.size());
      assertTrue(GameConfig.showTutorial);
      assertEquals(0, get("energy"));
   }

   @Test
   public void countersKillAtTheEndOfTheBlowSelfDestructorsBlowUpPersuadersConvert() throws Exception {
      battle(HOME, 1);
      // Each lane pairs a player unit at x 100 with a foe at 120: type 3 against 1, type 6 against
      // 7, and type 8 against 1.
      Unit spear = put(true, 3, 0, 100), rider = put(false, 1, 0, 120);
      Unit bomber = put(true, 6, 1, 100), assassin = put(false, 7, 1, 120);
      put(true, 8, 2, 100);
      put(false, 1, 2, 120);
      // Waits, for 40 frames at most, for the type 3 unit to reach state 6; the type 7 foe is in
      // state 6 too, and neither target is hurt yet.
      for (int n = 0; n < 40 && state(spear) != 6; n++) {
         Play.frame(0);
      }
      assertEquals(6, state(assassin));
      assertTrue(rider.isIdle() && bomber.isIdle());
      // Within 20 more frames, the blows end: the type 1 rider and the player's type 6 are in
      // state 2, and the two attackers are idle again.
      Play.frames(20);
      assertTrue(spear.isIdle() && assassin.isIdle());
      assertEquals(2, state(rider));
      assertEquals(2, state(bomber));
      // The type 1 foe in lane 2 has left the enemy list and is read at index 0 of the player's
      // lane as side 3, with its type unchanged.
      assertEquals(0, lane(false, 2).size());
      Unit turned = (Unit) lane(true, 2).get(0);
      assertEquals(3, turned.getSide());
      assertEquals(1, turned.getType());
      assertEquals(15 + 10, get("energy"));
      clear();
      // Second case: a type 6 against a foe 68 px away, and two type 6 units facing each other.
      bomber = put(true, 6, 0, 100);
      rider = put(false, 1, 0, 168);
      Unit bomber2 = put(true, 6, 1, 100), bomber3 = put(false, 6, 1, 168);
      // Within 25 frames every type 6 is in state 7, and the foe in lane 0 is in state 2.
      Play.frames(25);
      assertEquals(7, state(bomber));
      assertEquals(2, state(rider));
      assertEquals(7, state(bomber2));
      assertEquals(7, state(bomber3));
   }

   @Test
   public void arrowsTakeSixOrKillSwordsmenAndBombersOutright() throws Exception {
      battle(HOME, 1);
      // Type 5 units stand in lanes 0 and 1 only, so the foe in lane 2 serves as the control.
      put(true, 5, 0, 20);
      put(true, 5, 1, 20);
      Unit shot = put(false, 1, 0, 150), killed = put(false, 2, 1, 150), spared = put(false, 1, 2, 150);
      // Comparing with the control instead of a fixed number means any other health change applies
      // to both foes.
      for (int n = 0; n < 100 && shot.getHealth() == spared.getHealth(); n++) {
         Play.frame(0);
      }
      // One hit takes 6 health; the type 2 foe in lane 1 is no longer idle, and the 15 energy is
      // earned from it.
      assertEquals(spared.getHealth() - 6, shot.getHealth());
      assertFalse(killed.isIdle());
      assertEquals(15, get("energy"));
   }

   @Test
   public void energyTicksEvery51FramesUpTo300AndOwnedCitiesToughenEnemies() throws Exception {
      battle(HOME, 1);
      set("tickCount", 0);
      // From tickCount 0, energy is still 0 after 50 frames and becomes 1 on the 51st.
      Play.frames(50);
      assertEquals(0, get("energy"));
      Play.frame(0);
      assertEquals(1, get("energy"));
      set("energy", 300);
      // At 300, a full 51-frame period adds nothing, because 300 is the cap.
      Play.frames(51);
      assertEquals(300, get("energy"));
      // A result of -1 fits the unit at x 251 counting +1 and each of the two foes at x -11
      // counting -1.
      put(true, 1, 0, 251);
      put(false, 1, 1, -11);
      put(false, 1, 2, -11);
      Play.frame(0);
      assertEquals(-1, get("territory"));
      // In these maps nation 0 owns 2, 3 and 9 cities.
      int[][] owners = {HOME, {0, 0, 0, 1, 2, 3, 4, 4, 4, 5, 6, 6}, {0, 0, 0, 0, 0, 0, 0, 0, 0, 5, 6, 6}};
      // With those, a spawned type 2 foe has 60, 72 or 78 health, and the enemy cooldown becomes
      // 330, 330 or 300, while a player type 2 stays at 120.
      int[] health = {60, 72, 78}, cooldown = {330, 330, 300};
      for (int t = 0; t < 3; t++) {
         battle(owners[t], 1);
         set("enemyTypes", new int[] {2, 2, 2, 2});
         set("enemyCooldown", 181);
         set("nextSpawnTime", 0L);
         // One frame with a spawn due.
         Play.frame(0);
         int n = 0;
         for (int i = 0; i < 3; i++) {
            for (int j = 0; j < lane(false, i).size(); j++, n++) {
               assertEquals(health[t], ((Unit) lane(false, i).get(j)).getHealth());
            }
         }
         // n counts foes across all three lanes, so exactly one spawned.
         assertEquals(1, n);
         assertEquals(cooldown[t], get("enemyCooldown"));
         assertEquals(120, health(2));
      }
   }
}

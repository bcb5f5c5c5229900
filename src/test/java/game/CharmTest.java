/*
 * Checks what the shop's charms grant. buy() plays a new game to the target choice and buys in the
 * shop twice, once on the map and once in the unit choice. effect() then measures the number of
 * skill slots and the cooldown left after one battle frame. A purchase made while Billing.paid is
 * false grants nothing.
 */
package game;

import static game.MapTest.*;
import static org.junit.Assert.*;

import org.junit.Test;

import billing.Billing;
import unnamed.Dice;
import unnamed.RecordStorage;
import unnamed.Settings;

public class CharmTest {
   /** Resets the charms bought, buys in the map's shop, picks a target and buys in the unit choice's. */
   static void buy(boolean paid, int[] onMap, int[] onUnits) throws Exception {
      Play.start();
      RecordStorage.save("zgzb_charm", new byte[3]);
      Billing.paid = paid;
      Settings.helpEnabled = false;
      atTargets(false);
      keys(SOFT_L);
      keys(onMap);
      keys(SOFT_R, OK, SOFT_L);
      keys(onUnits);
      // Turned back off so that a paid flag cannot carry into later tests, which share the static.
      Billing.paid = false;
   }

   /** The skill slots, and the placement cooldown left after one battle frame. */
   static int[] effect() throws Exception {
      int slots = ((int[]) Play.get(Play.to(6), "skills")).length;
      BattleScene.playerSwordTypes = new int[] {1, 2, 3, 4};
      BattleScene.skillSlots = new int[] {1};
      // With the tutorial off, the first battle frame is not held by a page, so the cooldown
      // drains.
      GameConfig.showTutorial = false;
      Object battle = Play.to(4);
      Play.frame(0);
      return new int[] {slots, i(battle, "cooldown")};
   }

   @Test
   public void unpaidCharmsGrantNothing() throws Exception {
      buy(false, new int[] {OK, DOWN, SOFT_L, DOWN, OK}, new int[] {OK, DOWN, OK, DOWN, OK});
      for (byte item = 1; item <= 3; item++) {
         assertEquals(0, Dice.roll(item));
      }
      // One slot and the normal drain: 1440 - 4.
      assertArrayEquals(new int[] {1, 1440 - 4}, effect());
   }

   @Test
   public void paidSpeedDrainsFiveAFrameAndExpansionsGiveTwoThenThreeSlots() throws Exception {
      buy(true, new int[] {OK, DOWN, DOWN, SOFT_L}, new int[] {});
      // The speed charm drains 5 a frame, leaving 1440 - 5, and the slots rise to 2.
      assertArrayEquals(new int[] {2, 1440 - 5}, effect());
      buy(true, new int[] {DOWN, DOWN, OK}, new int[] {DOWN, DOWN, OK});
      // Because buy zeroes the store again, the first round's speed charm is gone: the drain is
      // back to 4, while the slots reach 3.
      assertArrayEquals(new int[] {3, 1440 - 4}, effect());
   }
}

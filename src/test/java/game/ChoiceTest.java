/*
 * Walks the unit choice (state 3) and the skill choice (state 6) by keys. With help on, the first
 * key goes to the help panel or tip instead of acting. The unit grid fills four slots whose types
 * and names end up in BattleScene's statics. The skill grid fills its slots and then asks yes or
 * no: yes starts the battle, and no returns to the unit choice.
 */
package game;

import static game.MapTest.*;
import static org.junit.Assert.*;

import org.junit.Test;

import unnamed.RecordStorage;
import unnamed.Settings;

public class ChoiceTest {
   @Test
   public void unitChoiceTakesFourDistinctTypesFromTheGridThenOpensSkills() throws Exception {
      Settings.helpEnabled = false;
      ShopScreen shop = (ShopScreen) Play.to(3);
      keys(RIGHT);
      assertEquals("no help panel: the key acts", 1, i(shop, "selectedIndex"));
      Settings.helpEnabled = true;
      shop = (ShopScreen) Play.to(3);
      keys(RIGHT);
      assertEquals("the help panel takes the key", 0, i(shop, "selectedIndex"));
      // The first OK goes to the help panel; the second picks type 1 into the first slot.
      keys(OK, OK);
      assertArrayEquals(new int[] {1, 0, 0, 0}, (int[]) Play.get(shop, "slots"));
      keys(RIGHT, OK, DOWN, OK, SOFT_R);
      assertArrayEquals(new int[] {1, 2, 0, 0}, (int[]) Play.get(shop, "slots"));
      keys(DOWN, OK, UP, LEFT, OK);
      assertTrue(Play.canvas.getCurrentState() instanceof SkillSelectScreen);
      // The four chosen types, in slot order, become the battle's types and names.
      assertArrayEquals(new int[] {1, 2, 8, 4}, BattleScene.playerSwordTypes);
      assertArrayEquals(new String[] {"骑兵", "大刀", "说客", "盾牌"}, BattleScene.unitNames);
   }

   @Test
   public void skillChoiceFillsItsSlotThenYesStartsTheBattleAndNoGoesBack() throws Exception {
      Play.start();
      // Zeroed charms leave a single skill slot, so the first pick fills it and the yes/no
      // question follows.
      RecordStorage.save("zgzb_charm", new byte[3]);
      Settings.helpEnabled = true;
      BattleScene.playerSwordTypes = new int[] {1, 2, 3, 4};
      CountrySelectScreen.attackOrder.clear();
      CountrySelectScreen.attackOrder.add(0);
      CountrySelectScreen.attackOrder.add(8);
      SkillSelectScreen skills = (SkillSelectScreen) Play.to(6);
      keys(RIGHT);
      assertEquals("the tip takes the key", 0, i(skills, "selectedIndex"));
      // Rows hold 4 skills: three DOWNs go 0, 4, 8, 12. Index 12 is on the last row, so DOWN stays
      // there, and RIGHT stops at 14, the last item.
      times(3, DOWN);
      assertEquals(12, i(skills, "selectedIndex"));
      keys(DOWN);
      assertEquals(12, i(skills, "selectedIndex"));
      times(3, RIGHT);
      assertEquals(14, i(skills, "selectedIndex"));
      keys(OK);
      // Index 14 stores skill 15: skill ids are index + 1.
      assertArrayEquals(new int[] {15}, (int[]) Play.get(skills, "skills"));
      keys(DOWN, OK);
      // DOWN picks no, which returns to the unit choice.
      assertTrue(Play.canvas.getCurrentState() instanceof ShopScreen);
      Play.to(6);
      keys(RIGHT, OK, OK);
      assertTrue(Play.canvas.getCurrentState() instanceof BattleScene);
      assertArrayEquals(new int[] {1}, BattleScene.skillSlots);
   }
}

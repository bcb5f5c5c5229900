package game;

import javax.microedition.lcdui.Graphics;

/**
 * The active weather of a battle. It only draws itself; its rules stand in
 * BattleScene.computeDamage and applySkillModifier.
 */
public interface Skill {

   void render(Graphics g);
}

package game;

import javax.microedition.lcdui.Graphics;

/**
 * A battle effect. BattleScene places it, updates it once a frame until it reports finished, and
 * renders it over the units.
 */
public abstract class Effect {

   public abstract void setPosition(int x, int y);

   public abstract void update();

   public abstract boolean isFinished();

   public abstract void render(Graphics g);
}

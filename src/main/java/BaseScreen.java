/*
 * Contract for a screen that is reset, updated, ticked and painted.
 */
import javax.microedition.lcdui.Graphics;

public abstract class BaseScreen
{
  public abstract void reset();

  public abstract void update();

  public abstract void tick();

  public abstract void paint(Graphics g);
}

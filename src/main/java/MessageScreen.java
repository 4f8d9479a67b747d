/*
 * A screen that takes an SMS purchase through a confirm, send and result flow, one step per state
 * value. update moves between states on key presses (masks 32 and 64) and scrolls while keys are
 * held. tick runs the timed steps: a short wait before sendSms, then polling SmsPurchase.dirty.
 * Each move sets the message index through setResultMessage, and paint draws
 * SmsPurchase.getMessages() with labels for the current state.
 */
import javax.microedition.lcdui.Graphics;

public final class MessageScreen extends BaseScreen
{
  /**
   * Step values: 0 first prompt, 6 second confirmation, 2 sending, 3 sent, 4 send failed, 1 cancel
   * pending; in update, 5 ignores all input.
   */
  private byte state;
  /**
   * Counts ticks within states 2 and 3; it is zeroed on each transition so every wait starts
   * fresh.
   */
  private int timer;
  /**
   * Pixel offset added to each text line's y; 0 shows the top of the text and values go negative
   * as the text scrolls down.
   */
  private short scrollY;

  public final void reset()
  {
    this.state = 0;
    this.timer = 0;
    this.scrollY = 0;
    SmsPurchase.instance.setResultMessage(0);
  }

  public final void update()
  {
    switch (this.state)
    {
    case 0:
      // Key 32 on the first prompt only moves to confirmation with message 1, so sending takes two
      // presses of key 32.
      if (GameScreen.isKeyPressed(32))
      {
        this.state = 6;
        this.scrollY = 0;
        SmsPurchase.instance.setResultMessage(1);
        this.timer = 0;
        GameScreen.clearKeys();
        return;
      }
      // State 1 does nothing in update; the next tick calls activate(false).
      if (GameScreen.isKeyPressed(64))
      {
        this.state = 1;
        this.scrollY = 0;
        GameScreen.clearKeys();
        return;
      }
      // Held keys are checked after presses, so a press in the same frame wins; scrolling repeats
      // every frame while a key is held.
      if (GameScreen.isKeyDown(32772))
      {
        scrollUp();
        return;
      }
      if (GameScreen.isKeyDown(262152))
      {
        scrollDown();
        return;
      }
      break;
    case 6:
      if (GameScreen.isKeyPressed(32))
      {
        this.state = 2;
        this.scrollY = 0;
        this.timer = 0;
        GameScreen.clearKeys();
        return;
      }
      if (GameScreen.isKeyPressed(64))
      {
        this.state = 0;
        this.scrollY = 0;
        SmsPurchase.instance.setResultMessage(0);
        GameScreen.clearKeys();
        return;
      }
      if (GameScreen.isKeyDown(32772))
      {
        scrollUp();
        return;
      }
      if (GameScreen.isKeyDown(262152))
      {
        scrollDown();
        return;
      }
      break;
    case 4:
      if (GameScreen.isKeyPressed(32))
      {
        this.state = 0;
        this.scrollY = 0;
        this.timer = 0;
        GameScreen.clearKeys();
        SmsPurchase.instance.setResultMessage(0);
        return;
      }
      // The state does not change here; activate(false) is called on every frame that key 64
      // registers as pressed.
      if (GameScreen.isKeyPressed(64))
      {
        SmsPurchase.instance.activate(false);
        return;
      }
      break;
    case 5:
      return;
    case 3:
      // Key 32 in the sent state calls activate(true), returns the game to state (10, 10) and
      // notifies the owner once.
      if (GameScreen.isKeyPressed(32))
      {
        SmsPurchase.instance.activate(true);
        this.scrollY = 0;
        this.timer = 0;
        GameScreen.clearKeys();
        GameScreen.getInstance().setState(10, 10, null);
        if (SmsPurchase.owner != null)
        {
          SmsPurchase.owner.onPurchaseFinished();
          SmsPurchase.owner = null;
          return;
        }
      }
      break;
    case 1:
    case 2:
    }
  }

  public final void tick()
  {
    boolean canSend = false;
    switch (this.state)
    {
    case 1:
      SmsPurchase.instance.activate(false);
      return;
    case 3:
      // The timer reaches 31 before the check fires and then resets, so dirty is polled once every
      // 31 ticks.
      this.timer += 1;
      if (this.timer > 30)
      {
        canSend = SmsPurchase.instance.dirty;
        // A clear dirty flag sends the screen back to the first prompt; while it stays set, the
        // screen waits in the sent state.
        if (!canSend)
        {
          this.state = 0;
          this.scrollY = 0;
        }
        this.timer = 0;
      }
      return;
    case 2:
      this.timer += 1;
      // After 20 ticks of showing the sending text, sendSms is called; resetting the timer keeps
      // it to one call per entry into state 2.
      if (this.timer == 20)
      {
        if (SmsPurchase.instance.sendSms())
        {
          this.state = 3;
          this.scrollY = 0;
          SmsPurchase.instance.setResultMessage(2);
        }
        else
        {
          this.state = 4;
          this.scrollY = 0;
          SmsPurchase.instance.setResultMessage(3);
        }
        this.timer = 0;
        return;
      }
      break;
    }
  }

  public final void paint(Graphics g)
  {
    g.setColor(3355494);
    g.fillRect(0, 0, 360, 360);
    String[] msgLines;
    switch (this.state)
    {
    case 0:
    case 6:
    case 3:
    case 4:
      msgLines = SmsPurchase.getMessages();
      // The clip leaves two text lines at the bottom for the soft-key labels, so scrolled text
      // never overdraws them.
      g.setClip(0, 0, 360, 360 - GameScreen.lineHeight * 2);
      // Centers the block vertically: with lineHeight 20 and 10 lines, the start is (360 - 200) /
      // 2 = 80. With 20 lines the value is negative, so it is clamped to 0 and the text starts at
      // the top.
      int msgStartY = (360 - msgLines.length * GameScreen.lineHeight) / 2;
      if (msgStartY < 0)
      {
        msgStartY = 0;
      }
      g.setColor(16777215);
      int l = 0;
      while (l < msgLines.length)
      {
        g.drawString(msgLines[l], 3, msgStartY + GameScreen.lineHeight * l + this.scrollY, 20);
        l++;
      }
      g.setClip(0, 0, 360, 360);
      break;
    default:
      break;
    }
    if (this.state == 0)
    {
      g.setColor(16763904);
      // Anchor 36 is BOTTOM|LEFT and anchor 40 is BOTTOM|RIGHT, so labels sit in the bottom
      // corners.
      g.drawString("OK", 2, 358, 36);
      g.drawString("Quay v\u1ec1 ", 358, 358, 40);
      return;
    }
    if (this.state == 6)
    {
      g.setColor(16763904);
      g.drawString("OK", 2, 358, 36);
      g.drawString("Quay v\u1ec1 ", 358, 358, 40);
      return;
    }
    if (this.state == 2)
    {
      g.setColor(16777215);
      // Anchor 17 is TOP|HCENTER, which centers the text on x 180.
      g.drawString("\u0110ang g\u1eedi tin", 180, 160, 17);
      return;
    }
    if (this.state == 3)
    {
      g.setColor(16763904);
      g.drawString("OK", 2, 358, 36);
      return;
    }
    if (this.state == 4)
    {
      g.setColor(16763904);
      g.drawString("G\u1eedi l\u1ea1i ", 2, 358, 36);
      g.drawString("Quay v\u1ec1 ", 358, 358, 40);
      return;
    }
  }

  private void scrollUp()
  {
    // Moving up adds to the offset; clamping at 0 stops the first line from dropping below its
    // start position.
    this.scrollY += GameScreen.lineHeight;
    if (this.scrollY > 0)
    {
      this.scrollY = 0;
    }
  }

  // Scrolls down, undoing the step when the text would leave the area above the soft-key bar
  private void scrollDown()
  {
    int lineCount = SmsPurchase.getMessages().length;
    this.scrollY -= GameScreen.lineHeight;
    // Example with lineHeight 20 and 10 lines: one step down gives -20, and -20 + 200 + 60 = 240 <
    // 360, so the step is undone and short text stays put.
    if (this.scrollY + lineCount * GameScreen.lineHeight + GameScreen.lineHeight * 3 < 360)
    {
      this.scrollY += GameScreen.lineHeight;
    }
  }
}

/*
 * Runs in name order. a boots, checks the canvas is current, and checks that down moves the offer.
 * b pauses and shows a key does nothing while the loop is stopped, then shows another screen and
 * returns through showScreen(0, null). Down works again, and back then quits and removes the
 * MIDlet context.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.FixMethodOrder;
import org.microemu.MIDletBridge;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest {
	@Test
	public void a_startShowsGameScreenAndRunsFrames() {
		Game.bootNamed();
		assertSame(XConnection.gameCanvas, Game.current());
		Game.press(-2);
		assertEquals(1, Game.screen.offer);
	}

	@Test
	public void b_pauseStopsLoopUntilShownAgainAndBackQuits() {
		Game.midlet.pauseApp();
		Game.press(-2);
		Game.sleep(200);
		assertEquals(1, Game.screen.offer);
		Display.getDisplay(Game.midlet).setCurrent(new Form("call"));
		Game.sleep(200);
		Game.midlet.showScreen(0, null);
		Game.sleep(200);
		Game.press(-2);
		assertEquals(2, Game.screen.offer);
		Game.press(-7);
		assertNull(XConnection.gameCanvas);
		assertNull(MIDletBridge.getMIDletContext(Game.midlet));
	}
}

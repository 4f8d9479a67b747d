/*
 * Drives the purchase screen end to end, with SmsBilling.paid deciding whether a send succeeds.
 * sendAndWaitFor presses OK twice and waits for the first message line to start with the expected
 * result. It covers a failed send, retry and back, a paid send, cancelling, each offer's number
 * and text, and MenuActions rewards.
 */
import static org.junit.Assert.*;

import javay.microedition.in.SmsBilling;

import org.junit.BeforeClass;
import org.junit.Test;

public class PurchaseTest {
	static final int OK = -6, BACK = -7, DOWN = -2;
	static int finished;
	static Level owner = new Level() {
		public void onPurchaseFinished() {
			finished++;
		}
	};

	@BeforeClass
	public static void boot() {
		Game.bootNamed();
	}

	static void sendAndWaitFor(String result) {
		// Cleared first, so a later assertNull proves that no SMS went out.
		SmsBilling.address = null;
		Game.press(OK);
		Game.press(OK);
		Game.waitFor(() -> SmsPurchase.getMessages()[0].startsWith(result));
	}

	@Test
	public void unpaidSendFailsThenRetryAndBackReturnToPlay() {
		Game.screen.offer = 0;
		Game.press(OK);
		assertEquals(GameScreen.STATE_SMS, Game.screen.state);
		sendAndWaitFor("mua v\u1eadt ph\u1ea9m th\u1ea5t b\u1ea1i");
		assertEquals("sms://9000", SmsBilling.address);
		assertEquals("MJC BTC", SmsBilling.text);
		Game.press(OK);
		// After a failure, OK brings back the offer's own text.
		assertTrue(MenuActions.table[0][2].startsWith(SmsPurchase.getMessages()[0]));
		sendAndWaitFor("mua v\u1eadt ph\u1ea9m th\u1ea5t b\u1ea1i");
		assertEquals("sms://9000", SmsBilling.address);
		Game.press(BACK);
		assertEquals(10, Game.screen.state);
	}

	@Test
	public void paidSendRewardsCallsOwnerOnceAndIsCounted() {
		SmsBilling.paid = true;
		finished = 0;
		Game.screen.setState(GameScreen.STATE_SMS, 1, owner);
		sendAndWaitFor("Mua v\u1eadt ph\u1ea9m th\u00e0nh c\u00f4ng");
		// Reset at once, so later tests send unpaid.
		SmsBilling.paid = false;
		Game.press(OK);
		assertEquals(30000, GameScreen.money);
		assertEquals(10, Game.screen.state);
		assertEquals(1, finished);
		assertTrue(new SmsPurchase().hasEnoughCount(1, 1));
		assertFalse(new SmsPurchase().hasEnoughCount(1, 2));

		Game.screen.setState(GameScreen.STATE_SMS, 4, owner);
		// With true, the purchase completes without an SMS, as the null address after it shows.
		SmsPurchase.instance.setItem(4, true);
		sendAndWaitFor("Mua v\u1eadt ph\u1ea9m th\u00e0nh c\u00f4ng");
		assertNull(SmsBilling.address);
		Game.press(OK);
		assertEquals(1, GameScreen.itemCounts[42]);
	}

	@Test
	public void cancelOfOffer3ReturnsToPlay() {
		Game.screen.offer = 0;
		Game.press(DOWN);
		Game.press(DOWN);
		// Three presses of down from offer 0 select offer 3.
		Game.press(DOWN);
		Game.press(OK);
		assertEquals(GameScreen.STATE_SMS, Game.screen.state);
		Game.press(BACK);
		assertEquals(10, Game.screen.state);
	}

	@Test
	public void offer2SendsItsOwnNumberAndTextAndFailsToState4() {
		finished = 0;
		Game.screen.setState(GameScreen.STATE_SMS, 2, owner);
		String[] lines = SmsPurchase.getMessages();
		assertTrue(lines.length > 1);
		for (int i = 0; i < lines.length; i++) {
			assertTrue(GameScreen.textFont.stringWidth(lines[i]) <= 358);
		}
		sendAndWaitFor("mua v\u1eadt ph\u1ea9m th\u1ea5t b\u1ea1i");
		assertEquals("sms://9001", SmsBilling.address);
		assertEquals("MJC BTA", SmsBilling.text);
		Game.press(BACK);
		// Failing offer 2 and pressing back goes to state 4, calls the owner once and clears the
		// owner.
		assertEquals(4, Game.screen.state);
		assertEquals(1, finished);
		assertNull(SmsPurchase.owner);
	}

	@Test
	public void rewardsAndFailureStatesPerOffer() {
		MenuActions.handleAction((byte) 5, true);
		assertEquals(1, GameScreen.itemCounts[43]);
		Level.player.life = 0;
		MenuActions.handleAction((byte) 6, true);
		assertEquals(Level.player.maxLife, Level.player.life);
		SmsPurchase.owner = owner;
		finished = 0;
		MenuActions.handleAction((byte) 6, false);
		assertEquals(34, Game.screen.state);
		assertEquals(1, finished);
		// Back to play, so the next test starts from there.
		Game.screen.setState(10, 10, null);
	}
}

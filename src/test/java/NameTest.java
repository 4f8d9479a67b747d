/*
 * Checks the name form. An empty answer leaves the same form up with no name. A real name reaches
 * both GameScreen and XConnection, and play then takes keys. A form opened for another Level calls
 * that Level's onNameInput once.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Form;

import org.junit.Test;

public class NameTest {
	@Test
	public void emptyNameIsRefusedAndANameReachesCallerAndGame() {
		Game.boot();
		Form form = (Form) Game.current();
		Game.answerName("");
		assertSame(form, Game.current());
		assertEquals("", GameScreen.playerName);

		Game.answerName("Minh");
		assertEquals("Minh", GameScreen.playerName);
		assertEquals("Minh", XConnection.playerName);
		Game.waitFor(() -> Game.current() == Game.screen);
		Game.press(-2);
		assertEquals(1, Game.screen.offer);

		final int[] calls = {0};
		Game.midlet.showScreen(1, new Level() {
			public void onNameInput() {
				calls[0]++;
			}
		});
		Game.answerName("Lan");
		assertEquals(1, calls[0]);
		assertEquals("Lan", GameScreen.playerName);
	}
}

/*
 * Timing helpers for tests that run the MIDlet headless at 360×380. boot waits for the GameScreen,
 * then for the name Form; bootNamed also answers it and waits for the canvas to be current again.
 * waitFor polls every 50 ms up to 100 times, about five seconds, then fails. press sends a press
 * and a release together, relying on keysNew to keep the press until the loop latches it.
 */
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.microemu.app.Headless;

/** Test helper: boots the real MIDlet in headless MicroEmulator and drives it through its keys. */
public class Game {
	static XConnection midlet;
	static GameScreen screen;

	/** Starts the game and answers the name form that its first frame opens. */
	static void boot() {
		Headless.main(new String[] {"--usesystemclassloader", "--resizableDevice", "360", "380", "XConnection"});
		waitFor(() -> GameScreen.getInstance() != null);
		screen = GameScreen.getInstance();
		midlet = screen.midlet;
		waitFor(() -> current() instanceof Form);
	}

	static void bootNamed() {
		boot();
		answerName("An");
		waitFor(() -> current() == screen);
	}

	static Displayable current() {
		return Display.getDisplay(midlet).getCurrent();
	}

	static void answerName(String name) {
		waitFor(() -> current() instanceof Form);
		Form form = (Form) current();
		((TextField) form.get(0)).setString(name);
		// Submits the form through the midlet's OK command, as a user would.
		midlet.commandAction(midlet.okCommand, form);
	}

	static void press(int keyCode) {
		screen.keyPressed(keyCode);
		screen.keyReleased(keyCode);
		// 150 ms covers three 50 ms frames, so the frame that handles the key has run before the
		// test checks.
		sleep(150);
	}

	static void waitFor(BooleanSupplier condition) {
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			sleep(50);
		}
		if (!condition.getAsBoolean()) {
			throw new AssertionError("timed out");
		}
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}
}

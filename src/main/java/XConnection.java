/*
 * MIDlet entry point that creates the GameScreen and shows it. On request, it swaps in a
 * name-entry form. The form's OK command stores the name, notifies the waiting Level, passes the
 * name to GameScreen and returns to the canvas.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDletStateChangeException;

import lib.Display;
import lib.Form;
import lib.MIDlet;

public class XConnection extends MIDlet implements CommandListener{
	public static GameScreen gameCanvas;
	public Command okCommand;
	private static TextField nameField;
	public static String playerName;
	public Level nameCallback;

	static {
		Static.regClass(5);
		cinitclone();
	}

	public XConnection() {
		gameCanvas = new GameScreen(this);
		showScreen(0, null);
	}

	public final void showScreen(int scr, Level callback) {
		// Any value other than 0 opens the name form and stores the callback.
		if (scr==0) {
			Display.getDisplay(this).setCurrent(gameCanvas);
		}else {
			//nhap name
			GameScreen.beforeNameInput();
			this.nameCallback=callback;
			Form f = new Form("\u8bf7\u8f93\u5165\u540d\u5b57");
			f.setCommandListener(this);
			// Input is limited to 6 characters.
			nameField = new TextField("\u540d\u5b57", "Dopey", 6, TextField.ANY);
			okCommand = new Command("\u786e\u5b9a", Command.SCREEN, 1);
			f.append(nameField);
			f.addCommand(okCommand);
			Display.getDisplay(this).setCurrent(f);
		}
	}

	public void destroyApp(boolean unconditional) throws MIDletStateChangeException {

	}

	public void pauseApp() {
		// Forwards the pause to the canvas.
		gameCanvas.hideNotify();
	}

	public void startApp() throws MIDletStateChangeException {
	}

	public final void quit() {
		gameCanvas = null;
		notifyDestroyed();
	}

	public void commandAction(Command c, Displayable d) {
		if (c == okCommand) {
			String name = nameField.getString();
			// Empty input leaves the form on screen.
			if (name == null || name.equals("")) {
				return;
			}
			nameField=null;
			okCommand = null;
			playerName = name; 
			// The callback runs before its reference is cleared and before GameScreen receives the
			// name.
			nameCallback.onNameInput();
			nameCallback=null;
			GameScreen.playerName = playerName;
			
			
			GameScreen.afterNameInput();
			gameCanvas.resumeAfterInput();
			showScreen(0,null);
		}
	}

	/**
	 * Gives playerName a non-null starting value before any input; Static reaches this through id
	 * 5.
	 */
	public static void cinitclone() {
		playerName = "";
	}

	public static void clears() {
		gameCanvas=null;

		nameField=null;
		playerName=null;

	}

}

package lib;

/**
 * Stand-in for the runtime layer's Display, which no registry serves:
 * hands on to the MIDlet's MIDP Display.
 */
public class Display {
	public static javax.microedition.lcdui.Display getDisplay(MIDlet midlet) {
		return javax.microedition.lcdui.Display.getDisplay(midlet);
	}
}

/*
 * Full-screen canvas that owns the game loop, the shared static game state and a stack of dialogs.
 * start() launches a thread that wakes every 50 ms and latches the keys gathered by keyPressed. It
 * then either drives the SMS purchase screen (state 20) or the offer list, and repaints. The loop
 * stops when loop is set to null, which the thread notices after its next sleep; start creates a
 * thread only while loop is null. paint draws the main view only while no dialog hides it, then
 * lets each stacked dialog paint; cinitclone sets the statics and clears drops them.
 */
import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameScreen extends Canvas implements Runnable {
	// the state that runs the SMS purchase screen; 10, 4 and 34 show the play view
	public static final int STATE_SMS = 20;

	private static GameScreen instance;
	public static Font textFont;
	public static int fontHeight;
	public static int charWidth;
	public static int lineHeight;
	public static Image[] images;
	public static SpriteSheet[] sheets;
	public static int money;
	public static int[] itemCounts;
	public static int discountPercent;
	public static boolean halveBonus;
	public static String playerName;
	/**
	 * keysDown holds the bits of keys held right now; keysNew collects presses since the last
	 * frame; keysPressed is the frame's snapshot that isKeyPressed reads.
	 */
	private static int keysDown, keysPressed, keysNew;

	public XConnection midlet;
	public Dialog[] dialogs = new Dialog[8];
	public int dialogCount;
	public boolean mainVisible = true;
	/**
	 * The game starts in the play view, state 10.
	 */
	public int state = 10;
	public int offer;
	private MessageScreen messageScreen;
	private Thread loop;

	static {
		Static.regClass(4);
		// The static defaults below are set here, after the class registers its id 4.
		cinitclone();
	}

	public GameScreen(XConnection midlet) {
		instance = this;
		this.midlet = midlet;
		setFullScreenMode(true);
		// SmsPurchase.instance and Level.player must exist before start(), because the first frame
		// can use both.
		SmsPurchase.instance = new SmsPurchase();
		Level.player = new Level();
		messageScreen = new MessageScreen();
		// Started last, so the loop thread sees every field already set.
		start();
	}

	public static GameScreen getInstance() {
		return instance;
	}

	/**
	 * Synchronized so two callers cannot both see a null loop and start two threads.
	 */
	private synchronized void start() {
		if (loop == null) {
			loop = new Thread(this);
			loop.start();
		}
	}

	public void run() {
		for (;;) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
			}
			// hideNotify and beforeNameInput null loop, and a later start() replaces it, so an old
			// thread exits after at most one more sleep.
			if (loop != Thread.currentThread()) {
				return;
			}
			// Each press counts for exactly one frame: it is copied out and keysNew is emptied, so
			// the next frame does not see it again.
			keysPressed = keysNew;
			keysNew = 0;
			if (state == STATE_SMS) {
				messageScreen.update();
				messageScreen.tick();
			} else {
				updatePlay();
			}
			repaint();
		}
	}

	public final void setState(int state, int sub, Level owner) {
		this.state = state;
		if (state == STATE_SMS) {
			SmsPurchase.owner = owner;
			SmsPurchase.instance.setItem(sub, false);
			messageScreen.reset();
		}
	}

	// play view: up/down choose the offer, OK opens its purchase, back quits
	private void updatePlay() {
		// While no name is set, each frame asks the midlet for screen 1 with the player Level and
		// skips key handling.
		if (playerName.length() == 0) {
			midlet.showScreen(1, Level.player);
			return;
		}
		int n = MenuActions.table.length;
		if (isKeyPressed(4)) {
			// Adding n - 1 keeps the value non-negative, so up wraps around; with 7 offers, up
			// from offer 0 gives (0 + 6) % 7 = 6.
			offer = (offer + n - 1) % n;
		}
		if (isKeyPressed(8)) {
			offer = (offer + 1) % n;
		}
		// OK wins over back when both arrive in the same frame.
		if (isKeyPressed(32)) {
			setState(STATE_SMS, offer, Level.player);
		} else if (isKeyPressed(64)) {
			midlet.quit();
		}
	}

	protected void paint(Graphics g) {
		if (mainVisible) {
			g.setColor(0);
			// Clears the fixed 360×380 area the main view uses before drawing it.
			g.fillRect(0, 0, 360, 380);
			if (state == STATE_SMS) {
				messageScreen.paint(g);
			} else {
				paintPlay(g);
			}
		}
		// Dialogs paint after the main view, so they appear on top; paintIfVisible lets the hidden
		// lower ones be skipped.
		for (int i = 0; i < dialogCount; i++) {
			dialogs[i].paintIfVisible(g);
		}
	}

	private void paintPlay(Graphics g) {
		g.setColor(0xffffff);
		// Anchors are Graphics constants: 20 is TOP|LEFT, 24 TOP|RIGHT, 36 BOTTOM|LEFT and 40
		// BOTTOM|RIGHT.
		drawString(g, playerName, 3, 3, 20);
		drawString(g, "Ti\u1ec1n: " + money, 357, 3, 24);
		// The offer's text is wrapped to 354 px with '^' as a forced break; the lines start two
		// rows below the header, and only the first line gets the one-based offer number.
		String[] text = wrapText(MenuActions.table[offer][2], textFont, 354, '^', false);
		for (int i = 0; i < text.length; i++) {
			drawString(g, (i == 0 ? (offer + 1) + ". " : "") + text[i], 3, 3 + lineHeight * (i + 2), 20);
		}
		g.setColor(16763904);
		drawString(g, "OK", 2, 378, 36);
		drawString(g, "Tho\u00e1t", 358, 378, 40);
	}

	// keys: 32 OK (left soft key, fire), 64 back (right soft key), 4 up, 8 down, 32768 key 2, 262144 key 8
	private int keyBit(int code) {
		// Raw soft-key and digit codes are checked first; any other key goes through
		// getGameAction, and a key with no mapping gives 0, so it sets no bit.
		if (code == -6) {
			return 32;
		}
		if (code == -7) {
			return 64;
		}
		if (code == KEY_NUM2) {
			return 32768;
		}
		if (code == KEY_NUM8) {
			return 262144;
		}
		int action = getGameAction(code);
		return action == UP ? 4 : action == DOWN ? 8 : action == FIRE ? 32 : 0;
	}

	protected void keyPressed(int code) {
		int bit = keyBit(code);
		keysDown |= bit;
		keysNew |= bit;
	}

	protected void keyReleased(int code) {
		// Releasing a key clears only the held bit; keysNew keeps the press, so a key pressed and
		// released within one frame is still seen.
		keysDown &= ~keyBit(code);
	}

	// pressed since the last frame
	public static boolean isKeyPressed(int mask) {
		return (keysPressed & mask) != 0;
	}

	/**
	 * Reads the held state, which does not depend on the per-frame latch.
	 */
	public static boolean isKeyDown(int mask) {
		return (keysDown & mask) != 0;
	}

	public static void clearKeys() {
		keysDown = 0;
		keysPressed = 0;
		keysNew = 0;
	}

	public static void drawString(Graphics g, String s, int x, int y, int anchor) {
		g.setFont(textFont);
		g.drawString(s, x, y, anchor);
	}

	// lines no wider than width, always broken at breakChar
	public static String[] wrapText(String text, Font font, int width, char breakChar, boolean flag) {
		// Each line runs from start up to a break. When start..i no longer fits, it breaks at the
		// last space after start, skipping that space, or else just before i. For example, if the
		// font fits five characters, "aa bbbb" overflows at i = 5, space = 2, so "aa" is emitted
		// and "bbbb" follows. A character is never tested alone (i > start), so one glyph wider
		// than width still gets its own line.
		Vector lines = new Vector();
		int start = 0, space = -1;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == breakChar) {
				lines.addElement(text.substring(start, i));
				start = i + 1;
			} else if (i > start && font.substringWidth(text, start, i + 1 - start) > width) {
				int end = space > start ? space : i;
				lines.addElement(text.substring(start, end));
				start = space > start ? space + 1 : i;
			}
			if (c == ' ') {
				space = i;
			}
		}
		// The tail is always added, so empty text gives one empty line and a trailing breakChar
		// gives a final empty line.
		lines.addElement(text.substring(start));
		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}

	// sheet id from the jar, once, with the images its index table names
	public static void loadResource(int id) {
		// Each sheet id is loaded once; a failed load leaves the slot null, so a later call tries
		// again.
		if (sheets[id] != null) {
			return;
		}
		try {
			DataInputStream dis = new DataInputStream(GameScreen.class.getResourceAsStream("/" + id + ".bin"));
			SpriteSheet sheet = new SpriteSheet();
			sheet.load(dis);
			dis.close();
			// Images are cached by id in the shared images array, so an image named by several
			// sheets is loaded only once.
			for (int i = 0; i < sheet.indexTable.length; i++) {
				int img = sheet.indexTable[i];
				if (images[img] == null) {
					images[img] = loadImage(img);
				}
			}
			// The sheet is stored only after its images are in place.
			sheets[id] = sheet;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static Image loadImage(int id) {
		try {
			return Image.createImage("/" + id + ".png");
		} catch (Exception e) {
			return Image.createImage(1, 1); // blank placeholder where the art is missing
		}
	}

	// shows d over the game, hiding the dialog under it or the main view
	public final void showDialog(Dialog d) {
		// Only the top dialog stays visible, and the first one also hides the main view; dialogs
		// has room for 8 entries.
		if (dialogCount > 0) {
			dialogs[dialogCount - 1].visible = false;
		} else {
			mainVisible = false;
		}
		dialogs[dialogCount++] = d;
		d.visible = true;
		d.onShow();
		requestRepaint();
	}

	public final void removeDialog(Dialog d) {
		for (int i = 0; i < dialogCount; i++) {
			if (dialogs[i] == d) {
				// Later dialogs shift down one place, keeping their order; a dialog not in the
				// stack is ignored.
				System.arraycopy(dialogs, i + 1, dialogs, i, dialogCount - i - 1);
				dialogs[--dialogCount] = null;
				return;
			}
		}
	}

	public final void requestRepaint() {
		repaint();
	}

	public static void addItem(int id, int count, boolean flag) {
		// id must be below 64, the size of itemCounts.
		itemCounts[id] += count;
	}

	// the loop stops while the name form is up
	public static void beforeNameInput() {
		// Nulling loop makes the thread exit after its current sleep; resumeAfterInput calls
		// start() to run it again.
		instance.loop = null;
	}

	public static void afterNameInput() {
		// Drops any held or pending key bits before play resumes.
		clearKeys();
	}

	public final void resumeAfterInput() {
		start();
	}

	protected void showNotify() {
		start();
	}

	protected void hideNotify() {
		// Stops the loop and forgets held keys, so no key stays down while the canvas is hidden.
		loop = null;
		clearKeys();
	}

	public static void cinitclone() {
		textFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
		fontHeight = textFont.getHeight();
		// The width of 'W' is kept for layout, and each text row is two pixels taller than the
		// font.
		charWidth = textFont.charWidth('W');
		lineHeight = fontHeight + 2;
		// These sizes cap the ids: 256 images, 64 sheets and 64 item counts.
		images = new Image[256];
		sheets = new SpriteSheet[64];
		itemCounts = new int[64];
		money = 0;
		discountPercent = 0;
		halveBonus = false;
		// An empty name is what makes the first frame open the name screen.
		playerName = "";
	}

	public static void clears() {
		// After this, the statics are null until cinitclone runs again.
		instance = null;
		textFont = null;
		images = null;
		sheets = null;
		itemCounts = null;
		playerName = null;
	}
}

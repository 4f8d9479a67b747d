/*
 * Holds a dialog box drawn over a GameScreen. The constructor stores its geometry, loads resource
 * 55 into a Level model and asks for a repaint. The button helpers place white captions relative
 * to the model's current frame size and restore the caller's color afterwards. paintIfVisible and
 * close handle visibility and the shared clip.
 */
import javax.microedition.lcdui.Graphics;

public class Dialog {

	public GameScreen gameScreen;
	public short posX;
	public short posY;
	public short width;
	public short height;
	public short selected;
	public short flags;
	public boolean visible=true;
	public Level model;


	/**
	 * Horizontal inset added to every button caption's x position.
	 */
	public int padding = 5;

	public Dialog(GameScreen gs, String title, int x, int y, int w, int h) {
		
		// Coordinates are narrowed to short, so values outside -32768..32767 wrap.
		posX = (short) x;
		posY = (short) y;
		width = (short) w;
		height = (short) h;
		this.gameScreen = gs;

		init();

		this.gameScreen.requestRepaint();
	}

	/**
	 * When called from the constructor, model is still null, so a fresh Level is built from
	 * resource 55.
	 */
	private final void init() {
		GameScreen.loadResource(55);
		if (model == null) {
			model = new Level();
			this.model.load(0, 55, 0);
		}
	}

	/**
	 * chieu rong khung hien tai
	 */
	public final int getFrameWidth() {
		// Each sequence owns five frameFlags entries, and entry 1 is the width, masked to 0..255;
		// sequence 3 reads index 16.
		return (model.sheet.frameFlags[1 + model.getSequence() * 5] & 0xff);
	}

	public final int getFrameHeight() {
		return (model.sheet.frameFlags[2 + model.getSequence() * 5] & 0xff);
	}

	public final void drawOkButton(Graphics g) {
		// The caption row sits one font height plus 4 pixels above the frame bottom: with posY
		// 100, frame height 80 and fontHeight 16 the row is at 160 and the text at 165.
		drawOkButtonAt(g, posY + getFrameHeight() - GameScreen.fontHeight - 4);
	}

	public final void drawSkipButton(Graphics g) {
		drawSkipButtonAt(g, posY + getFrameHeight() - GameScreen.fontHeight - 4);
	}

	public final void drawCloseButton(Graphics g) {
		drawCloseButtonAt(g, posY + getFrameHeight() - GameScreen.fontHeight - 4);
	}

	public final void drawBackButton(Graphics g) {
		drawBackButtonAt(g, posY + getFrameHeight() - GameScreen.fontHeight - 4);
	}

	public final void drawSkipButtonAlt(Graphics g) {
		drawSkipButtonAtAlt(g, posY + getFrameHeight() - GameScreen.fontHeight - 4);
	}

	public final void drawOkButtonAt(Graphics g, int y) {
		int gColor = g.getColor();
		g.setColor(0xffffff);
		GameScreen.drawString(g, "OK", posX + 4 + padding, y + 5, 0);
		g.setColor(gColor);
	}

	public final void drawSkipButtonAt(Graphics g, int y) {
		int gColor = g.getColor();
		g.setColor(0xffffff);
		// The caption is right-aligned from the frame's right edge, backed off by two character
		// widths plus padding.
		GameScreen.drawString(g, "B\u1ecf qua ", posX + getFrameWidth() - 10 - GameScreen.charWidth * 2 - padding, y + 5, 0);
		g.setColor(gColor);
	}

	public final void drawCloseButtonAt(Graphics g, int y) {
		int gColor = g.getColor();
		g.setColor(0xffffff);
		GameScreen.drawString(g, "\u0110\u00f3ng", posX + getFrameWidth() - 3 - GameScreen.charWidth * 2 - padding, y + 5, 0);
		g.setColor(gColor);
	}

	public final void drawBackButtonAt(Graphics g, int y) {
		int gColor = g.getColor();
		g.setColor(0xffffff);
		GameScreen.drawString(g, "Quay v\u1ec1 ", posX + getFrameWidth() - 3 - GameScreen.charWidth * 3 - padding, y + 5, 0);
		g.setColor(gColor);
	}

	public final void drawSkipButtonAtAlt(Graphics g, int y) {
		int gColor = g.getColor();
		g.setColor(0xffffff);
		GameScreen.drawString(g, "B\u1ecf qua ", posX + getFrameWidth() - 10 - GameScreen.charWidth * 2 - padding, y + 5, 0);
		g.setColor(gColor);
	}

	/**
	 * Only a visible dialog paints, but the clip is reset to the full 360 by 380 area either way,
	 * so a clip left by paintContent does not carry into later drawing.
	 */
	public final void paintIfVisible(Graphics g) {
		if (this.visible) {
			paintContent(g);
		}
		g.setClip(0, 0, 360, 380);
	}

	/**
	 * Empty in this class; subclasses may override it to draw their content.
	 */
	public void paintContent(Graphics g) {
	}

	public void onShow() {

	}

	/**
	 * After removal, the last remaining dialog is made visible again, or the main screen if none
	 * remain, and a repaint is requested.
	 */
	public final void close() {
		gameScreen.removeDialog(this);
		if (this.gameScreen.dialogCount > 0) {
			this.gameScreen.dialogs[this.gameScreen.dialogCount - 1].visible = true;
		} else {
			this.gameScreen.mainVisible = true;
		}
		this.gameScreen.requestRepaint();
	}

	public void onResult(String code, short type) {

	}


}

public class Level {
	public static Level player;
	public SpriteSheet sheet;
	public short[] imageIds;
	private int sequence;
	public int bonus;
	public int life = 100;
	public int maxLife = 100;

	static {
		// Id 1 is this class's entry in the reset registry.
		Static.regClass(1);
		cinitclone();
	}

	/**
	 * takes sheet sheetId, loaded by GameScreen.loadResource, and starts at sequence
	 */
	public final void load(int kind, int sheetId, int sequence) {
		// GameScreen.sheets[sheetId] must already be loaded, or this throws NullPointerException.
		sheet = GameScreen.sheets[sheetId];
		imageIds = new short[sheet.indexTable.length];
		for (int i = 0; i < imageIds.length; i++) {
			imageIds[i] = (short) sheet.indexTable[i];
		}
		this.sequence = sequence;
	}

	public final int getSequence() {
		return sequence;
	}

	public static boolean intersects(int x, int y, int w, int h, int x2, int y2, int w2, int h2) {
		// Edges are half-open, so rectangles that only touch do not intersect: (0,0,10,10) and
		// (10,0,5,5) give false.
		return x < x2 + w2 && x2 < x + w && y < y2 + h2 && y2 < y + h;
	}

	public final void revive() {
		life = maxLife;
	}

	// hooks of the Level that asked for the name or opened the purchase
	public void onNameInput() {
	}

	public void onPurchaseFinished() {
	}

	public static void cinitclone() {
	}

	public static void clears() {
		player = null;
	}
}

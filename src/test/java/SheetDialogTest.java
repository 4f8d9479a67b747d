/*
 * Tests SpriteSheet loading, frame advance, offset lookup and drawing on byte streams built in the
 * test, then GameScreen's dialog stack. Each sheet is drawn into a black 360×380 image, and single
 * pixels are read to check shape colours and the x flip. The dialog test stacks two dialogs. It
 * then finds the box around all non-black pixels and compares it with button positions derived
 * from the frame size and font metrics.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class SheetDialogTest {
	@BeforeClass
	public static void boot() {
		Game.bootNamed();
	}

	// one frame of a rect, a line, an arc and an image region flipped in x; one sequence of two frames
	static byte[] sheetBytes() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(1);
		out.writeByte(1); out.writeShort(1); // frame data: shorts, one frame
		out.writeByte(1); out.writeShort(1); // offsets: shorts, one command list
		out.writeByte(1); out.writeByte(0); out.writeShort(1); // commands: shorts; sequences: bytes, one
		out.writeByte(0); out.writeByte(1); // frame flags: bytes; one image id
		out.writeShort(1); out.writeShort(0); out.writeShort(1); out.writeShort(1); // rects, colours, lines, arcs
		out.writeShort(0); // index table: image 0
		short[] frame = {0, 0, 0, 4, 2};
		for (int i = 0; i < 5; i++) out.writeShort(frame[i]);
		out.writeByte(0x10);
		short[] offsetA = {1, 2, 3, 4};
		for (int i = 0; i < 4; i++) out.writeShort(offsetA[i]);
		out.writeShort(4);
		short[] commands = {0, -1, 0, 10, 10, 5, 5, 0x0FF0, 1, // red filled rect at (10,10)
			0, -3, 0, 20, 30, 10, 0, 0x000F, -0x1000, // green line (20,30)-(30,30)
			0, -4, 0, 40, 40, 10, 10, 0, 0x0FF1, // blue filled arc in (40,40,10,10)
			1, 0, 50, 50}; // image frame 0 at (50,50), flipped in x
		for (int i = 0; i < commands.length; i++) {
			// The first field of each command is written as a byte and the rest as shorts; indices
			// 0, 9, 18 and 27 are the starts of the four commands.
			if (i == 0 || i == 9 || i == 18 || i == 27) out.writeByte(commands[i]);
			else out.writeShort(commands[i]);
		}
		out.writeShort(2);
		out.writeByte(7); out.writeByte(2);
		out.writeByte(9); out.writeByte(1);
		out.writeByte(0);
		return bytes.toByteArray();
	}

	@Test
	public void spriteSheetLoadsAdvancesAndDraws() throws Exception {
		SpriteSheet sheet = new SpriteSheet();
		sheet.load(new DataInputStream(new ByteArrayInputStream(sheetBytes())));
		int[] p = {7, 0, 0, 0};
		// From 7, two advances return false and reach 9, and the third returns true on wrapping
		// back to 7.
		assertFalse(sheet.advanceFrame(p, true));
		assertFalse(sheet.advanceFrame(p, true));
		assertEquals(9, p[0]);
		assertTrue(sheet.advanceFrame(p, true));
		assertEquals(7, p[0]);
		p = new int[] {9, 0, 1, 0};
		// With false, an advance from {9, 0, 1, 0} also returns true and leaves p[2] at 1.
		assertTrue(sheet.advanceFrame(p, false));
		assertEquals(1, p[2]);
		// The expected values come from the offset table {1, 2, 3, 4} written in sheetBytes.
		assertEquals(-3, sheet.getOffsetA(0, 0, true));
		assertEquals(-1, sheet.getOffsetA(0, 2, true));
		assertEquals(1, sheet.getOffsetA(0, 0, false));

		// Slot 60 is filled directly, so level.load finds the sheet without reading the jar.
		GameScreen.sheets[60] = sheet;
		// A 4×2 image with a red column 0 and blue columns 1 to 3; drawn flipped at (50,50), red
		// lands at x 49, blue at 46 to 48, and x 45 stays black.
		GameScreen.images[0] = Image.createRGBImage(new int[] {0xffff0000, 0xff0000ff, 0xff0000ff, 0xff0000ff,
			0xffff0000, 0xff0000ff, 0xff0000ff, 0xff0000ff}, 4, 2, false);
		Level level = new Level();
		level.load(0, 60, 0);
		Image img = Image.createImage(360, 380);
		Graphics g = img.getGraphics();
		g.setColor(0);
		g.fillRect(0, 0, 360, 380);
		sheet.drawFrame(g, level, 0, 0, 0, false, false);
		// Each probe falls inside one shape: (12,12) in the 5×5 rect at (10,10), (25,30) on the
		// line, (45,45) at the centre of the arc.
		assertEquals(0xff0000, pixel(img, 12, 12));
		assertEquals(0x00ff00, pixel(img, 25, 30));
		assertEquals(0x0000ff, pixel(img, 45, 45));
		assertEquals(0xff0000, pixel(img, 49, 50));
		assertEquals(0x0000ff, pixel(img, 46, 50));
		assertEquals(0, pixel(img, 45, 50));
	}

	@Test
	public void byteCommandsKeepShapeMarkers() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(1);
		out.writeByte(0); out.writeShort(0); // no frame data
		out.writeByte(0); out.writeShort(1); // one command list
		out.writeByte(0); out.writeByte(0); out.writeShort(0); // commands: bytes; no sequences
		out.writeByte(0); out.writeByte(0); // no index table
		out.writeShort(1); out.writeShort(0); out.writeShort(0); out.writeShort(0); // one rect
		out.writeByte(0); out.writeShort(1);
		out.write(new byte[] {0, -1, 0, 10, 10, 5, 5, 15, -15}); // cyan filled rect at (10,10)
		SpriteSheet sheet = new SpriteSheet();
		sheet.load(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
		Image img = Image.createImage(360, 380);
		sheet.drawFrame(img.getGraphics(), new Level(), 0, 0, 0, false, false);
		assertEquals(0x00ffff, pixel(img, 12, 12));
	}

	static int pixel(Image img, int x, int y) {
		int[] rgb = new int[1];
		img.getRGB(rgb, 0, 1, x, y, 1, 1);
		// Alpha is masked off, so results compare as 0xRRGGBB.
		return rgb[0] & 0xffffff;
	}

	@Test
	public void dialogsStackDrawButtonsFromFrameSizeAndClose() {
		GameScreen gs = Game.screen;
		Dialog lower = new Dialog(gs, "a", 60, 100, 0, 0);
		Dialog upper = new Dialog(gs, "b", 60, 100, 0, 0) {
			public void paintContent(Graphics g) {
				drawOkButton(g);
				drawBackButton(g);
			}
		};
		assertEquals(240, upper.getFrameWidth());
		assertEquals(140, upper.getFrameHeight());
		gs.showDialog(lower);
		assertFalse(gs.mainVisible);
		gs.showDialog(upper);
		assertFalse(lower.visible);

		Image img = Image.createImage(360, 380);
		Graphics g = img.getGraphics();
		g.setColor(0);
		g.fillRect(0, 0, 360, 380);
		// The main view and the lower dialog are hidden, so the test expects every non-black pixel
		// to come from the upper dialog's two buttons.
		gs.paint(g);
		// The expected label positions are built from the dialog's x of 60, y of 100, frame size
		// 240×140 and the font metrics; the asserts allow small margins around them.
		int okX = 60 + 4 + 5, backX = 60 + 240 - 3 - GameScreen.charWidth * 3 - 5;
		int top = 100 + 140 - GameScreen.fontHeight - 4 + 5;
		int[] rgb = new int[360 * 380];
		img.getRGB(rgb, 0, 360, 0, 0, 360, 380);
		int minX = 360, maxX = 0, minY = 380, maxY = 0;
		for (int y = 0; y < 380; y++) {
			for (int x = 0; x < 360; x++) {
				if ((rgb[y * 360 + x] & 0xffffff) != 0) {
					minX = Math.min(minX, x); maxX = Math.max(maxX, x);
					minY = Math.min(minY, y); maxY = Math.max(maxY, y);
				}
			}
		}
		assertTrue(minX >= okX && minX < okX + 3);
		assertTrue(maxX >= backX && maxX < backX + GameScreen.textFont.stringWidth("Quay v\u1ec1 "));
		assertTrue(minY >= top && maxY < top + GameScreen.fontHeight);

		// Closing the top dialog shows the one below; closing the last one brings back the main
		// view.
		upper.close();
		assertEquals(1, gs.dialogCount);
		assertTrue(lower.visible);
		assertFalse(gs.mainVisible);
		lower.close();
		assertEquals(0, gs.dialogCount);
		assertTrue(gs.mainVisible);
	}
}

/*
 * Parses a binary sprite sheet and renders its frames. load reads a header of value widths and
 * counts, then frame source rectangles, then per-frame draw commands with attached rectangle,
 * color, line and arc shapes, then animation sequences with per-sequence flag bytes. advanceFrame
 * steps a caller-held animation state through a sequence. drawFrame replays one frame's commands
 * onto a 360 by 380 area with optional mirroring, using the owning Level's image table to find
 * GameScreen images.
 */
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public final class SpriteSheet {
	/**
	 * Five bytes per sequence: entry 0 is the high nibble of the sequence flag byte, and entries 1
	 * to 4 are signed bytes that stay zero unless the flag's low nibble is set.
	 */
	public byte[] frameFlags;
	/**
	 * Five values per frame: image index, source x, source y, source width, source height.
	 */
	private short[] frameData;
	/**
	 * Per drawable frame, four shorts per command: transform byte, frame-data or shape-type index,
	 * x, y.
	 */
	private short[][] commands;
	private byte[] frameCounts;
	/**
	 * Per sequence, pairs of frame index and duration in ticks.
	 */
	private short[][] sequences;
	private  short[][] offsetsA, offsetsB;
	private  short[][] rects;
	private  short[][] colorBlocks;
	private  short[][] lines;
	private  short[][] arcs;
	public  int[] indexTable;
	public int version;

	public final void load(DataInputStream dis) throws Exception {
		// doc version
		this.version = dis.readInt();
		// kieu gia tri: 0=byte, 1=short, khac=int
		int t_frame = readValue(dis, 0, true);
		// The t_ values choose the width of later fields through readValue, and the n_ values are
		// counts that size the arrays.
		int n_frame = readValue(dis, 1, true);
		int t_offsetAB = readValue(dis, 0, true);
		int n_offsetAB  = readValue(dis, 1, true);
		int t_commands = readValue(dis, 0, true);
		int t_sequence = readValue(dis, 0, true);
		int n_sequence = readValue(dis, 1, true);
		int t_frameFlags = readValue(dis, 0, true);
		int n_indexTable = readValue(dis, 0, true);
		int n_rects = readValue(dis, 1, true);
		int n_colorBlocks = readValue(dis, 1, true);
		int n_lines = readValue(dis, 1, true);
		int n_arcs = readValue(dis, 1, true);
		
		int rectCount=0,colorCount=0,lineCount=0,arcCount=0;

		rects = new short[n_rects][];
		colorBlocks = new short[n_colorBlocks][];
		lines = new short[n_lines][];
		arcs = new short[n_arcs][];
		indexTable = new int[n_indexTable];
		for (int i = 0; i < n_indexTable; i++) {
			indexTable[i] = dis.readUnsignedShort();
		}

		// read frames data
		frameData = new short[n_frame * 5];
		for (int i = 0; i < n_frame * 5; i++) {
			frameData[i] = (short) readValue(dis, t_frame, true);
		}

		commands = new short[n_offsetAB][];
		offsetsA = new short[n_offsetAB][];
		offsetsB = new short[n_offsetAB][];
		int n, data;
		// Each entry starts with a signed flag byte. If bits 4 to 11 are nonzero, four offsetsA
		// values follow; if the low nibble is nonzero, four offsetsB values follow. Any set that
		// is absent stays zero.
		for (int i = 0; i < n_offsetAB; i++) {
			data = readValue(dis, 0, false);
			offsetsA[i] = new short[4];
			offsetsB[i] = new short[4];
			if (((data >> 4) & 0xFF) > 0) {
				for (int j = 0; j < 4; j++) {
					offsetsA[i][j] = (short) readValue(dis, t_offsetAB, false);
				}
			}

			if ((data & 0xF) > 0) {
				for (int j = 0; j < 4; j++) {
					offsetsB[i][j] = (short) readValue(dis, t_offsetAB, false);
				}
			}

			n = readValue(dis, 1, true);
			commands[i] = new short[n * 4];
			for (int j = 0; j < n; j++) {
				commands[i][j * 4] = (short) readValue(dis, 0, true);
				commands[i][j * 4 + 1] = (short) readValue(dis, t_commands, false);
				commands[i][j * 4 + 2] = (short) readValue(dis, t_commands, false);
				commands[i][j * 4 + 3] = (short) readValue(dis, t_commands, false);
				// A shape command carries an extra five-value record, appended to its type's table
				// in stream order. drawFrame finds that record through the command's third value,
				// so the stream must number shapes to match. More shapes than the header count
				// overflow the array.
				if (commands[i][j * 4 + 1] == -1) {
					rects[rectCount] = new short[5];
					rects[rectCount][0] = (short) readValue(dis, t_commands, false);
					rects[rectCount][1] = (short) readValue(dis, t_commands, false);
					rects[rectCount][2] = (short) readValue(dis, t_commands, false);
					rects[rectCount][3] = (short) readValue(dis, t_commands, false);
					rects[rectCount][4] = (short) readValue(dis, t_commands, false);
					rectCount++;
				} else if (commands[i][j * 4 + 1] == -2) {
					colorBlocks[colorCount] = new short[5];
					colorBlocks[colorCount][0] = (short) readValue(dis, t_commands, false);
					colorBlocks[colorCount][1] = (short) readValue(dis, t_commands, false);
					colorBlocks[colorCount][2] = (short) readValue(dis, t_commands, false);
					colorBlocks[colorCount][3] = (short) readValue(dis, t_commands, false);
					colorBlocks[colorCount][4] = (short) readValue(dis, t_commands, false);
					colorCount++;
				} else if (commands[i][j * 4 + 1] == -3) {
					lines[lineCount] = new short[5];
					lines[lineCount][0] = (short) readValue(dis, t_commands, false);
					lines[lineCount][1] = (short) readValue(dis, t_commands, false);
					lines[lineCount][2] = (short) readValue(dis, t_commands, false);
					lines[lineCount][3] = (short) readValue(dis, t_commands, false);
					lines[lineCount][4] = (short) readValue(dis, t_commands, false);
					lineCount++;
				} else if (commands[i][j * 4 + 1] == -4) {
					arcs[arcCount] = new short[5];
					arcs[arcCount][0] = (short) readValue(dis, t_commands, false);
					arcs[arcCount][1] = (short) readValue(dis, t_commands, false);
					arcs[arcCount][2] = (short) readValue(dis, t_commands, false);
					arcs[arcCount][3] = (short) readValue(dis, t_commands, false);
					arcs[arcCount][4] = (short) readValue(dis, t_commands, false);
					arcCount++;
				}
			}
		}

		sequences = new short[n_sequence][];
		frameCounts = new byte[n_sequence];
		frameFlags = new byte[n_sequence * 5];
		for (int i = 0; i < n_sequence; i++) {
			// The frame count is read as a signed short and kept in a byte, so counts above 127
			// wrap.
			n = readValue(dis, 1, false);
			frameCounts[i] = (byte) n;
			sequences[i] = new short[n * 2];
			for (int j = 0; j < n; j++) {
				sequences[i][j * 2] = (short) readValue(dis, t_sequence, false);
				sequences[i][j * 2 + 1] = (short) readValue(dis, 0, false);
			}

			data = readValue(dis, 0, false);
			frameFlags[i * 5 + 0] = (byte) ((data & 0xF0) >> 4);

			if ((data & 0xF) != 0) {
				for (int j = 1; j < 5; j++) {
					frameFlags[i * 5 + j] = (byte) readValue(dis, t_frameFlags, false);
				}
			}
		}
	}


	/**
	 * Type 0 reads one byte, type 1 two bytes, and any other value four bytes. The unsigned flag
	 * applies only to types 0 and 1: byte 0xFF reads as 255 unsigned or -1 signed.
	 */
	private static int readValue(DataInputStream dis, int type, boolean unsigned) throws IOException {
		if (type == 0) {
			if (unsigned) {
				return dis.readUnsignedByte();
			}
			return dis.readByte();
		} else if (type == 1) {
			if (unsigned) {
				return dis.readUnsignedShort();
			}
			return dis.readShort();
		}

		return dis.readInt();
	}


	public final int getFrameImage(int sequence, int frame) {
		// The frame index is masked to 0..255.
		return sequences[sequence][(frame << 1)] & 0xFF;
	}

	/**
	 * p holds the current image, the sequence, the position in the sequence and a tick counter.
	 * Example with durations 2 and 3, tick 1 and frame 0: tick becomes 2, which is not below 2, so
	 * the position moves to 1, p[0] takes frame 1's image, the tick resets to 0, and false is
	 * returned.
	 */
	public final boolean advanceFrame(int[] p, boolean loop) {
		boolean ended = false;
		p[3]++;
		if (p[3] < sequences[p[1]][(p[2] << 1) + 1]) {
			return false;
		}

		p[2]++;

		if (p[2] > frameCounts[p[1]] - 1) {
			if (loop) {
				p[2] = 0;
			} else {
				// Without looping, the last frame is held, and every later expiry returns true
				// again.
				p[2]--;
			}
			ended = true;
		}
		p[0] = getFrameImage(p[1], p[2]);
		p[3] = 0;
		return ended;
	}

	/**
	 * Commands run in order, so a color-only command (-2) sets the Graphics color for the commands
	 * after it. When flipped, a shape is mirrored around the anchor by subtracting both its offset
	 * and its size.
	 */
	public final void drawFrame(Graphics g, Level m, int x, int y, int frame, boolean flipX, boolean flipY) {
		short[] cmds = commands[frame];
		short clipW, clipH;
		int xp, yp;
		short imgIdx, srcX, srcY, srcW, srcH;
		boolean fX, fY, rotA;
		int transform;
		short shape;
		short[] imgTable = m.imageIds;
		short dx, rw, rh, dy, colorHigh, colorLow;
		int frameOffset, idx;
		

		for (int i = 0; i < cmds.length; i += 4) {
			// -1 rect, -2 mau, -3 line, -4 arc, con lai la anh
			idx=cmds[i + 1];
			// This is only meaningful for image commands, where idx indexes frameData.
			frameOffset=idx*5;
			if (idx == -1) { 

				shape = cmds[i + 2];
				dx = cmds[i + 3];
				dy = rects[shape][0];
				rw = rects[shape][1];
				rh = rects[shape][2];

				xp = flipX ? x - dx - rw : x + dx;
				yp = flipY ? y - dy - rh : y + dy;
				// The shape is skipped unless it overlaps the 360 by 380 area.
				if (xp + rw > 0 && xp < 360 && yp + rh > 0 && yp < 380) {
					colorHigh = rects[shape][3];
					colorLow = rects[shape][4];
					// Two shorts form a 32-bit word: bits 4 and up hold the RGB color, and bit 0
					// chooses fill over outline. For high 0x0FFF and low 0xFFF1 the word is
					// 0x0FFFFFF1, giving color 0xFFFFFF, filled.
					int color = (colorHigh << 16) | (colorLow & 0xffff);
					g.setColor(color >> 4);
					if ((color & 0x1) != 0) {
						g.fillRect(xp, yp, rw, rh);
					} else {
						g.drawRect(xp, yp, rw, rh);
					}
				}
			} else if (idx == -2) { 

				shape = cmds[i + 2];
				dx = cmds[i + 3];
				dy = colorBlocks[shape][0];
				rw = colorBlocks[shape][1];
				rh = colorBlocks[shape][2];

				xp = flipX ? x - dx - rw : x + dx;
				yp = flipY ? y - dy - rh : y + dy;
				if (xp + rw > 0 && xp < 360 && yp + rh > 0 && yp < 380) {
					colorHigh = colorBlocks[shape][3];
					colorLow = colorBlocks[shape][4];
					int color = (colorHigh << 16) | (colorLow & 0xffff);
					g.setColor(color >> 4);
				}
			} else if (idx == -3) { 

				shape = cmds[i + 2];
				dx = cmds[i + 3];
				dy = lines[shape][0];
				rw = lines[shape][1];
				rh = lines[shape][2];

				xp = flipX ? x - dx - rw : x + dx;
				yp = flipY ? y - dy - rh : y + dy;
				if (xp + rw > 0 && xp < 360 && yp + rh > 0 && yp < 380) {
					colorHigh = lines[shape][3];
					colorLow = lines[shape][4];
					int color = (colorHigh << 16) | (colorLow & 0xffff);
					g.setColor(color >> 4);
					if ((color & 0x1) != 0) {
						g.drawLine(xp, yp, xp + rw, yp + rh);
					} else {
						g.drawLine(xp, yp, xp + rw, yp + rh);
					}
				}
			} else if (idx == -4) {

				shape = cmds[i + 2];
				dx = cmds[i + 3];
				dy = arcs[shape][0];
				rw = arcs[shape][1];
				rh = arcs[shape][2];

				xp = flipX ? x - dx - rw : x + dx;
				yp = flipY ? y - dy - rh : y + dy;
				if (Level.intersects(xp, yp, rw, rh, 0, 0, 360, 380)) {
					colorHigh = arcs[shape][3];
					colorLow = arcs[shape][4];
					int color = (colorHigh << 16) | (colorLow & 0xffff);

					g.setColor(color >> 4);
					if ((color & 0x1) != 0) {
						g.fillArc(xp, yp, rw, rh, 0, 360);
					} else {
						g.drawArc(xp, yp, rw, rh, 0, 360);
					}
				}
			} else {
				// Transform bits: 1 flips x, 2 flips y, 4 rotates; each flip is combined by XOR
				// with the caller's flip.
				transform = cmds[i] & 0xFF;
				imgIdx = frameData[frameOffset];
				srcX = frameData[frameOffset + 1];
				srcY = frameData[frameOffset + 2];
				srcW = frameData[frameOffset + 3];
				srcH = frameData[frameOffset + 4];

				fX = flipX ^ ((transform & 1) != 0);
				fY = flipY ^ ((transform & 2) != 0);
				rotA = (transform & 4) != 0;

				xp = flipX ? x - cmds[i + 2] : x + cmds[i + 2];
				yp = flipY ? y - cmds[i + 3] : y + cmds[i + 3];

				clipW = rotA ? srcH : srcW;
				clipH = rotA ? srcW : srcH;

				// Shifts the origin so a mirrored region extends left or up from the anchor;
				// rotated regions use the swapped width and height.
				xp -= (rotA ^ fX) ? clipW : 0;
				yp -= fY ? clipH : 0;

				if (xp + clipW > 0 && xp < 360 && yp + clipH > 0 && yp < 380) {
					// Level's imageIds maps the sheet's image index to a GameScreen.images slot.
					idx = imgTable[imgIdx];
					// Maps to the MIDP Sprite transform constants. Unrotated gives 2 TRANS_MIRROR,
					// 1 TRANS_MIRROR_ROT180 or 3 TRANS_ROT180. Rotated gives 5 TRANS_ROT90, 4
					// TRANS_MIRROR_ROT270, 7 TRANS_MIRROR_ROT90 or 6 TRANS_ROT270.
					if (rotA) {
						transform = (fX ? 0 : 1) + (fY ? 2 : 0) + 4;
					} else {
						transform = (fX ? 2 : 0) + (fY ? 1 : 0);
					}
					// With no transform, clips to the region, draws the whole image shifted by the
					// source origin, then restores the full clip.
					if (transform == 0) {
						g.setClip(xp, yp, srcW, srcH);
						g.drawImage(GameScreen.images[idx], xp - srcX, yp - srcY, 0);
						g.setClip(0, 0, 360, 380);
					} else {
						g.drawRegion(GameScreen.images[idx], srcX, srcY, srcW, srcH, transform, xp, yp, 0);
					}
				}
			}
		}
	}

	/**
	 * When mirrored, entries 0 and 2 are swapped and negated while 1 and 3 are unchanged: for {-5,
	 * 0, 7, 10}, edge 0 returns -7 and edge 2 returns 5.
	 */
	public final short getOffsetA(int frame, int edge, boolean mirrored) {
		if (mirrored) {
			if (edge == 0) {
				return (short) -offsetsA[frame][2];
			}

			if (edge == 2) {
				return (short) -offsetsA[frame][0];
			}
			return offsetsA[frame][edge];
		}
		return offsetsA[frame][edge];
	}
	
	/**
	 * Applies the same mirroring rule to offsetsB.
	 */
	public final short getOffsetB(int frame, int edge, boolean mirrored) {
		if (mirrored) {
			if (edge == 0) {
				return (short) -offsetsB[frame][2];
			}

			if (edge == 2) {
				return (short) -offsetsB[frame][0];
			}
			return offsetsB[frame][edge];
		}
		return offsetsB[frame][edge];
	}

}

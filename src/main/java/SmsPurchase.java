/*
 * Sends purchase text messages for an item picked from MenuActions.table. It tracks, per item, the
 * quantity bought and a progress counter toward the next unit, both kept in a record store.
 * Callers choose an item with setItem, which reloads the limit config, and then call sendSms; each
 * successful send updates the counters and rewrites the store. setResultMessage wraps a status
 * text into the static messages array read through getMessages, and clears resets the static
 * state.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import javay.microedition.in.Connector;

public final class SmsPurchase  {
	private byte maxAttempts;
	private byte limitValue;
	private byte unitValue;
	/**
	 * Bought count per table row, parallel to limitCopies; both arrays have
	 * MenuActions.table.length entries.
	 */
	private short[] quantities;
	private byte[] limitCopies;
	public byte index;
	/**
	 * When setItem sets this, sendSms marks dirty and returns true without sending anything.
	 */
	private boolean unlocked;
	public boolean dirty;
	public static Level owner;
	private static String[] messages;
	public static SmsPurchase instance;


	
	private String keySuffix;

	static {
		// Registers id 2 so Static can route cinitclone and clears to this class.
		Static.regClass(2);
		cinitclone();
	}

	public SmsPurchase() {
		loadKey();

		// The arrays must exist before loadRecords fills them.
		quantities = new short[MenuActions.table.length];
		limitCopies = new byte[MenuActions.table.length];
		loadRecords();
	}

	public final void setItem(int index, boolean isEnough) {
		this.index = (byte) index;
		this.unlocked = isEnough;
		this.dirty = false;
		this.loadConfig();
	}

	public final boolean hasEnoughCount(int item, int quantity) {
		if (quantities[item] >= quantity) {
			return true;
		}
		return false;
	}

	public static String[] getMessages() {
		return messages;
	}

	public final void activate(boolean canvas) {
		MenuActions.handleAction(index, canvas);
	}


	private void loadKey() {
		keySuffix = System.getProperty("key");
	}

	private void loadConfig() {
		limitValue = (byte) Integer.parseInt(MenuActions.table[index][0]);
		unitValue = limitValue;
		// Because unitValue equals limitValue, maxAttempts is 1 for any nonzero limit, so one
		// successful send completes one unit.
		maxAttempts = (byte) (limitValue / unitValue);
	}


	// {message text, service number}
	private String[] getSmsTarget(int item) {
		String phone = null;
		String message = "9000";

		// An index outside 0..6 leaves element 0 null.
		switch (item) {
			case 0:
				phone = "MJC BTC";
				break;
			case 1:
				phone = "MJC BTC";
				break;
			case 2:
				phone = "MJC BTA";
				message = "9001";
				break;
			case 3:
				phone = "MJC BTC";
				break;
			case 4:
				phone = "MJC BTC";
				break;
			case 5:
				phone = "MJC BTC";
				break;
			case 6:
				phone = "MJC BTC";
				break;
		}
		// keySuffix comes from the "key" system property and is appended to element 0, which
		// sendSms uses as the payload text; element 1 becomes the address.
		if (keySuffix != null) {
			phone = phone + keySuffix;
		}
		return new String[]{phone, message};
	}

	public final void setResultMessage(int t) {
		String msg = MenuActions.table[index][2];
		String kq = null;

		// Types 0 and 1 use the row's third column, while types 2 and 3 use fixed texts.
		if (t == 0) {
			kq = msg;
		} else if (t == 1) {
			kq = msg;
		} else if (t == 2) {
			kq = "Mua vật phẩm thành công,tiếp tục chơi và lưu lại ." ;
		} else if (t == 3) {
			kq = "mua vật phẩm thất bại,thử lại .";
		}
		// The text is split into lines by GameScreen.wrapText with width 0x166 and the '^'
		// argument, and the result is stored in the shared static array.
		SmsPurchase.messages = GameScreen.wrapText(kq, GameScreen.textFont, 0x166, '^', false);
	}

	/*
	 * send sms
	 */
	public final boolean sendSms() {
		if (unlocked) {
			dirty = true;
			return true;
		}

		String[] data = getSmsTarget(index);
		String phone = data[1];
		String host = data[0];

		boolean connected = false;
		MessageConnection mc = null;

		try {
			mc = (MessageConnection) Connector.open("sms://" + phone);
			TextMessage tm = (TextMessage) mc.newMessage(MessageConnection.TEXT_MESSAGE);
			tm.setAddress("sms://" + phone);
			tm.setPayloadText(host);
			mc.send(tm);

			connected = true;
			// The counter climbs with each successful send until it reaches maxAttempts, then
			// resets and adds a unit: with maxAttempts 1, a counter of 0 goes to 1, resets to 0,
			// and quantities rises by 1.
			if (limitCopies[index] < maxAttempts) {
				limitCopies[index]++;
				if (limitCopies[index] == maxAttempts) {
					limitCopies[index] = 0;
					quantities[index]++;
					dirty = true;
				}
			}
			saveRecords();
		} catch (Exception ex) {
			connected = false;
		} finally {
			if (mc != null) {
				try {
					mc.close();
				} catch (Exception ignored) {

				}
			}
		}
		return connected;

	}

	private void loadRecords() {
		RecordStore rs = null;

		try {
			rs = lib.RecordStore.apenRecordStore("qzjsms", true);
			// A new store gets a one-byte placeholder as record 1 so that saveRecords can
			// overwrite it with setRecord. Reading that placeholder fails at the first readShort,
			// the exception is caught, and all counts stay zero.
			if (rs.getNumRecords() == 0) {
				rs.addRecord(new byte[1], 0, 1);
			} else {
				// Record 1 holds, for each table row, a short quantity followed by a byte counter,
				// three bytes per row.
				byte[] data = rs.getRecord(1);
				ByteArrayInputStream bais = new ByteArrayInputStream(data, 0, data.length);
				DataInputStream dis = new DataInputStream(bais);
				for (int i = 0; i < MenuActions.table.length; i++) {
					quantities[i] = dis.readShort();
					limitCopies[i] = dis.readByte();
				}
				dis.close();
				bais.close();
			}
			rs.closeRecordStore();
		} catch (Exception e) {
			try {
				if (rs != null) {
					rs.closeRecordStore();
				}
			} catch (Exception ignored) {
			}
		}
	}

	private void saveRecords() {
		RecordStore rs = null;

		try {
			rs = lib.RecordStore.apenRecordStore("qzjsms", true);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			for (int i = 0; i < MenuActions.table.length; i++) {
				dos.writeShort(quantities[i]);
				dos.writeByte(limitCopies[i]);
			}
			byte[] data = baos.toByteArray();
			dos.close();
			baos.close();
			// Relies on record 1 having been created by loadRecords in the constructor.
			rs.setRecord(1, data, 0, data.length);
			rs.closeRecordStore();
		} catch (Exception e) {
			try {
				if (rs != null) {
					rs.closeRecordStore();
				}
			} catch (Exception ignored) {
			}
		}
	}


	public static void cinitclone() {
		
	}

	/**
	 * Drops the static references; Static reaches this through id 2.
	 */
	public static void clears() {
		instance=null;
		messages=null;
		owner=null;
		
	}


}

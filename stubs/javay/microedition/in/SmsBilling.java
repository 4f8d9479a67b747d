package javay.microedition.in;

import java.io.IOException;
import java.util.Date;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

/**
 * Stand-in for the operator's SMS billing service, which is not rebuilt here. send() remembers
 * the address and text it was given, prints them, and refuses (unpaid) unless a test's own
 * call set paid. No start, setting or property sets it.
 */
public class SmsBilling implements MessageConnection {
	public static boolean paid;
	public static String address;
	public static String text;

	public Message newMessage(String type) {
		return new Text();
	}

	public Message newMessage(String type, String to) {
		Message m = new Text();
		m.setAddress(to);
		return m;
	}

	public int numberOfSegments(Message m) {
		return 1;
	}

	public Message receive() throws IOException {
		throw new IOException("SMS billing stand-in receives nothing");
	}

	public void send(Message m) throws IOException {
		address = m.getAddress();
		text = ((TextMessage) m).getPayloadText();
		System.out.println("SMS billing stand-in: " + address + " \"" + text + "\" " + (paid ? "paid" : "unpaid"));
		if (!paid) {
			throw new IOException("unpaid");
		}
	}

	public void setMessageListener(MessageListener l) {
	}

	public void close() {
	}

	static class Text implements TextMessage {
		private String address;
		private String text;

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public Date getTimestamp() {
			return null;
		}

		public String getPayloadText() {
			return text;
		}

		public void setPayloadText(String text) {
			this.text = text;
		}
	}
}

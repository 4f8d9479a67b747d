package javay.microedition.in;

import java.io.IOException;

import javax.microedition.io.Connection;

/**
 * Stand-in for the runtime layer's Connector, which no registry serves: sms:// opens the
 * SMS billing stand-in (SmsBilling); other URLs go to the MIDP Connector.
 */
public class Connector {
	public static Connection open(String url) throws IOException {
		if (url.startsWith("sms://")) {
			return new SmsBilling();
		}
		return javax.microedition.io.Connector.open(url);
	}
}

package lib;

/**
 * Stand-in for the runtime layer's Form, which no registry serves: a plain MIDP Form.
 */
public class Form extends javax.microedition.lcdui.Form {
	public Form(String title) {
		super(title);
	}
}

package lib;

/**
 * Stand-in for the runtime layer's MIDlet base class, which no registry serves:
 * a plain MIDP MIDlet (notifyDestroyed and the rest are inherited).
 */
public abstract class MIDlet extends javax.microedition.midlet.MIDlet {
}

package lib;

import java.util.Vector;

/**
 * Stand-in for the runtime layer's static-reset registry, which no registry serves:
 * keeps the Vector of registered class ids and runs the subclass's
 * cinitclones(id) or clears(id) for each of them.
 */
public abstract class Stack {
	private Vector ids;

	public Stack(Vector ids) {
		this.ids = ids;
	}

	public abstract void cinitclones(int id);

	public abstract void clears(int id);

	public final void cinitclone() {
		for (int i = 0; i < ids.size(); i++) {
			cinitclones(((Integer) ids.elementAt(i)).intValue());
		}
	}

	public final void clear() {
		for (int i = 0; i < ids.size(); i++) {
			clears(((Integer) ids.elementAt(i)).intValue());
		}
	}
}

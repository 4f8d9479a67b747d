/**
 * Registers id 0 and has empty static init and reset hooks.
 */
public final class Scene {

	static {
		Static.regClass(0);
		cinitclone();
	}

	public static void cinitclone() {
	}

	public static void clears() {
	}
}

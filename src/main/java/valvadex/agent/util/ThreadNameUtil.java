/*
 * Names a thread valvadex- followed by its class's simple name and an optional suffix.
 */
package valvadex.agent.util;

public class ThreadNameUtil {
	public static void valvadex(Thread t) {
		valvadex(t, "");
	}

	public static void valvadex(Thread t, String suffix) {
		t.setName("valvadex-" + t.getClass().getSimpleName() + suffix);
	}
}

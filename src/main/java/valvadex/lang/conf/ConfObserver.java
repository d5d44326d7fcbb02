package valvadex.lang.conf;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Runnables run after every load of the settings, one per name.
 */
public class ConfObserver {
	private static Map<String, Runnable> observers = new LinkedHashMap<String, Runnable>();

	public static synchronized void add(String name, Runnable r) {
		observers.put(name, r);
	}

	public static synchronized void run() {
		for (Runnable r : observers.values()) {
			try {
				r.run();
			} catch (Throwable t) {
			}
		}
	}
}

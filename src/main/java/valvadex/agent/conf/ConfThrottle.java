/*
 * Holds the settings for reporting slow transactions, refreshed on each reload.
 */
package valvadex.agent.conf;

import valvadex.agent.Configure;

public class ConfThrottle {
	public static boolean blocking_detect_enabled = true;
	public static int blocking_detect_time = 10000;

	public static void apply(Configure conf) {
		blocking_detect_enabled = conf.getBoolean("blocking_detect_enabled", true);
		blocking_detect_time = conf.getInt("blocking_detect_time", 10000);
	}
}

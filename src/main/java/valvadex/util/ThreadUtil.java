/*
 * Sleeps for the given milliseconds; an interrupt ends the sleep early and silently, with the
 * interrupt flag left cleared.
 */
package valvadex.util;

public class ThreadUtil {
	public static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
		}
	}
}

/*
 * Gives wall-clock milliseconds (now and currentTime return the same value), a millisecond count
 * from nanoTime fit only for measuring intervals, and a formatted timestamp through the shared
 * helper.
 */
package valvadex.util;

public class DateUtil {
	public static DateTimeHelper helper = new DateTimeHelper();

	public static long now() {
		return System.currentTimeMillis();
	}

	public static long currentTime() {
		return System.currentTimeMillis();
	}

	public static long nanoToMillis() {
		return System.nanoTime() / 1000000L;
	}

	public static String timestamp() {
		return helper.datetime(now());
	}
}

/*
 * Wraps any value's text in ANSI colour escape codes, followed by a reset code.
 */
package valvadex.util;

public class AnsiPrint {
	public static String green(Object s) {
		return "\u001b[32m" + s + "\u001b[0m";
	}

	public static String yellow(Object s) {
		return "\u001b[33m" + s + "\u001b[0m";
	}
}

package valvadex.util;

public class StringUtil {
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isNotEmpty(String s) {
		return !isEmpty(s);
	}

	/**
	 * "k=v" gives {"k", "v"}; without the separator the value is "".
	 */
	public static String[] divKeyValue(String s, String sep) {
		int x = s.indexOf(sep);
		if (x < 0)
			return new String[] { s, "" };
		return new String[] { s.substring(0, x), s.substring(x + sep.length()) };
	}
}

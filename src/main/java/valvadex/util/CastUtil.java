/*
 * Converts a Number, or a string that parses as double, to double; null or unparseable input gives
 * 0.
 */
package valvadex.util;

public class CastUtil {
	public static double cdouble(Object o) {
		if (o instanceof Number)
			return ((Number) o).doubleValue();
		try {
			return Double.parseDouble(String.valueOf(o));
		} catch (Exception e) {
			return 0;
		}
	}
}

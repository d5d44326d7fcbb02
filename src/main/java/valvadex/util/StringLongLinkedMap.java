package valvadex.util;

import java.util.LinkedHashMap;

public class StringLongLinkedMap extends LinkedHashMap<String, Long> {
	/**
	 * Adds n to the key's sum and returns the new sum.
	 */
	public synchronized long add(String key, long n) {
		Long v = get(key);
		long sum = (v == null ? 0 : v) + n;
		put(key, sum);
		return sum;
	}
}

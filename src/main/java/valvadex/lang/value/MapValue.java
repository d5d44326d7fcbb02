/*
 * A map that keeps insertion order, so DataOutputX writes entries in the order they were put.
 */
package valvadex.lang.value;

import java.util.LinkedHashMap;

import valvadex.util.StringEnumer;

public class MapValue extends LinkedHashMap<String, Object> {
	public String getText(String key) {
		Object v = get(key);
		return v == null ? null : v.toString();
	}

	public StringEnumer keys() {
		return new StringEnumer(keySet().iterator());
	}
}

package valvadex.lang.pack.open;

import valvadex.lang.value.MapValue;

/**
 * The help, type and other properties of one metric.
 */
public class OpenMxHelp {
	public String metric;
	public MapValue property = new MapValue();

	public OpenMxHelp(String metric) {
		this.metric = metric;
	}

	public void put(String key, String value) {
		property.put(key, value);
	}
}

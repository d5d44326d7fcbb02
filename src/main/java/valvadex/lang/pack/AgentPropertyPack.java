/*
 * Carries string properties as a map written after the common header, under pack type 2048.
 */
package valvadex.lang.pack;

import java.io.IOException;

import valvadex.io.DataOutputX;
import valvadex.lang.value.MapValue;

/**
 * The agent's properties for the router.
 */
public class AgentPropertyPack extends AbstractPack {
	private MapValue properties = new MapValue();

	public short getPackType() {
		return 2048;
	}

	public void put(String key, String value) {
		properties.put(key, value);
	}

	public String get(String key) {
		// Null for an absent key; otherwise the stored value's text.
		return properties.getText(key);
	}

	public void write(DataOutputX out) throws IOException {
		super.write(out);
		out.writeMap(properties);
	}
}

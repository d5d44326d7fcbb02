/*
 * Reads texts, maps and tagged values from a byte array in DataOutputX's layout, where each map
 * entry is a text key followed by a tagged value.
 */
package valvadex.io;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import valvadex.lang.value.MapValue;

/**
 * Reads what DataOutputX writes.
 */
public class DataInputX extends DataInputStream {
	public DataInputX(byte[] b) {
		super(new ByteArrayInputStream(b));
	}

	public String readText() throws IOException {
		// The int length prefix sets the exact number of UTF-8 bytes read.
		byte[] b = new byte[readInt()];
		readFully(b);
		return new String(b, "UTF-8");
	}

	public MapValue readMap() throws IOException {
		MapValue m = new MapValue();
		for (int i = readInt(); i > 0; i--) {
			m.put(readText(), readValue());
		}
		return m;
	}

	public Object readValue() throws IOException {
		// Tag 0 and any unknown tag give null; the tag byte is consumed either way.
		switch (readByte()) {
		case 1:
			return readText();
		case 2:
			return readMap();
		case 3:
			// The number comes back as a Double, whatever type it was written from.
			return readDouble();
		default:
			return null;
		}
	}
}

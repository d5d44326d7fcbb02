package valvadex.io;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Map;

import valvadex.lang.pack.Pack;
import valvadex.lang.value.MapValue;

/**
 * Big-endian writes. A pack is its type (short) then its fields; a text is its UTF-8 length (int)
 * then the bytes; a value is a tag byte (0 null, 1 text, 2 map, 3 number as double) then the
 * value; a map is its size (int) then each key text and value.
 */
public class DataOutputX extends DataOutputStream {
	public DataOutputX() {
		super(new ByteArrayOutputStream());
	}

	public byte[] toByteArray() {
		return ((ByteArrayOutputStream) out).toByteArray();
	}

	public static byte[] toBytes(long v) {
		DataOutputX o = new DataOutputX();
		try {
			o.writeLong(v);
		} catch (IOException e) {
		}
		return o.toByteArray();
	}

	public static byte[] toBytes(Pack p) throws IOException {
		DataOutputX o = new DataOutputX();
		o.writeShort(p.getPackType());
		p.write(o);
		return o.toByteArray();
	}

	/**
	 * Zero bytes are added up to a multiple of blockSize.
	 */
	public static byte[] toBytes(Pack p, int blockSize) throws IOException {
		byte[] b = toBytes(p);
		int pad = (blockSize - b.length % blockSize) % blockSize;
		return Arrays.copyOf(b, b.length + pad);
	}

	public void writeText(String s) throws IOException {
		byte[] b = (s == null ? "" : s).getBytes("UTF-8");
		writeInt(b.length);
		write(b);
	}

	public void writeMap(Map<String, ?> m) throws IOException {
		writeInt(m.size());
		for (Map.Entry<String, ?> e : m.entrySet()) {
			writeText(e.getKey());
			writeValue(e.getValue());
		}
	}

	public void writeValue(Object v) throws IOException {
		if (v == null) {
			writeByte(0);
		} else if (v instanceof MapValue) {
			writeByte(2);
			writeMap((MapValue) v);
		} else if (v instanceof Number) {
			writeByte(3);
			writeDouble(((Number) v).doubleValue());
		} else {
			writeByte(1);
			writeText(v.toString());
		}
	}
}

/*
 * Written as type 2304: the header, then category, tags, fields, content and line.
 */
package valvadex.lang.pack;

import java.io.IOException;

import valvadex.io.DataOutputX;
import valvadex.lang.value.MapValue;

/**
 * One log line for the log sink.
 */
public class LogSinkPack extends AbstractPack {
	public String category;
	public MapValue tags = new MapValue();
	public MapValue fields;
	public String content;
	public int line;
	/**
	 * Not part of the written bytes.
	 */
	public boolean dropped;

	public short getPackType() {
		return 2304;
	}

	public void write(DataOutputX out) throws IOException {
		super.write(out);
		out.writeText(category);
		out.writeMap(tags);
		// Null fields are written as an empty map, so the map's size is always present.
		out.writeMap(fields == null ? new MapValue() : fields);
		out.writeText(content);
		out.writeInt(line);
	}
}

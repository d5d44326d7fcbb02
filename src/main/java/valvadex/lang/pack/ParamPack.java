package valvadex.lang.pack;

import java.io.IOException;

import valvadex.io.DataInputX;
import valvadex.io.DataOutputX;
import valvadex.lang.value.MapValue;

/**
 * A request from the collector (id, request flag, values) and the agent's answer to it.
 */
public class ParamPack extends AbstractPack {
	public static final short TYPE = 256;
	public int id;
	public boolean request = true;
	private MapValue map = new MapValue();

	public short getPackType() {
		return TYPE;
	}

	public Object get(String key) {
		return map.get(key);
	}

	public void put(String key, Object value) {
		map.put(key, value);
	}

	public void setMapValue(MapValue m) {
		map = m;
	}

	public ParamPack reponse() {
		request = false;
		return this;
	}

	public void write(DataOutputX out) throws IOException {
		super.write(out);
		out.writeInt(id);
		out.writeBoolean(request);
		out.writeMap(map);
	}

	/**
	 * Reads the fields after the pack type.
	 */
	public ParamPack read(DataInputX in) throws IOException {
		pcode = in.readLong();
		oid = in.readInt();
		time = in.readLong();
		id = in.readInt();
		request = in.readBoolean();
		map = in.readMap();
		return this;
	}
}

package valvadex.lang.pack;

import java.io.IOException;

import valvadex.io.DataOutputX;

/**
 * Every pack starts with pcode, oid and time; a subclass writes its own fields after them.
 */
public abstract class AbstractPack implements Pack {
	public long pcode;
	public int oid;
	public long time;

	public void write(DataOutputX out) throws IOException {
		out.writeLong(pcode);
		out.writeInt(oid);
		out.writeLong(time);
	}

	public String toSimpleString() {
		return getClass().getSimpleName() + " pcode=" + pcode + " oid=" + oid + " time=" + time;
	}
}

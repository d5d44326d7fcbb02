/*
 * Writes only pack_dropped after the common header, under type 512.
 */
package valvadex.lang.pack;

import java.io.IOException;

import valvadex.io.DataOutputX;

/**
 * The agent's keep-alive counters.
 */
public class CounterPack1 extends AbstractPack {
	/**
	 * Static and never written, so it is shared by all instances and is not sent.
	 */
	public static int TRACE_WAITING_PACK_COUNT;
	public long pack_dropped;

	public short getPackType() {
		return 512;
	}

	public void write(DataOutputX out) throws IOException {
		super.write(out);
		out.writeLong(pack_dropped);
	}
}

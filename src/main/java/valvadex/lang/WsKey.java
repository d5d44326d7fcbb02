package valvadex.lang;

/**
 * A workspace, product and sysid; as a long pcode, the workspace in the high 32 bits, then the
 * product and the sysid, 16 bits each.
 */
public class WsKey {
	public long wsid;
	public short product;
	public short sysid;

	public WsKey(long wsid, short product, short sysid) {
		this.wsid = wsid;
		this.product = product;
		this.sysid = sysid;
	}

	public long toLongPcode() {
		return (wsid << 32) | ((product & 0xffffL) << 16) | (sysid & 0xffffL);
	}

	public String toString() {
		return wsid + "-" + product + "-" + sysid;
	}

	public static String toString(long pcode) {
		return new WsKey(pcode >>> 32, (short) (pcode >>> 16), (short) pcode).toString();
	}
}

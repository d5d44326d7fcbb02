package valvadex.net;

/**
 * The flag byte of a frame: its low two bits are the secure mask.
 */
public class NetFlag {
	public static final byte HIDE = 1;
	public static final byte BLOCK_ENCRYPT = 2;
	public static final byte ONE_WAY = 4;
	public static final byte REQ_ACK = 8;

	public static int getSecureMask(byte flag) {
		return flag & 3;
	}
}

package valvadex.agent.data;

import valvadex.agent.net.TcpRequestMgr;
import valvadex.lang.pack.AbstractPack;
import valvadex.lang.pack.LogSinkPack;
import valvadex.lang.pack.ProfilePack;
import valvadex.net.NetFlag;

/**
 * Puts packs on TcpRequestMgr's queues: answers hidden, to the router one-way, the rest
 * block-encrypted (plain when cypher_level is 0), profiles on the second queue.
 */
public class DataPackSender {
	public static void send(AbstractPack p) {
		send(p, false);
	}

	public static void send(AbstractPack p, boolean flush) {
		if (p instanceof ProfilePack) {
			TcpRequestMgr.getInstance().addProfile(NetFlag.BLOCK_ENCRYPT, flush, p);
		} else {
			TcpRequestMgr.getInstance().add(NetFlag.BLOCK_ENCRYPT, flush, p);
		}
	}

	public static void sendResponseHide(AbstractPack p) {
		TcpRequestMgr.getInstance().add(NetFlag.HIDE, true, p);
	}

	public static void sendToRouter(AbstractPack p) {
		TcpRequestMgr.getInstance().add(NetFlag.ONE_WAY, true, p);
	}

	public static void sendLogSink(LogSinkPack p, boolean flush) {
		send(p, flush);
	}
}

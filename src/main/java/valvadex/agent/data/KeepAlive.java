/*
 * Sends a counter pack every 3 seconds on a daemon thread started by the first getInstance.
 */
package valvadex.agent.data;

import valvadex.agent.net.TcpRequestMgr;
import valvadex.agent.util.ThreadNameUtil;
import valvadex.lang.pack.CounterPack1;
import valvadex.net.NetFlag;
import valvadex.util.DateUtil;
import valvadex.util.ThreadUtil;

/**
 * Sends the agent's counters every 3 seconds, which keeps the connection alive.
 */
public class KeepAlive extends Thread {
	private static KeepAlive instance;

	public static synchronized KeepAlive getInstance() {
		if (instance == null) {
			instance = new KeepAlive();
			instance.setDaemon(true);
			ThreadNameUtil.valvadex(instance);
			instance.start();
		}
		return instance;
	}

	public void run() {
		TcpRequestMgr mgr = TcpRequestMgr.getInstance();
		for (;;) {
			CounterPack1 p = new CounterPack1();
			p.time = DateUtil.now();
			// The manager fills in its own figures before the pack is queued.
			mgr.logSelf(p);
			// Flushed every time, so each tick reaches the socket without waiting for other packs.
			mgr.add(NetFlag.BLOCK_ENCRYPT, true, p);
			ThreadUtil.sleep(3000);
		}
	}
}

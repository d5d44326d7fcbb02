/*
 * Turns a slow transaction into a BLOCKING event pack at level 20, sent at once.
 */
package valvadex.agent.counter.meter;

import valvadex.agent.data.DataPackSender;
import valvadex.lang.pack.EventPack;

/**
 * Reports a transaction slower than blocking_detect_time to the collector.
 */
public class BlockingDetect {
	private static final BlockingDetect instance = new BlockingDetect();

	public static BlockingDetect getInstance() {
		return instance;
	}

	public void add(int hash, String name, long endTime, int elapsed) {
		EventPack e = new EventPack();
		e.time = endTime;
		e.level = 20;
		e.title = "BLOCKING";
		e.status = 1;
		e.message = name + " (" + hash + ") took " + elapsed + " ms";
		// Flushed at once so the event does not wait for other packs.
		DataPackSender.send(e, true);
	}
}

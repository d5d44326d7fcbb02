/*
 * getInstance builds and starts the one daemon thread on first use, so the first countTxByStatus
 * call also starts the sending loop. Transaction threads add to the shared counts map, and send
 * empties it under the map's lock, turning each status key into one tx_count value.
 */
package valvadex.agent.open;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import valvadex.agent.data.DataPackSender;
import valvadex.agent.util.ThreadNameUtil;
import valvadex.lang.pack.open.OpenMx;
import valvadex.lang.pack.open.OpenMxPack;
import valvadex.lang.service.TxRecord;
import valvadex.util.DateUtil;
import valvadex.util.StringLongLinkedMap;
import valvadex.util.ThreadUtil;

/**
 * Counts transactions per HTTP status and, every 5 seconds, sends the counts as OpenMx values
 * (tx_count, label status) and the agent property pack.
 */
public class OpenMxEng extends Thread {
	private static OpenMxEng instance;

	/**
	 * Synchronized so that racing first calls make and start only one thread.
	 */
	static synchronized OpenMxEng getInstance() {
		if (instance == null) {
			instance = new OpenMxEng();
			instance.setDaemon(true);
			ThreadNameUtil.valvadex(instance);
			instance.start();
		}
		return instance;
	}

	private StringLongLinkedMap counts = new StringLongLinkedMap();

	public static void countTxByStatus(TxRecord tx) {
		getInstance().counts.add(String.valueOf(tx.status), 1);
	}

	public void run() {
		for (;;) {
			OpenMxAgentProperty.send();
			send();
			ThreadUtil.sleep(5000);
		}
	}

	void send() {
		List<OpenMx> list = new ArrayList<OpenMx>();
		long now = DateUtil.now();
		synchronized (counts) {
			for (Map.Entry<String, Long> e : counts.entrySet()) {
				// Every value and the pack share one time; e.g. statuses 200 and 404 seen in a
				// round give two values stamped with the same now.
				OpenMx mx = new OpenMx("tx_count", now, e.getValue());
				mx.addLabel("status", e.getKey());
				list.add(mx);
			}
			// Cleared before the initialization check, so counts taken before OpenInfo is ready
			// are dropped.
			counts.clear();
		}
		if (list.isEmpty() || OpenInfo.isInitialized() == false)
			return;
		OpenMxPack p = new OpenMxPack();
		p.time = now;
		p.setRecords(list);
		p.pcode = OpenInfo.getPcode();
		p.oid = OpenInfo.getOid();
		DataPackSender.sendToRouter(p);
	}
}

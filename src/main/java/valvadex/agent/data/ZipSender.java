/*
 * Batches packs on a daemon thread. Callers add packs at any time; every second run takes all of
 * them and sends them as one ZipPack.
 */
package valvadex.agent.data;

import java.util.ArrayList;
import java.util.List;

import valvadex.agent.Logger;
import valvadex.agent.util.ThreadNameUtil;
import valvadex.lang.pack.AbstractPack;
import valvadex.lang.pack.ZipPack;
import valvadex.util.DateUtil;
import valvadex.util.ThreadUtil;

/**
 * Gathers packs and, every second, sends those gathered as one ZipPack.
 */
public class ZipSender extends Thread {
	private List<AbstractPack> packs = new ArrayList<AbstractPack>();

	/**
	 * The thread starts inside the constructor, so each new subclass instance runs its own sender.
	 */
	protected ZipSender() {
		setDaemon(true);
		ThreadNameUtil.valvadex(this);
		start();
	}

	public synchronized void add(AbstractPack p) {
		packs.add(p);
	}

	/**
	 * The list is swapped under the lock, so add waits only for the swap, never for the send.
	 */
	private synchronized List<AbstractPack> take() {
		List<AbstractPack> out = packs;
		packs = new ArrayList<AbstractPack>();
		return out;
	}

	public void run() {
		for (;;) {
			ThreadUtil.sleep(1000);
			List<AbstractPack> list = take();
			// An empty second sends nothing.
			if (list.isEmpty())
				continue;
			try {
				ZipPack z = new ZipPack();
				z.time = DateUtil.now();
				z.setRecords(list);
				DataPackSender.send(z, true);
			} catch (Throwable t) {
				Logger.println("A310", 10, t);
			}
		}
	}
}

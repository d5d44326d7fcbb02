package valvadex.agent.stat;

import java.util.concurrent.atomic.AtomicLong;

public class StatRemoteIp extends StatTable<Integer, AtomicLong> {
	private static final StatRemoteIp instance = new StatRemoteIp();

	public static StatRemoteIp getInstance() {
		return instance;
	}

	private StatRemoteIp() {
		super(AtomicLong::new);
	}

	public void incRemoteIp(int ip) {
		AtomicLong n = get(ip);
		if (n != null)
			n.incrementAndGet();
	}
}

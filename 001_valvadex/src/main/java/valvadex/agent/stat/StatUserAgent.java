package valvadex.agent.stat;

import java.util.concurrent.atomic.AtomicLong;

public class StatUserAgent extends StatTable<String, AtomicLong> {
	private static final StatUserAgent instance = new StatUserAgent();

	public static StatUserAgent getInstance() {
		return instance;
	}

	private StatUserAgent() {
		super(AtomicLong::new);
	}

	public void incUserAgent(String userAgent) {
		AtomicLong n = get(userAgent);
		if (n != null)
			n.incrementAndGet();
	}
}

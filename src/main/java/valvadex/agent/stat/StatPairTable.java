package valvadex.agent.stat;

import valvadex.lang.pack.TimeCount;

/**
 * Counts per pair of hashes, the second being the service.
 */
public class StatPairTable extends StatTable<Long, TimeCount> {
	protected StatPairTable() {
		super(TimeCount::new);
	}

	public TimeCount getService(int a, int service) {
		return get(((long) a << 32) | (service & 0xffffffffL));
	}
}

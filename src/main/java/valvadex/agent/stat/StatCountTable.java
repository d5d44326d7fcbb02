/*
 * Each key gets an AtomicLong from zero and is then incremented atomically.
 */
package valvadex.agent.stat;

import java.util.concurrent.atomic.AtomicLong;

/**
 * A count per key.
 */
public class StatCountTable<K> extends StatTable<K, AtomicLong> {
	protected StatCountTable() {
		super(AtomicLong::new);
	}

	protected void inc(K key) {
		AtomicLong n = get(key);
		// Null means the table is full, so a new key goes uncounted.
		if (n != null)
			n.incrementAndGet();
	}
}

package valvadex.agent.stat;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

/**
 * A record per key, made on first use; null once the table holds MAX_SIZE records.
 */
public class StatTable<K, V> {
	public static final int MAX_SIZE = 5000;
	private final Map<K, V> table = new HashMap<K, V>();
	private final Supplier<V> maker;

	protected StatTable(Supplier<V> maker) {
		this.maker = maker;
	}

	protected synchronized V get(K key) {
		V v = table.get(key);
		if (v == null && table.size() < MAX_SIZE) {
			v = maker.get();
			table.put(key, v);
		}
		return v;
	}
}

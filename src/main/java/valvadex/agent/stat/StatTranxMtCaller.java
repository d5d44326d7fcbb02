/*
 * The one shared table of TimeCount per caller key. KEY compares by value, so two separately built
 * keys with the same five fields find the same record.
 */
package valvadex.agent.stat;

import java.util.Arrays;

import valvadex.lang.pack.TimeCount;

/**
 * Counts per calling agent and service.
 */
public class StatTranxMtCaller extends StatTable<StatTranxMtCaller.KEY, TimeCount> {
	private static final StatTranxMtCaller instance = new StatTranxMtCaller();

	public static StatTranxMtCaller getInstance() {
		return instance;
	}

	private StatTranxMtCaller() {
		super(TimeCount::new);
	}

	public TimeCount getService(KEY key) {
		return get(key);
	}

	public static class KEY {
		public long caller_pcode;
		public int caller_okind;
		public int caller_spec;
		public int caller_url;
		public int url;

		/**
		 * The ints widen to long, so all five fields fit in one array that both equals and
		 * hashCode compare and hash.
		 */
		private long[] values() {
			return new long[] { caller_pcode, caller_okind, caller_spec, caller_url, url };
		}

		public boolean equals(Object o) {
			// Any other type, or null, is never equal.
			return o instanceof KEY && Arrays.equals(values(), ((KEY) o).values());
		}

		public int hashCode() {
			return Arrays.hashCode(values());
		}
	}
}

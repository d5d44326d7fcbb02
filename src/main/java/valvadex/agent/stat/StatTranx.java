/*
 * The one shared table of TransactionRec statistics per service int; the private constructor keeps
 * it the only instance.
 */
package valvadex.agent.stat;

import valvadex.lang.pack.TransactionRec;

public class StatTranx extends StatTable<Integer, TransactionRec> {
	private static final StatTranx instance = new StatTranx();

	public static StatTranx getInstance() {
		return instance;
	}

	private StatTranx() {
		super(TransactionRec::new);
	}

	/**
	 * Null when 5000 services are already held and this one is new.
	 */
	public TransactionRec getService(int service) {
		return get(service);
	}
}

/*
 * The one shared table of pair counts for domains, made at class load.
 */
package valvadex.agent.stat;

public class StatTranxDomain extends StatPairTable {
	private static final StatTranxDomain instance = new StatTranxDomain();

	public static StatTranxDomain getInstance() {
		return instance;
	}
}

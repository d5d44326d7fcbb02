/*
 * The one shared table of pair counts for referers, made at class load.
 */
package valvadex.agent.stat;

public class StatTranxReferer extends StatPairTable {
	private static final StatTranxReferer instance = new StatTranxReferer();

	public static StatTranxReferer getInstance() {
		return instance;
	}
}

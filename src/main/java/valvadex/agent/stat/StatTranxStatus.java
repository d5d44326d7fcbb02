/*
 * The one shared table of pair counts for statuses, made at class load.
 */
package valvadex.agent.stat;

public class StatTranxStatus extends StatPairTable {
	private static final StatTranxStatus instance = new StatTranxStatus();

	public static StatTranxStatus getInstance() {
		return instance;
	}
}

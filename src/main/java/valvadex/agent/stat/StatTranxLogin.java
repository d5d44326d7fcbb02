/*
 * The one shared table of pair counts for logins, made at class load.
 */
package valvadex.agent.stat;

public class StatTranxLogin extends StatPairTable {
	private static final StatTranxLogin instance = new StatTranxLogin();

	public static StatTranxLogin getInstance() {
		return instance;
	}
}

/*
 * The one shared table of pair counts, made when the class loads.
 */
package valvadex.agent.stat;

public class StatRemoteIPURL extends StatPairTable {
	private static final StatRemoteIPURL instance = new StatRemoteIPURL();

	public static StatRemoteIPURL getInstance() {
		return instance;
	}
}

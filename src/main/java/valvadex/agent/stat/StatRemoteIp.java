/*
 * The one shared table counting occurrences per remote IP, given as an int.
 */
package valvadex.agent.stat;

public class StatRemoteIp extends StatCountTable<Integer> {
	private static final StatRemoteIp instance = new StatRemoteIp();

	public static StatRemoteIp getInstance() {
		return instance;
	}

	public void incRemoteIp(int ip) {
		inc(ip);
	}
}

/*
 * The one shared table counting occurrences per user agent string.
 */
package valvadex.agent.stat;

public class StatUserAgent extends StatCountTable<String> {
	private static final StatUserAgent instance = new StatUserAgent();

	public static StatUserAgent getInstance() {
		return instance;
	}

	public void incUserAgent(String userAgent) {
		inc(userAgent);
	}
}

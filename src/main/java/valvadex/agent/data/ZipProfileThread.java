/*
 * Holds the one ZipSender for profiles, created and started on first use.
 */
package valvadex.agent.data;

public class ZipProfileThread extends ZipSender {
	private static ZipProfileThread instance;

	public static synchronized ZipProfileThread getInstance() {
		if (instance == null)
			instance = new ZipProfileThread();
		return instance;
	}
}

/*
 * Holds one lazily created ZipSender for the process; getInstance is synchronized, so concurrent
 * first calls create only one.
 */
package valvadex.logsink.zip;

import valvadex.agent.data.ZipSender;

public class ZipSendProxyThread extends ZipSender {
	private static ZipSendProxyThread instance;

	public static synchronized ZipSendProxyThread getInstance() {
		if (instance == null)
			instance = new ZipSendProxyThread();
		return instance;
	}
}

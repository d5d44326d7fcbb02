/*
 * Logs the shutdown, then closes the shared TCP session.
 */
package valvadex.exec;

import valvadex.agent.Logger;
import valvadex.agent.net.TcpSession;

public class ShutdownManager {
	public static void shutdown() {
		Logger.println("shutdown");
		TcpSession.getInstance().close();
	}
}

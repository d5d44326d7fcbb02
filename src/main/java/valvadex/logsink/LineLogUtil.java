package valvadex.logsink;

import valvadex.agent.Logger;

public class LineLogUtil {
	/**
	 * Keeps a truncated line in the agent's log.
	 */
	public static void log(LineLog alog) {
		Logger.println("A320", "truncated " + alog.category + " origin_length=" + alog.orgContentLength + " " + alog.content);
	}
}

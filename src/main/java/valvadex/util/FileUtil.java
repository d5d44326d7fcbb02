/*
 * Closes any Closeable, skipping null and swallowing any exception that close throws.
 */
package valvadex.util;

import java.io.Closeable;

public class FileUtil {
	public static void close(Closeable c) {
		try {
			if (c != null)
				c.close();
		} catch (Exception e) {
		}
	}
}

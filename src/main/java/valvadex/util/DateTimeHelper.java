/*
 * Formats epoch milliseconds in the default time zone, as a date-time with milliseconds or as a
 * compact date; a new formatter is made per call, so no formatter state is shared.
 */
package valvadex.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateTimeHelper {
	public String datetime(long time) {
		return new SimpleDateFormat("yyyyMMdd HH:mm:ss.SSS").format(new Date(time));
	}

	public String yyyymmdd(long time) {
		return new SimpleDateFormat("yyyyMMdd").format(new Date(time));
	}
}

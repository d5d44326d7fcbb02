/*
 * Holds the log sink settings, refreshed by Configure.load on each reload.
 */
package valvadex.agent.conf;

import java.util.ArrayList;
import java.util.List;

import valvadex.agent.Configure;
import valvadex.util.StringUtil;

public class ConfLogSink {
	/**
	 * From logsink_tags, k=v pairs split by commas.
	 */
	public static List<String[]> logsink_tags = new ArrayList<String[]>();
	public static boolean _has_logsink_tags_ = false;
	public static boolean logsink_zip_enabled = false;
	public static boolean debug_logsink_enabled = false;
	public static int debug_logsink_limit_content_length = 100;

	public static void apply(Configure conf) {
		// Built in a new list and then swapped in, so readers see either the old tags or the
		// complete new ones.
		List<String[]> tags = new ArrayList<String[]>();
		// The set trims items, drops blank and duplicate ones, and keeps their order.
		for (String kv : conf.getStringSet("logsink_tags", null, ",")) {
			tags.add(StringUtil.divKeyValue(kv, "="));
		}
		logsink_tags = tags;
		// Kept separate so senders can check for tags without looking at the list.
		_has_logsink_tags_ = tags.size() > 0;
		logsink_zip_enabled = conf.getBoolean("logsink_zip_enabled", false);
		debug_logsink_enabled = conf.getBoolean("debug_logsink_enabled", false);
		debug_logsink_limit_content_length = conf.getInt("debug_logsink_limit_content_length", 100);
	}
}

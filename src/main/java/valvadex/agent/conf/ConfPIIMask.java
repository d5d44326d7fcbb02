/*
 * Holds the masking settings for log sink content, refreshed on each reload.
 */
package valvadex.agent.conf;

import java.util.regex.Pattern;

import valvadex.agent.Configure;

public class ConfPIIMask {
	public static boolean pii_mask_logsink_enabled = false;
	/**
	 * Its matches in a log line's content are masked.
	 */
	public static Pattern pii_mask_logsink_pattern;

	public static void apply(Configure conf) {
		pii_mask_logsink_enabled = conf.getBoolean("pii_mask_logsink_enabled", false);
		// A value that is not a valid regular expression throws here; Configure.load catches it,
		// so CypherConf is not applied on that load.
		pii_mask_logsink_pattern = Pattern.compile(conf.getValue("pii_mask_logsink_pattern", "\\d{6}-\\d{7}"));
	}
}

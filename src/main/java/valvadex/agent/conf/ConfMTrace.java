/*
 * Holds the mtrace settings, refreshed by Configure.load on each reload.
 */
package valvadex.agent.conf;

import valvadex.agent.Configure;
import valvadex.util.HashUtil;

public class ConfMTrace {
	public static String mtrace_spec = "";
	public static int mtrace_spec_hash = 0;
	public static int mtrace_basetime = 1000;
	public static boolean stat_mtrace_enabled = true;

	public static void apply(Configure conf) {
		mtrace_spec = conf.getValue("mtrace_spec", "");
		// Recomputed with the spec, so the hash always matches mtrace_spec.
		mtrace_spec_hash = HashUtil.hash(mtrace_spec);
		mtrace_basetime = conf.getInt("mtrace_basetime", 1000);
		stat_mtrace_enabled = conf.getBoolean("stat_mtrace_enabled", true);
	}
}

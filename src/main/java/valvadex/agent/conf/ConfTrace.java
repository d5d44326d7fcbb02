/*
 * Holds the trace settings, refreshed by Configure.load on each reload.
 */
package valvadex.agent.conf;

import valvadex.agent.Configure;

public class ConfTrace {
	public static int trace_basetime = 3000;
	public static boolean trace_concern_error_enabled = true;
	public static boolean trace_service_background_error_only_enabled = false;
	public static boolean trace_send_enabled = true;
	public static boolean trace_header_only_enabled = false;
	public static boolean trace_zip_enabled = false;

	/**
	 * trace_basetime is in milliseconds, like the other times in the settings; a value that does
	 * not parse falls back to 3000.
	 */
	public static void apply(Configure conf) {
		trace_basetime = conf.getInt("trace_basetime", 3000);
		trace_concern_error_enabled = conf.getBoolean("trace_concern_error_enabled", true);
		trace_service_background_error_only_enabled = conf.getBoolean("trace_service_background_error_only_enabled", false);
		trace_send_enabled = conf.getBoolean("trace_send_enabled", true);
		trace_header_only_enabled = conf.getBoolean("trace_header_only_enabled", false);
		trace_zip_enabled = conf.getBoolean("trace_zip_enabled", false);
	}
}

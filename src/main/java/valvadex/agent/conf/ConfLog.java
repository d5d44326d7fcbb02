/*
 * Holds the agent's logging and heap-dump settings as static fields that start with built-in
 * defaults and are overwritten whenever apply reads a Configure, so every reader sees the values
 * from the most recent call; isIgnoreLog checks an id against the ignore set loaded the same way.
 */
package valvadex.agent.conf;

import valvadex.agent.Configure;
import valvadex.util.StringLinkedSet;

public class ConfLog {
	/**
	 * Defaults to a logs folder under the valvadex.home system property, or under the working
	 * directory when that property is unset.
	 */
	public static String log_root = System.getProperty("valvadex.home", ".") + "/logs";
	public static String log_name = "valvadex";
	public static boolean log_rotation_enabled = true;
	public static boolean log_caller_enabled = true;
	public static boolean log_thread_enabled = true;
	public static int log_keep_days = 7;
	private static StringLinkedSet log_ignore_set = new StringLinkedSet();

	public static String heapdump_root = System.getProperty("valvadex.home", ".") + "/dump";

	public static String log_timezone = "";

	/**
	 * Each key falls back to the same default its field starts with, so a key removed from the
	 * configuration returns to its initial value on the next call rather than keeping the previous
	 * one.
	 */
	public static void apply(Configure conf) {
		log_root = conf.getValue("log_root", System.getProperty("valvadex.home", ".") + "/logs");
		log_name = conf.getValue("log_name", "valvadex");

		log_rotation_enabled = conf.getBoolean("log_rotation_enabled", true);

		log_keep_days = conf.getInt("log_keep_days", 7);
		// The value is split on the comma delimiter passed here, so a,b yields two ids for
		// isIgnoreLog to match.
		log_ignore_set = conf.getStringSet("log_ignore_set", null, ",");

		heapdump_root = conf.getValue("heapdump_root", System.getProperty("valvadex.home", ".") + "/dump");

		log_timezone = conf.getValue("log_timezone", "");
		log_caller_enabled = conf.getBoolean("log_caller_enabled", true);

		log_thread_enabled = conf.getBoolean("log_thread_enabled", true);

	}

	public static boolean isIgnoreLog(String id) {
		return log_ignore_set.contains(id);
	}

}

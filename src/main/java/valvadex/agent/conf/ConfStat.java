/*
 * Holds the switches for the statistics kept per IP, IP and URL, status and URL, user agent,
 * login, domain and referer, refreshed by Configure.load on each reload.
 */
package valvadex.agent.conf;

import valvadex.agent.Configure;

public class ConfStat {
	public static boolean stat_ip_enabled = true;
	public static boolean stat_ipurl_enabled = true;
	public static boolean stat_status_url_enabled = true;
	public static boolean stat_useragent_enabled = true;
	public static boolean stat_login_enabled = true;
	public static boolean stat_domain_enabled = true;
	public static boolean stat_referer_enabled = true;

	/**
	 * Each switch defaults to on when its key is missing or is not a boolean.
	 */
	public static void apply(Configure conf) {
		stat_ip_enabled = conf.getBoolean("stat_ip_enabled", true);
		stat_ipurl_enabled = conf.getBoolean("stat_ipurl_enabled", true);
		stat_status_url_enabled = conf.getBoolean("stat_status_url_enabled", true);
		stat_useragent_enabled = conf.getBoolean("stat_useragent_enabled", true);
		stat_login_enabled = conf.getBoolean("stat_login_enabled", true);
		stat_domain_enabled = conf.getBoolean("stat_domain_enabled", true);
		stat_referer_enabled = conf.getBoolean("stat_referer_enabled", true);
	}
}

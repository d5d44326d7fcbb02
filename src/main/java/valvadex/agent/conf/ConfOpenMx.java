/*
 * Holds the switch for OpenMx transaction status counts, refreshed on each reload.
 */
package valvadex.agent.conf;

import valvadex.agent.Configure;

public class ConfOpenMx {
	public static boolean openmx_tx_status_enabled = false;

	public static void apply(Configure conf) {
		openmx_tx_status_enabled = conf.getBoolean("openmx_tx_status_enabled", false);
	}
}

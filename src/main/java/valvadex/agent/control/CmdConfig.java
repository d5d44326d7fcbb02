/*
 * Gives the current settings as a MapValue, built from the last loaded properties.
 */
package valvadex.agent.control;

import valvadex.agent.Configure;
import valvadex.lang.conf.ConfigMake;
import valvadex.lang.value.MapValue;

public class CmdConfig {
	public static MapValue readConfig() {
		return ConfigMake.toMapValue(Configure.getInstance().property);
	}
}

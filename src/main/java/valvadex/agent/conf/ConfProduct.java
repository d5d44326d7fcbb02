/*
 * Maps the configured obslevel text to a numeric level of 1, 2 or 3, which the is* checks compare
 * against. Any value other than basic or standard, including a missing one, becomes advanced.
 */
package valvadex.agent.conf;

import valvadex.agent.Configure;

public class ConfProduct {
	
	public static String obstype = "java";
	public static String obslevel = "advanced";

	public static void apply(Configure conf) {
		String str = conf.getValue("obslevel", "advanced");
		if ("basic".equals(str)) {
			_obslevel_ = 1;
			obslevel = "basic";
		} else
		if ("standard".equals(str)) {
			_obslevel_ = 2;
			obslevel = "standard";
		} else {
			_obslevel_ = 3;
			obslevel = "advanced";
		}
	}

	private static int _obslevel_ = 1;

	public static boolean isBasic() {
		return _obslevel_ == 1;
	}

	public static boolean isStandard() {
		return _obslevel_ == 2;
	}

	public static boolean isAdvanced() {
		return _obslevel_ == 3;
	}
}

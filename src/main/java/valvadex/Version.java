/*
 * Returns the agent's version as a fixed string.
 */
package valvadex;

public class Version {
	public static String getFullVersion() {
		return "1.0.0";
	}
}

/*
 * Reads the running Java version from the java.version system property once, when the class loads.
 */
package valvadex.util;

public class SystemUtil {
	public static final String JAVA_VERSION = System.getProperty("java.version");
}

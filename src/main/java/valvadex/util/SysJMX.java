/*
 * Takes the process id from the part of the runtime bean's name before '@'; a name without '@' or
 * without a numeric prefix makes it throw.
 */
package valvadex.util;

import java.lang.management.ManagementFactory;

public class SysJMX {
	public static int getProcessPID() {
		String name = ManagementFactory.getRuntimeMXBean().getName();
		return Integer.parseInt(name.substring(0, name.indexOf('@')));
	}
}

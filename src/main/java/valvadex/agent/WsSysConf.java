package valvadex.agent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Properties;

import valvadex.lang.conf.ConfigMake;
import valvadex.util.FileUtil;

/**
 * The sysids the collector gave, kept in valvadex.sysid in the agent home, one per workspace,
 * product and object.
 */
public class WsSysConf {
	private static File file() {
		return new File(System.getProperty("valvadex.home", "."), "valvadex.sysid");
	}

	private static String key(short product) {
		SecurityMaster secu = SecurityMaster.getInstance();
		return secu.WSID + "." + product + "." + secu.OID;
	}

	/**
	 * 0 when none is kept.
	 */
	public static short read(short product) {
		try {
			return Short.parseShort(ConfigMake.read(file()).getProperty(key(product), "0"));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static synchronized void reset(short product, short sysid) throws IOException {
		Properties p = ConfigMake.read(file());
		p.setProperty(key(product), String.valueOf(sysid));
		OutputStream out = new FileOutputStream(file());
		try {
			p.store(out, null);
		} finally {
			FileUtil.close(out);
		}
	}
}

package valvadex.agent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Properties;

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

	private static Properties load() {
		Properties p = new Properties();
		FileInputStream in = null;
		try {
			in = new FileInputStream(file());
			p.load(in);
		} catch (IOException e) {
		} finally {
			FileUtil.close(in);
		}
		return p;
	}

	/**
	 * 0 when none is kept.
	 */
	public static short read(short product) {
		try {
			return Short.parseShort(load().getProperty(key(product), "0"));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static synchronized void reset(short product, short sysid) throws IOException {
		Properties p = load();
		p.setProperty(key(product), String.valueOf(sysid));
		OutputStream out = new FileOutputStream(file());
		try {
			p.store(out, null);
		} finally {
			FileUtil.close(out);
		}
	}
}

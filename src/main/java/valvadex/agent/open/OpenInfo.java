/*
 * Lazily resolves the OpenMx platform's system id and derives the project code from it, caching
 * both in static fields. The id comes first from the workspace system config; otherwise it is
 * requested over a new TCP connection and saved back. getPcode returns 0 until isInitialized
 * succeeds.
 */
package valvadex.agent.open;

import valvadex.agent.Logger;
import valvadex.agent.SecurityMaster;
import valvadex.agent.WsSysConf;
import valvadex.agent.net.GetSysIdWithNewTCP;
import valvadex.lang.WsKey;

public class OpenInfo {
	public static final short PLATFORM_OPENMX = 131;
	public static short SYSID = 0;
	public static String PROPERTY_KEY_PREFIX = "property131@";

	public static int getOid() {
		return SecurityMaster.getInstance().OID;
	}

	private static long pcode = 0;
	public static long getPcode() {
		return pcode;
	}

	/**
	 * Once SYSID is positive this returns at once. Before that, every call retries the lookup, and
	 * it stays false outside a workspace or while OID is 0.
	 */
	public static boolean isInitialized() {
		if (SYSID > 0) {
			return true;
		}
		SecurityMaster secu = SecurityMaster.getInstance();
		if(SecurityMaster.isWorkspace == false) {
			return false;
		}
		if (secu.OID == 0) {
			return false;
		}
		short sysid = WsSysConf.read(PLATFORM_OPENMX);
		if (sysid > 0) {
			SYSID = sysid;
			updatePcode(secu);
			return true;
		}
		try {
			// A non-positive reply or any exception leaves SYSID at 0, so the next call tries
			// again.
			sysid = GetSysIdWithNewTCP.requestForSysId(secu.WSID, PLATFORM_OPENMX, secu.OID);
			if (sysid <= 0) {
				return false;
			}
			SYSID = sysid;
			WsSysConf.reset(PLATFORM_OPENMX, sysid);
			updatePcode(secu);
			return true;
		} catch (Throwable e) {
			Logger.println(e.getMessage());
			return false;
		}
	}

	private static void updatePcode(SecurityMaster secu) {
		pcode = new WsKey(secu.WSID, PLATFORM_OPENMX, SYSID).toLongPcode();
		Logger.green("OpenMx PCODE=" + WsKey.toString(pcode));
	}

}

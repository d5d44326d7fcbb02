/*
 * Resolves the log sink platform's sysid and pcode for the workspace and caches them in static
 * fields. Once SYSID is positive, isInitialized returns true at once. Before that it needs
 * workspace mode and a nonzero OID. It reads the sysid from WsSysConf, and when none is stored it
 * asks the collector over a new TCP connection and saves the answer. The pcode is then built from
 * the workspace id, the platform code and the sysid.
 */
package valvadex.logsink.workspace;

import valvadex.agent.Logger;
import valvadex.agent.SecurityMaster;
import valvadex.agent.WsSysConf;
import valvadex.agent.net.GetSysIdWithNewTCP;
import valvadex.lang.WsKey;

/**
 * The log sink platform's identity in the workspace, got as OpenInfo gets the OpenMx one.
 */
public class LogSinkInfo {
	public static final short PLATFORM_LOGSINK = 132;
	/**
	 * Zero means not yet resolved; any positive value makes isInitialized succeed without further
	 * work.
	 */
	public static short SYSID = 0;
	public static String PROPERTY_KEY_PREFIX = "property132@";
	private static long pcode = 0;

	public static int getOid() {
		return SecurityMaster.getInstance().OID;
	}

	public static long getPcode() {
		return pcode;
	}

	public static boolean isInitialized() {
		if (SYSID > 0) {
			return true;
		}
		SecurityMaster secu = SecurityMaster.getInstance();
		if (SecurityMaster.isWorkspace == false || secu.OID == 0) {
			return false;
		}
		try {
			short sysid = WsSysConf.read(PLATFORM_LOGSINK);
			if (sysid <= 0) {
				sysid = GetSysIdWithNewTCP.requestForSysId(secu.WSID, PLATFORM_LOGSINK, secu.OID);
				if (sysid <= 0) {
					return false;
				}
				WsSysConf.reset(PLATFORM_LOGSINK, sysid);
			}
			SYSID = sysid;
			pcode = new WsKey(secu.WSID, PLATFORM_LOGSINK, SYSID).toLongPcode();
			Logger.green("LogSink PCODE=" + WsKey.toString(pcode));
			return true;
		} catch (Throwable e) {
			Logger.println(e.getMessage());
			return false;
		}
	}
}

/*
 * Derives the agent's identity from the settings and re-derives it after every reload through a
 * ConfObserver registered by the first getInstance. WsSysConf keys its stored sysids by WSID and
 * OID, and TcpSession stamps OID on each frame.
 */
package valvadex.agent;

import java.net.InetAddress;

import valvadex.lang.conf.ConfObserver;
import valvadex.util.HashUtil;

/**
 * The agent's identity from the settings: object name and id, workspace and its anchor product.
 */
public class SecurityMaster {
	private static SecurityMaster instance;

	public static synchronized SecurityMaster getInstance() {
		if (instance == null) {
			instance = new SecurityMaster();
			// The callback reads the settings again, so a changed object_name changes OID.
			ConfObserver.add("SecurityMaster", new Runnable() {
				public void run() {
					instance.reset();
				}
			});
		}
		return instance;
	}

	public static boolean isWorkspace;
	public String ONAME;
	public int OID;
	public long WSID;
	public short PRODUCT;
	public short SYS_ID;

	private SecurityMaster() {
		reset();
	}

	void reset() {
		Configure conf = Configure.getInstance();
		// Without object_name the local host name is used, or localhost when it cannot be
		// resolved.
		ONAME = conf.getValue("object_name", hostName());
		OID = HashUtil.hash(ONAME);
		WSID = conf.getLong("workspace_id", 0);
		PRODUCT = (short) conf.getInt("anchor_product", 0);
		SYS_ID = (short) conf.getInt("anchor_sysid", 0);
		// Static, and true only when workspace_id is set to a value other than zero.
		isWorkspace = WSID != 0;
	}

	private static String hostName() {
		try {
			return InetAddress.getLocalHost().getHostName();
		} catch (Exception e) {
			return "localhost";
		}
	}

	public void waitForInit() {
		Configure.getInstance().waitForInit();
	}
}

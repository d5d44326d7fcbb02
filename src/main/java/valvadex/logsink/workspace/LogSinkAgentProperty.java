/*
 * Periodically sends the agent's properties to the router as an AgentPropertyPack, but only when
 * agent properties are enabled and workspace mode is on. The first two sends are throttled to one
 * per 5 seconds, later ones to one per 300 seconds. The static counters hold this state between
 * calls.
 */
package valvadex.logsink.workspace;

import java.util.Properties;

import valvadex.agent.Configure;
import valvadex.agent.Logger;
import valvadex.agent.SecurityMaster;
import valvadex.agent.data.DataPackSender;
import valvadex.lang.WsKey;
import valvadex.lang.pack.AgentPropertyPack;
import valvadex.util.AnsiPrint;
import valvadex.util.DateUtil;

public class LogSinkAgentProperty {
	static long sent_count = 0;
	static long last_send = 0;

	public static void send() {
		Configure conf = Configure.getInstance();

		if (conf.agent_property_enabled == false) {
			return;
		}
		if (SecurityMaster.isWorkspace == false) {
			return;
		}

		{
			long now = DateUtil.nanoToMillis();

			if (sent_count < 2) {
				// 5 second
				if ((now - last_send) < 5000) {
					return;
				}
			} else {
				// 300 second
				if ((now - last_send) < 300_000) {
					return;
				}
			}
			// last_send is updated before the initialization check, so a call made before
			// LogSinkInfo is ready still uses up the interval. sent_count grows only on an actual
			// send.
			last_send = now;
		}
		if (LogSinkInfo.isInitialized() == false) {
			return;
		}

		AgentPropertyPack pack = new AgentPropertyPack();
		Properties prop = conf.property;
		// Only keys that start with the prefix are copied, with the prefix stripped, so a key of
		// the prefix followed by service is stored as service.
		for (String key : prop.stringPropertyNames()) {
			if (key.startsWith(LogSinkInfo.PROPERTY_KEY_PREFIX)) {
				String value = prop.getProperty(key);
				String key2 = key.substring(LogSinkInfo.PROPERTY_KEY_PREFIX.length());
				pack.put(key2, value);
			}
		}
		SecurityMaster secu = SecurityMaster.getInstance();
		// These fixed entries are written after the properties and overwrite any prefixed property
		// with the same name.
		pack.put("oname", secu.ONAME);
		pack.put("anchor_id", secu.OID + "@" + new WsKey(secu.WSID, secu.PRODUCT, secu.SYS_ID));
		pack.put("anchor_product", String.valueOf(secu.PRODUCT));
		pack.put("anchor_sysid", String.valueOf(secu.SYS_ID));
		pack.put("anchor_oid", String.valueOf(secu.OID));
		pack.put("anchor_oname", String.valueOf(secu.ONAME));
		pack.put("obstype", "applog");
		pack.put("obslevel", "standard");
		// The service key falls back to property@service only when no prefixed service property
		// was found.
		if (pack.get("service") == null) {
			String service = prop.getProperty("property@service");
			if (service != null) {
				pack.put("service", service);
			}
		}
		pack.pcode = LogSinkInfo.getPcode();
		pack.oid = LogSinkInfo.getOid();
		sent_count++;
		DataPackSender.sendToRouter(pack);
		Logger.println("LogSinkAgentProperty service=" + AnsiPrint.yellow(pack.get("service")) + " anchor_id="
				+ AnsiPrint.yellow(pack.get("anchor_id")));
	}
}

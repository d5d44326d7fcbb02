/*
 * Periodically sends the agent's property pack to the router: the first two sends are spaced at
 * least 5 seconds apart and later ones 5 minutes. The pack carries every property whose key starts
 * with the OpenMx prefix, with the prefix removed, plus anchor identity fields from the security
 * master and fixed type and level values.
 */
package valvadex.agent.open;

import java.util.Properties;

import valvadex.agent.Configure;
import valvadex.agent.Logger;
import valvadex.agent.SecurityMaster;
import valvadex.agent.data.DataPackSender;
import valvadex.lang.WsKey;
import valvadex.lang.pack.AgentPropertyPack;
import valvadex.util.AnsiPrint;
import valvadex.util.DateUtil;

public class OpenMxAgentProperty {
	static long sent_count = 0;
	static long last_send = 0;

	static void send() {
		Configure conf = Configure.getInstance();
		if (conf.agent_property_enabled == false) {
			return;
		}
		long now = DateUtil.nanoToMillis();
		if (sent_count < 2) {
			if (now - last_send < 5000L) {
				return;
			}
		} else {
			if (now - last_send < 300000L) {
				return;
			}
		}
		// The timestamp is updated before the readiness checks, so a failed attempt still waits
		// out the full interval. sent_count grows only after a pack is built.
		last_send = now;
		if (OpenInfo.isInitialized() == false) {
			return;
		}
		SecurityMaster secu = SecurityMaster.getInstance();
		if (secu.WSID == 0) {
			return;
		}
		AgentPropertyPack pack = new AgentPropertyPack();
		Properties prop = conf.property;
		for (String key : prop.stringPropertyNames()) {
			if (key.startsWith(OpenInfo.PROPERTY_KEY_PREFIX) == false) {
				continue;
			}
			String value = prop.getProperty(key);
			// For example, the key property131@service is put into the pack as service.
			String key2 = key.substring(OpenInfo.PROPERTY_KEY_PREFIX.length());
			pack.put(key2, value);
		}
		pack.put("oname", secu.ONAME);
		
		pack.put("anchor_id", secu.OID + "@"
				+ new WsKey(secu.WSID, secu.PRODUCT, secu.SYS_ID));
		pack.put("anchor_product", String.valueOf(secu.PRODUCT));
		pack.put("anchor_sysid", String.valueOf(secu.SYS_ID));
		pack.put("anchor_oid", String.valueOf(secu.OID));
		pack.put("anchor_oname", String.valueOf(secu.ONAME));
		
		pack.put("obstype", "openmx");
		pack.put("obslevel", "standard");

		// A prefixed service property takes precedence; the general property@service key is only
		// the fallback.
		if (pack.get("service") == null) {
			String service = prop.getProperty("property@service");
			if (service != null) {
				pack.put("service", service);
			}
		}

		pack.pcode = OpenInfo.getPcode();
		pack.oid = OpenInfo.getOid();

		sent_count ++;
		DataPackSender.sendToRouter(pack);
		Logger.println("OpenMxAgentProperty " +
				"service=" + AnsiPrint.yellow(pack.get("service"))
				+ " anchor_id=" + AnsiPrint.yellow(pack.get("anchor_id"))
				);
	}
}

/*
 * Checks that LogSinkAgentProperty.send reports the property settings under the log sink
 * platform's pcode for workspace 6.
 */
package valvadex.logsink.workspace;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import valvadex.TestAgent;
import valvadex.agent.WsSysConf;
import valvadex.io.DataInputX;
import valvadex.lang.WsKey;
import valvadex.lang.value.MapValue;

public class LogSinkPropertyTest {
	@Test
	public void sendsUnderTheLogSinkPcode() throws Exception {
		TestAgent.start();
		TestAgent.settings("workspace_id=6", "property@service=fallback", "property132@zone=b");
		LogSinkInfo.SYSID = 0;
		WsSysConf.reset(LogSinkInfo.PLATFORM_LOGSINK, (short) 9);
		// The send counter and last send time are zeroed before the call.
		LogSinkAgentProperty.sent_count = 0;
		LogSinkAgentProperty.last_send = 0;
		LogSinkAgentProperty.send();
		long pcode = new WsKey(6, LogSinkInfo.PLATFORM_LOGSINK, (short) 9).toLongPcode();
		TestAgent.Frame f;
		do {
			f = TestAgent.next(2048);
		} while (f.pcode != pcode);
		DataInputX in = f.body();
		in.skipBytes(20);
		MapValue props = in.readMap();
		// service and zone come from the property@ and property132@ settings, while obstype, set
		// nowhere in them, arrives as applog.
		assertEquals("fallback", props.get("service"));
		assertEquals("b", props.get("zone"));
		assertEquals("applog", props.get("obstype"));
		TestAgent.settings();
	}
}

package valvadex.agent;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import valvadex.TestAgent;
import valvadex.agent.data.KeepAlive;

public class StartTest {
	@Test
	public void startsAndSendsKeepAlive() throws Exception {
		TestAgent.start();
		Logger.start();
		KeepAlive.getInstance();
		TestAgent.Frame f = TestAgent.next(512);
		assertEquals(2, f.flag);
		assertEquals(SecurityMaster.getInstance().OID, f.oid);
	}
}

/*
 * Tests the OpenMx workspace path. OpenInfo gets a sysid from a stub collector and keeps it for
 * later starts. OpenMxAgentProperty sends the platform-prefixed properties and throttles resends.
 * OpenMxEng sends transaction counts per status. The obslevel settings select ConfProduct's level,
 * and an unknown value falls back to advanced.
 */
package valvadex.agent.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

import valvadex.TestAgent;
import valvadex.agent.conf.ConfProduct;
import valvadex.io.DataInputX;
import valvadex.lang.WsKey;
import valvadex.lang.pack.ParamPack;
import valvadex.lang.service.TxRecord;
import valvadex.lang.value.MapValue;
import valvadex.util.DateUtil;

public class WorkspaceTest {
	/**
	 * A collector that answers one sysid request per connection with the next of the answers.
	 */
	static ServerSocket sysids(final int... answers) throws Exception {
		// Bound to loopback on a free port and backlog 5; the answers are served one per accepted
		// connection, in order.
		final ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
		new Thread(() -> {
			for (int sysid : answers) {
				// Errors on one connection are ignored and the thread moves to the next answer; it
				// ends after the last one.
				try (Socket s = server.accept()) {
					TestAgent.read(new DataInputStream(s.getInputStream()));
					ParamPack p = new ParamPack();
					p.put("sysid", sysid);
					TestAgent.write(s, p.reponse());
				} catch (Exception e) {
				}
			}
		}).start();
		return server;
	}

	@Test
	public void sysidThenPropertyThenCounts() throws Exception {
		TestAgent.start();
		// Removing the sysid file and zeroing SYSID forces a fresh request to the collector.
		new File(System.getProperty("valvadex.home"), "valvadex.sysid").delete();
		OpenInfo.SYSID = 0;
		// The first answer, 0, makes the first isInitialized call fail; the second call gets 7 and
		// the pcode built from workspace 5 and sysid 7.
		ServerSocket server = sysids(0, 7);
		// Only keys with the property131@ prefix should reach the sent properties, so the plain
		// property@ key must not change service.
		String[] settings = { "workspace_id=5", "property131@service=shop", "property@service=other",
				"property131@zone=a", "openmx_tx_status_enabled=true", "server_port=" + server.getLocalPort() };
		TestAgent.settings(settings);
		assertFalse(OpenInfo.isInitialized());
		assertTrue(OpenInfo.isInitialized());
		assertEquals(new WsKey(5, OpenInfo.PLATFORM_OPENMX, (short) 7).toLongPcode(), OpenInfo.getPcode());
		server.close();
		// With the stub server closed, sysid 7 must come from what the earlier success stored.
		OpenInfo.SYSID = 0;
		assertTrue(OpenInfo.isInitialized());
		assertEquals(7, OpenInfo.SYSID);

		OpenMxAgentProperty.sent_count = 0;
		OpenMxAgentProperty.last_send = 0;
		OpenMxAgentProperty.send();
		TestAgent.Frame f = TestAgent.next(2048);
		// The properties frame carries the one-way bit 4 and OpenInfo's pcode.
		assertEquals(4, f.flag & 4);
		assertEquals(OpenInfo.getPcode(), f.pcode);
		DataInputX in = f.body();
		in.skipBytes(20);
		MapValue props = in.readMap();
		assertEquals("shop", props.get("service"));
		assertEquals("a", props.get("zone"));

		// A resend right after the first is skipped, and one 5001 ms later goes; after that, 5001
		// ms is no longer enough, while moving last_send back a further 300000 ms lets a third
		// send go.
		OpenMxAgentProperty.send();
		assertEquals(1, OpenMxAgentProperty.sent_count);
		OpenMxAgentProperty.last_send -= 5001;
		OpenMxAgentProperty.send();
		assertEquals(2, OpenMxAgentProperty.sent_count);
		OpenMxAgentProperty.last_send = DateUtil.nanoToMillis() - 5001;
		OpenMxAgentProperty.send();
		assertEquals(2, OpenMxAgentProperty.sent_count);
		OpenMxAgentProperty.last_send -= 300000;
		OpenMxAgentProperty.send();
		assertEquals(3, OpenMxAgentProperty.sent_count);

		OpenMxEng eng = OpenMxEng.getInstance();
		Thread.sleep(300);
		// Counts two transactions with status 200 and one with status 500.
		for (int status : new int[] { 200, 500, 200 }) {
			TxRecord tx = new TxRecord();
			tx.status = status;
			OpenMxEng.countTxByStatus(tx);
		}
		eng.send();
		f = TestAgent.next(2560);
		assertEquals(OpenInfo.getPcode(), f.pcode);
		in = f.body();
		in.skipBytes(20);
		MapValue counts = new MapValue();
		// Each record holds the metric name, a long, the value, a label count, and then the label
		// key status with its value; the values are gathered by status.
		for (int i = in.readInt(); i > 0; i--) {
			assertEquals("tx_count", in.readText());
			in.readLong();
			double v = in.readDouble();
			in.readInt();
			assertEquals("status", in.readText());
			counts.put(in.readText(), v);
		}
		assertEquals(2.0, counts.get("200"));
		assertEquals(1.0, counts.get("500"));
		TestAgent.settings();
	}

	@Test
	public void obslevel() throws Exception {
		TestAgent.settings("obslevel=basic");
		assertTrue(ConfProduct.isBasic());
		TestAgent.settings("obslevel=standard");
		assertTrue(ConfProduct.isStandard());
		// A misspelled level is expected to fall back to advanced.
		TestAgent.settings("obslevel=basik");
		assertTrue(ConfProduct.isAdvanced());
		TestAgent.settings();
	}
}

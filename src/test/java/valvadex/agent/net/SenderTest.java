/*
 * Checks the pack senders against the test collector. With no cypher a pack goes with flag 2 and
 * its plain bytes. At cypher level 128 a hidden pack goes XOR-ed with flag 1, and an encrypted
 * pack goes as AES blocks with flag 2. Overflow reports are expected only once per ten seconds,
 * and the overflow log cuts long text at 1024 characters. Router sends ask for an ack at most once
 * per tcp_ack_interval.
 */
package valvadex.agent.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.function.Predicate;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

import valvadex.TestAgent;
import valvadex.agent.data.DataPackSender;
import valvadex.io.DataOutputX;
import valvadex.lang.pack.EventPack;
import valvadex.lang.pack.TextPack;

public class SenderTest {
	static EventPack event(String title) {
		EventPack e = new EventPack();
		e.oid = 7;
		e.title = title;
		e.message = "m";
		return e;
	}

	/**
	 * After a cypher level change each sender drops one pack, so the pack goes again until a frame
	 * that is this pack arrives; strays of earlier tries are passed over. Each try waits longer than
	 * the session takes to open again after both senders close it, so no two tries are held at once.
	 */
	static TestAgent.Frame sendUntilSeen(Runnable send, Predicate<TestAgent.Frame> ours) throws Exception {
		// Up to six tries, each waiting up to 8 seconds for a matching frame.
		for (int i = 0; i < 6; i++) {
			send.run();
			try {
				for (;;) {
					// Takes type 768 frames until one matches; a timeout ends this try and the
					// pack is sent again.
					TestAgent.Frame f = TestAgent.next(768);
					if (ours.test(f))
						return f;
				}
			} catch (IOException timeout) {
			}
		}
		throw new IOException("not sent");
	}

	/**
	 * The key bytes are cut or zero-filled to 16 for AES; ECB without padding fits a body that is
	 * already a multiple of 16 bytes.
	 */
	static byte[] decrypt(byte[] b, byte[] key) throws Exception {
		Cipher c = Cipher.getInstance("AES/ECB/NoPadding");
		c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf(key, 16), "AES"));
		return c.doFinal(b);
	}

	@Test
	public void plainHiddenAndBlockEncrypted() throws Exception {
		TestAgent.start();
		TestAgent.settings();
		EventPack e1 = event("plain");
		byte[] plain = DataOutputX.toBytes(e1);
		// With no cypher, a sent pack still carries flag 2 and its body is unchanged.
		TestAgent.Frame f = sendUntilSeen(() -> DataPackSender.send(e1, true), x -> Arrays.equals(plain, x.body));
		assertEquals(2, f.flag);

		TestAgent.settings("cypher_level=128", "cypher_key=secret");
		byte[] key = "secret".getBytes();
		EventPack e2 = event("hidden");
		byte[] hidden = DataOutputX.toBytes(e2);
		// Hidden mode XORs each byte with the key bytes in turn; with key secret, the byte at
		// index 7 uses key[7 % 6], which is key[1].
		for (int i = 0; i < hidden.length; i++)
			hidden[i] ^= key[i % key.length];
		f = sendUntilSeen(() -> DataPackSender.sendResponseHide(e2), x -> Arrays.equals(hidden, x.body));
		assertEquals(1, f.flag);

		EventPack e3 = event("encrypted");
		// Serialising with block size 16 pads to a multiple of 16, which is the length the
		// encrypted body must have and what decryption must give back.
		byte[] padded = DataOutputX.toBytes(e3, 16);
		f = sendUntilSeen(() -> DataPackSender.send(e3, true), x -> x.flag == 2 && x.body.length == padded.length);
		assertEquals(0, f.body.length % 16);
		assertArrayEquals(padded, decrypt(f.body, key));
		TestAgent.settings();
		// both senders take the level back before the other tests send
		for (int i = 0; i < 10; i++) {
			DataPackSender.send(event("sync"), true);
			Thread.sleep(30);
		}
	}

	@Test
	public void overflowIsReportedOncePerTenSeconds() throws Exception {
		TestAgent.start();
		TestAgent.settings("overflow_log_enabled=true", "overflow_event_enabled=true");
		TestAgent.Frame f = sendUntilSeen(() -> {
			// Zeroing both last times lets every retry report again despite the ten-second limit.
			Sender.last_log = 0;
			Sender.last_alert = 0;
			Sender.handleOverflow(event("big"), 99999);
		}, x -> new String(x.body).contains("NEW_OVERFLOW"));
		assertTrue(new String(f.body).contains("EventPack(len=99999)"));
		// A second overflow inside the window must not produce a frame with its length; the loop
		// ends when no frame arrives within 1.5 s.
		Sender.handleOverflow(event("big"), 88888);
		try {
			for (;;)
				assertFalse(new String(TestAgent.next(768, 1500).body).contains("len=88888"));
		} catch (IOException expected) {
		}
	}

	@Test
	public void overflowLogCutsTheText() throws Exception {
		TestAgent.settings();
		TextPack p = new TextPack();
		char[] text = new char[2000];
		Arrays.fill(text, 'x');
		p.records.add(new TextPack.Rec("login", 1, new String(text)));
		PrintStream out = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		// handleOverflow writes its log line to System.out, so output is captured here and
		// restored in finally.
		System.setOut(new PrintStream(log));
		try {
			Sender.last_log = 0;
			Sender.handleOverflow(p, 5000);
		} finally {
			System.setOut(out);
		}
		// Only the first 1024 characters of the record are logged: a run of 1024 x's appears, but
		// a run of 1025 does not.
		assertTrue(log.toString().contains("len=5000 rec=1"));
		assertTrue(log.toString().contains(new String(text, 0, 1024)));
		assertFalse(log.toString().contains(new String(text, 0, 1025)));
	}

	@Test
	public void ackAtMostOncePerInterval() throws Exception {
		TestAgent.start();
		TestAgent.settings("tcp_ack_interval=60000");
		TcpSession session = TcpSession.getInstance();
		// Zero makes the next check due; a second check within the same 60 s interval must refuse.
		session.last_ack_time = 0;
		assertTrue(Sender.checkAckTime(session));
		assertFalse(Sender.checkAckTime(session));
		EventPack e = event("router");
		e.pcode = 77;
		TestAgent.Frame f = sendUntilSeen(() -> {
			session.last_ack_time = 0;
			DataPackSender.sendToRouter(e);
		}, x -> x.pcode == 77);
		assertEquals(77, f.pcode);
		// A router send goes one-way and asks for an ack: 4 | 8 = 12.
		assertEquals(4 | 8, f.flag);
	}
}

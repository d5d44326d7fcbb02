/*
 * Tests SenderUtil.send through TestAgent: each test sets agent options, sends a LineLog built by
 * line, then reads the frames the agent emits and checks category, tags and content in that order.
 * Frames from other tests share the stream, so sent passes them by category.
 */
package valvadex.logsink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.function.Consumer;

import org.junit.Test;

import valvadex.TestAgent;
import valvadex.io.DataInputX;
import valvadex.lang.pack.LogSinkPack;
import valvadex.lang.value.MapValue;

public class SenderUtilTest {
	/**
	 * Loaded by class name through plugin_logsink_class; it sets dropped to true for category
	 * audit and to false for every other category.
	 */
	public static class DropAudit implements Consumer<LogSinkPack> {
		public void accept(LogSinkPack p) {
			p.dropped = "audit".equals(p.category);
		}
	}

	/**
	 * Every line carries env=dev and own=x, so a test can see which tags the settings override and
	 * which survive.
	 */
	static LineLog line(String category, String content) {
		LineLog line = new LineLog();
		line.category = category;
		line.content = content;
		line.tags = new MapValue();
		line.tags.put("env", "dev");
		line.tags.put("own", "x");
		return line;
	}

	/**
	 * The next log sink pack of the category, read up to its tags; other tests' packs are passed.
	 */
	static DataInputX sent(String category) throws IOException {
		for (;;) {
			DataInputX in = TestAgent.next(2304).body();
			in.skipBytes(20);
			if (category.equals(in.readText()))
				return in;
		}
	}

	@Test
	public void aLineReachesTheSenderWithTagsInOrderAndMasked() throws Exception {
		TestAgent.start();
		TestAgent.settings("logsink_tags=env=prod,team=core", "pii_mask_logsink_enabled=true");
		// The settings override the line's env=dev with prod, add team=core and leave own=x, as
		// the asserts below check.
		SenderUtil.send(line("reach", "no. 900101-1234567"));
		DataInputX in = sent("reach");
		MapValue tags = in.readMap();
		assertEquals("prod", tags.get("env"));
		assertEquals("core", tags.get("team"));
		assertEquals("x", tags.get("own"));
		assertTrue(tags.containsKey("oname"));
		// The second map is passed unread, since the content text follows it; masking turns the 14
		// characters after "no. ", hyphen included, into 14 asterisks.
		in.readMap();
		assertEquals("no. **************", in.readText());
		TestAgent.settings();
	}

	@Test
	public void thePluginDropsAndTruncatedLinesAreMarked() throws Exception {
		TestAgent.start();
		TestAgent.settings("plugin_logsink_class=" + DropAudit.class.getName());
		SenderUtil.send(line("audit", "dropped"));
		LineLog cut = line("cut", "kept");
		cut.truncated = true;
		cut.orgContentLength = 5000;
		SenderUtil.send(cut);
		MapValue tags = sent("cut").readMap();
		assertEquals("true", tags.get("@truncated"));
		// The original length comes back as the double 5000.0, not the int 5000.
		assertEquals(5000.0, tags.get("@origin_length"));
		// Reads the remaining frames with a 1000 timeout until next throws IOException; none may
		// carry the dropped audit category.
		try {
			for (;;) {
				DataInputX in = TestAgent.next(2304, 1000).body();
				in.skipBytes(20);
				assertFalse("audit".equals(in.readText()));
			}
		} catch (IOException expected) {
		}
		TestAgent.settings();
	}

	@Test
	public void theDebugLineIsCutAtTheLimit() throws Exception {
		TestAgent.settings("debug_logsink_enabled=true", "debug_logsink_limit_content_length=10");
		PrintStream out = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		System.setOut(new PrintStream(log));
		try {
			SenderUtil.send(line("debug", "0123456789abcdef"));
		} finally {
			System.setOut(out);
		}
		// With the limit at 10, the printed content stops after eight characters and a newline.
		assertTrue(log.toString().contains("01234567\n"));
		assertFalse(log.toString().contains("012345678"));
		TestAgent.settings();
	}
}

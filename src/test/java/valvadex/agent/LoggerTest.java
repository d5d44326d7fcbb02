/*
 * Checks Logger's file naming, cleanup and filtering against settings written through
 * TestAgent.settings. With rotation off the name is fixed, and otherwise it carries the day's
 * date. clearOldLog is expected to remove only the agent's dated files that are older than the
 * keep days. Lines whose id is in the ignore set are expected never to reach the file.
 */
package valvadex.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import valvadex.TestAgent;
import valvadex.agent.conf.ConfLog;
import valvadex.util.DateUtil;

public class LoggerTest {
	static final long DAY = 86400000L;

	@Test
	public void rotationNameFollowsTheSetting() throws Exception {
		TestAgent.settings("log_rotation_enabled=false");
		assertEquals("valvadex.log", Logger.fileName(0));
		TestAgent.settings();
		assertEquals("valvadex-" + DateUtil.helper.yyyymmdd(DateUtil.now()) + ".log", Logger.fileName(DateUtil.now()));
	}

	@Test
	public void oldDailyFilesGoAfterKeepDays() throws Exception {
		TestAgent.settings("log_keep_days=3");
		long now = DateUtil.now();
		// With keep days 3, the file from four days back must go, while the one exactly three days
		// back stays, so the boundary day is kept.
		File old = new File(ConfLog.log_root, Logger.fileName(now - 4 * DAY));
		File kept = new File(ConfLog.log_root, Logger.fileName(now - 3 * DAY));
		// A name outside the agent's own pattern must survive the cleanup even though its date is
		// old.
		File other = new File(ConfLog.log_root, "other-20000101.log");
		for (File f : new File[] { old, kept, other }) {
			f.getParentFile().mkdirs();
			f.createNewFile();
		}
		Logger.clearOldLog(now);
		assertFalse(old.exists());
		assertTrue(kept.exists());
		assertTrue(other.exists());
	}

	@Test
	public void ignoredIdsAreNotWritten() throws Exception {
		TestAgent.settings("log_ignore_set=T1, T2");
		Logger.start();
		Logger.println("T2", "hidden line");
		Logger.println("T3", "shown line");
		Logger.println("T1", 0, "hidden line");
		String log = new String(Files.readAllBytes(new File(ConfLog.log_root, Logger.fileName(DateUtil.now())).toPath()));
		assertTrue(log.contains("(T3) shown line"));
		assertFalse(log.contains("hidden line"));
	}
}

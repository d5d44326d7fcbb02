/*
 * Drives the agent's control requests through the test collector. A ParamPack with id 4 should
 * answer the current settings. One with id 14 should write or remove settings in the property file
 * and answer what was stored. ConfigMake.reset is also checked directly on a temporary file.
 */
package valvadex.agent.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import valvadex.TestAgent;
import valvadex.agent.Configure;
import valvadex.lang.conf.ConfigMake;
import valvadex.lang.pack.ParamPack;
import valvadex.lang.value.MapValue;

public class ControlTest {
	/**
	 * The answer must come back with flag 1, the request's own id and request false, so an answer
	 * to another request fails the test.
	 */
	static ParamPack ask(ParamPack p) throws Exception {
		TestAgent.send(p);
		TestAgent.Frame f = TestAgent.next(ParamPack.TYPE);
		assertEquals(1, f.flag);
		ParamPack answer = new ParamPack().read(f.body());
		assertEquals(p.id, answer.id);
		assertFalse(answer.request);
		return answer;
	}

	@Test
	public void id4AnswersTheSettings() throws Exception {
		TestAgent.start();
		TestAgent.settings("object_name=control-test");
		ParamPack p = new ParamPack();
		p.id = 4;
		assertEquals("control-test", ask(p).get("object_name"));
	}

	static MapValue change(String... keyValues) throws Exception {
		ParamPack p = new ParamPack();
		p.id = 14;
		MapValue config = new MapValue();
		for (int i = 0; i < keyValues.length; i += 2)
			config.put(keyValues[i], keyValues[i + 1]);
		p.put("config", config);
		return (MapValue) ask(p).get("config");
	}

	@Test
	public void id14WritesAndRemovesSettings() throws Exception {
		TestAgent.start();
		TestAgent.settings("object_name=control-test");
		// An empty value removes the key, so object_name is absent from the answer, and the answer
		// must match what the property file now holds.
		MapValue stored = change("pii_mask_logsink_pattern", "\\d{6}-\\d{7}", "object_name", "");
		assertEquals("\\d{6}-\\d{7}", stored.get("pii_mask_logsink_pattern"));
		assertNull(stored.get("object_name"));
		assertEquals(ConfigMake.load(Configure.getInstance().getPropertyFile()), stored);
		// a value that fails to apply stops no later reload
		change("pii_mask_logsink_pattern", "(");
		Configure.getInstance().load();
		change("debug", "true");
		// The change is applied in the background, so this polls up to 50 times at 100 ms, about
		// five seconds in all.
		for (int i = 0; i < 50 && Configure.getInstance().debug == false; i++)
			Thread.sleep(100);
		assertTrue(Configure.getInstance().debug);
	}

	@Test
	public void resetKeepsReplacesAndRemoves() throws Exception {
		File f = File.createTempFile("conf", ".conf");
		Files.write(f.toPath(), Arrays.asList("# note", "a=1", "b = 2", "", "c=3", "a=old"));
		List<String> none = Collections.emptyList();
		// Expected result: a takes 9 in place, the later duplicate a=old is dropped, b is removed,
		// d=4 is appended, and the comment and blank lines stay.
		ConfigMake.reset(f, Arrays.asList("a", "d"), Arrays.asList("9", "4"), Arrays.asList("b"));
		assertEquals(Arrays.asList("# note", "a=9", "", "c=3", "d=4"), Files.readAllLines(f.toPath()));
		// With no keys to set or remove, all five lines stay as they are.
		ConfigMake.reset(f, none, none, none);
		assertEquals(5, Files.readAllLines(f.toPath()).size());
	}
}

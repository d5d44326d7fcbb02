/*
 * Feeds Prometheus text through the scrape pipeline and the converter. Raw data with a whitelist
 * passes through ProcessorTask and SenderTask to the collector as a help pack of type 2561 and a
 * value pack of type 2560, each naming the instance. The converter rules cover labels, infinite
 * values, lines that fail to parse, HELP without TYPE, and whitelists. parseInterval turns unit
 * suffixes into seconds.
 */
package valvadex.agent.scraper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import valvadex.TestAgent;
import valvadex.agent.converter.PrometheusToOpenMxConverter;
import valvadex.agent.model.ConversionResult;
import valvadex.agent.model.ScrapeRawData;
import valvadex.agent.processor.ProcessorTask;
import valvadex.agent.sender.SenderTask;
import valvadex.io.DataInputX;
import valvadex.lang.pack.open.OpenMx;
import valvadex.lang.pack.open.OpenMxHelp;
import valvadex.lang.value.MapValue;

public class ScrapeTest {
	/**
	 * Of the sample lines, up and req_total parse; +Inf and -Inf parse as infinities; 12abc does
	 * not parse, leaving four metrics. Only up and only_help have HELP lines, and only_type has a
	 * TYPE line alone.
	 */
	static final String TEXT = "# HELP up Whether up\n# TYPE up gauge\nup 1\n"
			+ "req_total{code=\"200\",method=\"GET\"} 3\r\n# TYPE only_type counter\n# HELP only_help Help alone\n"
			+ "bucket{le=\"+Inf\"} +Inf\nlow -Inf\nbad 12abc\n";

	@Test
	public void rawTextIsSentAsHelpAndValuePacks() throws Exception {
		TestAgent.start();
		// Daemon threads run the processor and sender loops, so they do not keep the test JVM
		// alive.
		for (Runnable r : new Runnable[] { new ProcessorTask(), new SenderTask() }) {
			Thread t = new Thread(r);
			t.setDaemon(true);
			t.start();
		}
		Map<String, Object> filter = new HashMap<String, Object>();
		filter.put("enabled", true);
		// Only up and low pass the whitelist, so the value pack holds two entries.
		filter.put("whitelist", Arrays.asList("up", "low"));
		ScraperManager.addRawData(new ScrapeRawData("http://t:9/metrics", TEXT, filter));

		DataInputX help = header(TestAgent.next(2561).body());
		assertEquals(2, help.readInt());
		String metric = help.readText();
		MapValue property = help.readMap();
		assertEquals("http://t:9/metrics", property.get("instance"));
		// Entry order is not fixed, so only an entry for up is expected to carry type gauge.
		assertEquals(metric.equals("up") ? "gauge" : null, property.get("type"));

		DataInputX values = header(TestAgent.next(2560).body());
		assertEquals(2, values.readInt());
		assertEquals("up", values.readText());
		values.readLong();
		assertEquals(1.0, values.readDouble(), 0);
		assertEquals(1, values.readInt());
		assertEquals("instance", values.readText());
		assertEquals("http://t:9/metrics", values.readText());
		assertEquals("low", values.readText());
	}

	/**
	 * Skips the pack header of a long, an int and a long, leaving the reader at the entry count.
	 */
	static DataInputX header(DataInputX in) throws Exception {
		in.readLong();
		in.readInt();
		in.readLong();
		return in;
	}

	@Test
	public void converterRules() {
		ConversionResult r = PrometheusToOpenMxConverter.convert(TEXT, null);
		List<OpenMx> mx = r.getOpenMxList();
		assertEquals(4, mx.size());
		assertEquals("req_total", mx.get(1).metric);
		assertEquals("code", mx.get(1).label.get(0).key);
		assertEquals("GET", mx.get(1).label.get(1).value);
		assertEquals(Double.POSITIVE_INFINITY, mx.get(2).value, 0);
		assertEquals(Double.NEGATIVE_INFINITY, mx.get(3).value, 0);

		assertEquals(2, r.getOpenMxHelpList().size());
		for (OpenMxHelp h : r.getOpenMxHelpList()) {
			assertTrue(h.metric.equals("up") || h.metric.equals("only_help"));
			if (h.metric.equals("only_help"))
				assertNull(h.property.get("type"));
		}

		// A whitelist of low leaves only that metric.
		mx = PrometheusToOpenMxConverter.convert(TEXT, Collections.singletonList("low")).getOpenMxList();
		assertEquals(1, mx.size());
		assertEquals("low", mx.get(0).metric);
	}

	@Test
	public void intervalUnits() throws Exception {
		// parseInterval is private, so it is reached through reflection.
		Method parse = ScraperManager.class.getDeclaredMethod("parseInterval", String.class);
		parse.setAccessible(true);
		ScraperManager m = new ScraperManager();
		// Minute and second suffixes convert to seconds, and a bare number is taken as seconds.
		assertEquals(120L, parse.invoke(m, "2m"));
		assertEquals(30L, parse.invoke(m, "30s"));
		assertEquals(45L, parse.invoke(m, "45"));
		assertEquals(15L, parse.invoke(m, "1h"));
	}
}

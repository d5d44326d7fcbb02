/*
 * Reads the scrape configuration, then schedules one ScraperTask per job target at a fixed rate on
 * a shared thread pool. Scraped bodies go into RAW_QUEUE and converted results come back through
 * PROCESSED_QUEUE; these two static queues link the scrape, processing and sending stages across
 * threads. startScraping must be called after construction, and it returns without scheduling
 * anything when no config or no scrape_configs list is found.
 */
package valvadex.agent.scraper;

import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import valvadex.agent.Logger;
import valvadex.agent.client.ApacheHttpClient;
import valvadex.agent.conf.ScrapeConfigMapManager;
import valvadex.agent.model.ConversionResult;
import valvadex.agent.model.ScrapeRawData;

public class ScraperManager {

	private final ScrapeConfigMapManager configManager;
	private final ScheduledExecutorService scheduler;

	public static final BlockingQueue<ScrapeRawData> RAW_QUEUE = new LinkedBlockingQueue<>();
	public static final BlockingQueue<ConversionResult> PROCESSED_QUEUE = new LinkedBlockingQueue<>();

	public ScraperManager() {
		this.configManager = new ScrapeConfigMapManager();
		this.scheduler = Executors.newScheduledThreadPool(1000);
	}

	@SuppressWarnings("unchecked")
	public void startScraping() {
		Map<String, Object> config = configManager.getConfig();
		Logger.println("startScraping config=" + config);
		if (config == null) {
			Logger.println("No configuration loaded.");
			return;
		}

		// Get scrape interval
		String scrapeIntervalStr = configManager.getScrapeInterval();
		// The interval is resolved once, so every target of every job shares it.
		long scrapeIntervalSeconds = parseInterval(scrapeIntervalStr);

		// Get scrape configs
		Object scrapeConfigsObj = configManager.getScrapeConfigs();
		if (!(scrapeConfigsObj instanceof List)) {
			Logger.println("No scrape_configs found in configuration.");
			return;
		}

		List<Map<String, Object>> scrapeConfigs = (List<Map<String, Object>>) scrapeConfigsObj;
		// Jobs without static_config or targets are skipped. A job's filter map, possibly null, is
		// shared by all of that job's targets.
		for (Map<String, Object> scrapeConfig : scrapeConfigs) {
			String jobName = scrapeConfig.get("job_name").toString();
			Map<String, Object> staticConfig = (Map<String, Object>) scrapeConfig.get("static_config");
			if (staticConfig == null) {
				continue;
			}
			List<String> targets = (List<String>) staticConfig.get("targets");
			if (targets == null) {
				continue;
			}

			Map<String, Object> filterConfig = (Map<String, Object>) staticConfig.get("filter");

			for (String target : targets) {
				String formattedTarget = ApacheHttpClient
						.formatUrl(target);
				Logger.println("Scheduling scraper for job '" + jobName + "' target: " + formattedTarget
						+ "'filter'" + filterConfig);

				// An initial delay of 0 fires the first scrape at once. scheduleAtFixedRate
				// rejects a period of zero or less with IllegalArgumentException.
				scheduler.scheduleAtFixedRate(
						new ScraperTask(jobName, formattedTarget, filterConfig),
						0, scrapeIntervalSeconds,
						TimeUnit.SECONDS);
			}
		}
	}

	/**
	 * Accepts "30s" (30), "2m" (2*60 = 120) or a bare "45" (45). Unparsable text such as "1h" ends
	 * in neither unit, so parseLong throws and the result falls back to 15. A null string throws
	 * from endsWith, because only NumberFormatException is caught.
	 */
	private long parseInterval(String intervalStr) {
		try {
			if (intervalStr.endsWith("s")) {
				return Long.parseLong(intervalStr.substring(0, intervalStr.length() - 1));
			} else if (intervalStr.endsWith("m")) {
				return Long.parseLong(intervalStr.substring(0, intervalStr.length() - 1)) * 60;
			} else {
				// Assume seconds if no unit
				return Long.parseLong(intervalStr);
			}
		} catch (NumberFormatException e) {
			return 15; // Default to 15 seconds
		}
	}

	/**
	 * This hand-off does not block; an unbounded LinkedBlockingQueue accepts offers until it holds
	 * Integer.MAX_VALUE elements.
	 */
	public static void addRawData(ScrapeRawData data) {
		RAW_QUEUE.offer(data);
	}

}

/*
 * Consumes scraped payloads from ScraperManager.RAW_QUEUE in an endless loop and converts each
 * Prometheus text body into OpenMx metric and help records via PrometheusToOpenMxConverter. It
 * then tags every record with an "instance" label holding the scraped target URL and puts the
 * result on PROCESSED_QUEUE for SenderTask. take() blocks until data arrives, so the thread waits
 * while no scrape has finished, and an interrupt ends the loop.
 */
package valvadex.agent.processor;

import java.util.List;
import java.util.Map;

import valvadex.agent.Configure;
import valvadex.agent.Logger;
import valvadex.agent.converter.PrometheusToOpenMxConverter;
import valvadex.agent.model.ConversionResult;
import valvadex.agent.model.ScrapeRawData;
import valvadex.agent.scraper.ScraperManager;
import valvadex.lang.pack.open.OpenMx;
import valvadex.lang.pack.open.OpenMxHelp;

public class ProcessorTask implements Runnable {

	@Override
	public void run() {
		try {
			while (true) {
				// Take raw data
				ScrapeRawData scrapeRawData = ScraperManager.RAW_QUEUE.take();
				if (Configure.getInstance().debug) {
					Logger.println("ProcessorTask: processing raw data");
				}

				// Extract whitelist
				Map<String, Object> filterConfig = scrapeRawData.filterConfig;

				// The whitelist stays null unless filterConfig has "enabled" set to Boolean true
				// and "whitelist" holding a List; for example {enabled: "true"} is a String, so no
				// whitelist is passed to the converter.
				List<String> whitelist = null;
				if (filterConfig != null) {
					Object enabledObj = filterConfig.get("enabled");
					if (enabledObj instanceof Boolean && ((Boolean) enabledObj)) {
						Object whitelistObj = filterConfig.get("whitelist");
						if (whitelistObj instanceof List) {
							whitelist = (List<String>) whitelistObj;
						}
					}
				}

				// Convert
				ConversionResult conversionResult = PrometheusToOpenMxConverter.convert(scrapeRawData.rawData, whitelist);

				// Add instance label to OpenMxHelp objects
				List<OpenMxHelp> openMxHelpList = conversionResult.getOpenMxHelpList();
				if (openMxHelpList != null && !openMxHelpList.isEmpty()) {
					for (OpenMxHelp omh : openMxHelpList) {
						omh.put("instance", scrapeRawData.targetUrl);
					}
				}

				// Add instance label to OpenMx objects
				List<OpenMx> openMxList = conversionResult.getOpenMxList();
				if (openMxList != null) {
					for (OpenMx om : openMxList) {
						om.addLabel("instance", scrapeRawData.targetUrl);
					}
				}

				// Add converted result to next queue
				ScraperManager.PROCESSED_QUEUE.offer(conversionResult);
			}
		} catch (InterruptedException e) {
			Logger.println("ProcessorTask interrupted: " + e.getMessage());
			// Restores the interrupt flag that take() cleared, so callers higher on this thread
			// can still see the interrupt.
			Thread.currentThread().interrupt();
		}
	}

}

/*
 * Performs one scrape of a single target per scheduled tick: an HTTP GET through ApacheHttpClient,
 * after which the body, URL and job filter are queued as ScrapeRawData for ProcessorTask. Every
 * exception is caught, because a task that throws stops its scheduleAtFixedRate repetitions.
 * Failures are logged only in debug mode.
 */
package valvadex.agent.scraper;

import java.util.Map;

import valvadex.agent.Configure;
import valvadex.agent.Logger;
import valvadex.agent.client.ApacheHttpClient;
import valvadex.agent.model.ScrapeRawData;

public class ScraperTask implements Runnable {
	private final String jobName;
	private final String targetUrl;
	private final Map<String, Object> filterConfig;

	public ScraperTask(String jobName, String targetUrl, Map<String, Object> filterConfig) {
		this.jobName = jobName;
		this.targetUrl = targetUrl;
		this.filterConfig = filterConfig;
	}

	@Override
	public void run() {
		try {
			String response = ApacheHttpClient.getInstance().executeGet(targetUrl, null, null);
			Logger.println("filter_config: " + filterConfig);
			if (Configure.getInstance().debug) {
				Logger.println("ScraperTask: job [" + jobName + "] fetched target " + targetUrl + " (length="
						+ response.length() + ")");
			}
			ScraperManager.addRawData(new ScrapeRawData(targetUrl, response, filterConfig));
		} catch (Exception e) {
			if (Configure.getInstance().debug) {
				Logger.println("Error scraping target " + targetUrl + " for job " + jobName + ": " + e.getMessage());
			}
		}
	}

}

/*
 * Carries a target URL, its raw scraped text and a filter configuration map in public final
 * fields; the map is kept by reference as passed.
 */
package valvadex.agent.model;

import java.util.Map;

public class ScrapeRawData {
    public final String targetUrl;
    public final String rawData;
    public final Map<String, Object> filterConfig;
        
    public ScrapeRawData(String targetUrl, String rawData, Map<String, Object> filterConfig) {
        this.targetUrl = targetUrl;
        this.rawData = rawData;
        this.filterConfig = filterConfig;
    }
}

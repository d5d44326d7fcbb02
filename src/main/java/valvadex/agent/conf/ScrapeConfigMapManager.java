/*
 * Reads scrape_config.yaml from the valvadex.home directory, or the working directory, into a map
 * at construction, and answers lookups for the global scrape interval and the scrape_configs
 * section from that map. loadConfig can be called again to reload, and a failed load is only
 * logged, leaving the previous map in place, which is null if no load has succeeded.
 */
package valvadex.agent.conf;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

import valvadex.agent.Logger;

public class ScrapeConfigMapManager {
    private static final String CONFIG_FILE = System.getProperty("valvadex.home", ".") + "/scrape_config.yaml";
    private Map<String, Object> config;

    public ScrapeConfigMapManager() {
        loadConfig();
    }

    public void loadConfig() {
        try (InputStream input = Files.newInputStream(Paths.get(CONFIG_FILE))) {
            Yaml yaml = new Yaml();
            config = yaml.load(input);
            Logger.println("Configuration loaded successfully from " + CONFIG_FILE);
        } catch (Exception e) {
            Logger.println("Error loading configuration: " + e.getMessage());
            e.printStackTrace();
        }
    }

    public Map<String, Object> getConfig() {
        return config;
    }

    /**
     * Returns global.scrape_interval as text, e.g. a YAML value 30s gives "30s"; a missing file,
     * global section or key gives 15s.
     */
    public String getScrapeInterval() {
        if (config != null && config.containsKey("global")) {
            Map<String, Object> global = (Map<String, Object>) config.get("global");
            if (global != null && global.containsKey("scrape_interval")) {
                return global.get("scrape_interval").toString();
            }
        }
        return "15s"; // 기본값
    }

    /**
     * Returned untyped because its shape is whatever the YAML holds; null when nothing is loaded
     * or the key is absent.
     */
    public Object getScrapeConfigs() {
        if (config != null) {
            return config.get("scrape_configs");
        }
        return null;
    }
}

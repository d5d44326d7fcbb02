/*
 * Holds one HTTP client for the agent and runs GET requests with optional headers and query
 * parameters, returning the body as text.
 */
package valvadex.agent.client;

import java.io.IOException;
import java.util.Map;

import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

public class ApacheHttpClient {
	private static ApacheHttpClient instance;

	public static synchronized ApacheHttpClient getInstance() {
		if (instance == null)
			instance = new ApacheHttpClient();
		return instance;
	}

	/**
	 * Takes proxy and TLS settings from the JVM system properties; a connection gets 5 seconds to
	 * open and a read 10 seconds per wait.
	 */
	private CloseableHttpClient client = HttpClients.custom().useSystemProperties()
			.setDefaultRequestConfig(RequestConfig.custom().setConnectTimeout(5000).setSocketTimeout(10000).build())
			.build();

	/**
	 * The body of a GET; an exception when the answer is not 2xx.
	 */
	public String executeGet(String url, Map<String, String> headers, Map<String, String> params) throws Exception {
		URIBuilder uri = new URIBuilder(url);
		if (params != null) {
			// Parameters are added to the query string, encoded by URIBuilder.
			for (Map.Entry<String, String> e : params.entrySet())
				uri.addParameter(e.getKey(), e.getValue());
		}
		HttpGet get = new HttpGet(uri.build());
		if (headers != null) {
			for (Map.Entry<String, String> e : headers.entrySet())
				get.setHeader(e.getKey(), e.getValue());
		}
		CloseableHttpResponse response = client.execute(get);
		try {
			int code = response.getStatusLine().getStatusCode();
			// The body is read before the status check, which consumes the entity; the close in
			// finally releases the connection either way.
			String body = EntityUtils.toString(response.getEntity());
			// A code is accepted by its hundreds digit: 204 gives 2 and passes, 301 gives 3 and
			// throws.
			if (code / 100 != 2)
				throw new IOException("HTTP " + code + " from " + url);
			return body;
		} finally {
			response.close();
		}
	}

	/**
	 * host:port becomes http://host:port/metrics; a full URL stays.
	 */
	public static String formatUrl(String target) {
		if (target.startsWith("http://") || target.startsWith("https://"))
			return target;
		return "http://" + target + "/metrics";
	}
}

/*
 * Reads a pod's JSON from the Kubernetes API server over HTTPS through the shared
 * ApacheHttpClient.
 */
package valvadex.agent.api;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import valvadex.agent.client.ApacheHttpClient;

/**
 * Reads from the Kubernetes API server, with the service account's token when it has one.
 */
public class KubeApi {
	/**
	 * The path where Kubernetes mounts a pod's service account token.
	 */
	static File TOKEN_FILE = new File("/var/run/secrets/kubernetes.io/serviceaccount/token");
	private static KubeApi instance;

	public static synchronized KubeApi getInstance() {
		if (instance == null)
			instance = new KubeApi();
		return instance;
	}

	public JSONObject readNamespacedPod(String host, String port, String namespace, String pod) throws Exception {
		Map<String, String> headers = new HashMap<String, String>();
		if (TOKEN_FILE.exists()) {
			// Trimmed, because the token file may end with a line break.
			headers.put("Authorization", "Bearer " + new String(Files.readAllBytes(TOKEN_FILE.toPath()), StandardCharsets.UTF_8).trim());
		}
		String url = "https://" + host + ":" + port + "/api/v1/namespaces/" + namespace + "/pods/" + pod;
		// A status outside 2xx becomes an exception from executeGet; a body that is not a JSON
		// object throws here.
		return new JSONObject(ApacheHttpClient.getInstance().executeGet(url, headers, null));
	}
}

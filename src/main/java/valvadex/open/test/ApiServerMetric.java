/*
 * A lazily created singleton whose process call reads one fixed pod in a fixed namespace through
 * KubeApi on port 443 and logs the returned JSON.
 */
package valvadex.open.test;

import org.json.JSONObject;

import valvadex.agent.Configure;
import valvadex.agent.Logger;
import valvadex.agent.api.KubeApi;

public class ApiServerMetric {
	static private ApiServerMetric instance = null;

	synchronized public static ApiServerMetric getInstance() {
		if (instance == null) {
			instance = new ApiServerMetric();
		}
		return instance;
	}

	public void process() {
		KubeApi kubeApi = KubeApi.getInstance();

		String host = Configure.getInstance().getValue("kube_api_host", "10.21.10.71");
		String port = "443";
		String namespace = "valvadex-monitoring";
		String podName = "apm-helper";
		// Exceptions from the read or from toString are only logged with their message.
		try {
			JSONObject podObject = kubeApi.readNamespacedPod(host, port, namespace, podName);
			Logger.println("podObject=" + podObject.toString());
		} catch (Exception e) {
			Logger.println("readNamespacedPod Exception: " + e.getMessage());
		}
	}

}

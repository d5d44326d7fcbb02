/*
 * Runs KubeApi.readNamespacedPod against a local HTTPS server that serves pods only under
 * namespace ns, echoing the requested pod name as metadata.name. A good path must yield the parsed
 * JSON. Any other namespace gets a 404 from the server, and the call must then throw.
 */
package valvadex.agent.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileInputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.junit.Test;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

public class KubeApiTest {
	@Test
	public void readsAPodAndFailsOnAnError() throws Exception {
		File store = new File(System.getProperty("valvadex.home"), "kube.p12");
		store.getParentFile().mkdirs();
		// Removing an old store first keeps keytool from failing on an alias that already exists.
		store.delete();
		new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(), "-genkeypair", "-keyalg", "RSA",
				"-alias", "kube", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1", "-keystore", store.getPath(),
				"-storetype", "PKCS12", "-storepass", "changeit").inheritIO().start().waitFor();
		// The same store also serves as the default trust store, so the client accepts the
		// self-signed certificate; these properties only take effect if set before the default SSL
		// context is first made.
		System.setProperty("javax.net.ssl.trustStore", store.getPath());
		System.setProperty("javax.net.ssl.trustStorePassword", "changeit");

		KeyStore ks = KeyStore.getInstance("PKCS12");
		ks.load(new FileInputStream(store), "changeit".toCharArray());
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, "changeit".toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		// Only paths under namespace ns match this context, so a request for another namespace
		// gets the server's 404.
		server.createContext("/api/v1/namespaces/ns/pods/", x -> {
			// Stripping everything up to the last slash leaves the pod name, for example helper
			// from /api/v1/namespaces/ns/pods/helper.
			byte[] b = ("{\"metadata\":{\"name\":\"" + x.getRequestURI().getPath().replaceAll(".*/", "") + "\"}}").getBytes();
			x.sendResponseHeaders(200, b.length);
			x.getResponseBody().write(b);
			x.close();
		});
		server.start();
		String port = String.valueOf(server.getAddress().getPort());
		try {
			assertEquals("helper", KubeApi.getInstance().readNamespacedPod("127.0.0.1", port, "ns", "helper")
					.getJSONObject("metadata").getString("name"));
			try {
				KubeApi.getInstance().readNamespacedPod("127.0.0.1", port, "other", "helper");
				fail("no exception on 404");
			} catch (Exception expected) {
			}
		} finally {
			server.stop(0);
		}
	}
}

/*
 * Runs App in a child JVM that reports to a local ServerSocket and checks its printed logo, and
 * checks Logo.print in this process. The child test waits for two frame types, then deletes the
 * open-<pid>.valvadex file and expects exit code 0.
 */
package valvadex.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.File;
import java.io.FilenameFilter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import valvadex.TestAgent;
import valvadex.agent.Configure;
import valvadex.agent.logo.Logo;

public class AppTest {
	/**
	 * Reads the valvadex.logo resource beside Logo, one list entry per line.
	 */
	static List<String> logo() throws Exception {
		return Files.readAllLines(Paths.get(Logo.class.getResource("valvadex.logo").toURI()));
	}

	/**
	 * The agent as its users start it, in a JVM of its own with debug=true, stopped by deleting
	 * open-<pid>.valvadex.
	 */
	@Test
	public void startsSendsAndStopsWhenItsFileIsDeleted() throws Exception {
		// Port 0 takes any free port on the loopback address; the config written below points the
		// agent at it.
		ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
		File home = Files.createTempDirectory("valvadex-app").toFile();
		Files.write(new File(home, "valvadex.conf").toPath(),
				Arrays.asList("server_host=127.0.0.1", "server_port=" + server.getLocalPort(), "debug=true"));
		File out = new File(home, "out.txt");
		// Uses the same java binary and class path as this JVM; stdout and stderr both go to
		// out.txt.
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				System.getProperty("java.class.path"), "-Dvalvadex.home=" + home, App.class.getName())
				.redirectErrorStream(true).redirectOutput(out).start();
		try {
			// 20 second timeouts make accept and reads fail instead of hanging if the agent never
			// connects.
			server.setSoTimeout(20000);
			Socket conn = server.accept();
			conn.setSoTimeout(20000);
			DataInputStream in = new DataInputStream(conn.getInputStream());
			// a keep-alive and the debug samples' OpenMxPack
			Set<Short> types = new HashSet<Short>();
			while (types.contains((short) 512) == false || types.contains((short) 2560) == false)
				types.add(TestAgent.read(in).type);
			String text = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
			for (String line : logo())
				assertTrue(text.contains(line));
			assertTrue(text.contains("ValvaDex v"));

			FilenameFilter open = (dir, name) -> name.matches("open-\\d+\\.valvadex");
			// Polls up to 50 times at 100 ms, about 5 seconds, for the file to appear.
			for (int i = 0; i < 50 && home.list(open).length == 0; i++)
				Thread.sleep(100);
			assertTrue(home.listFiles(open)[0].delete());
			assertTrue(p.waitFor(30, TimeUnit.SECONDS));
			assertEquals(0, p.exitValue());
		} finally {
			// Runs on every path, so a failed assertion doesn't leave the child JVM running.
			p.destroy();
		}
	}

	@Test
	public void logoWritesTheLogoAndTheSettingsFile() throws Exception {
		StringWriter out = new StringWriter();
		Logo.print(new PrintWriter(out));
		List<String> expected = logo();
		// Logo.print ends with the settings file path after the logo lines.
		expected.add(Configure.getInstance().getPropertyFile().toString());
		assertEquals(expected, Arrays.asList(out.toString().split(System.lineSeparator())));
	}
}

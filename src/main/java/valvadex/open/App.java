/*
 * Starts the agent. It waits for configuration, logging and security setup, seeds KeyGen, opens
 * the TCP session and then starts the scraper, processor and sender threads, plus a PromaX loop
 * every 10 s in debug mode. The main thread then keeps an open-<pid>.valvadex marker file and
 * checks it every 10 s.
 */
package valvadex.open;

import java.io.File;

import valvadex.agent.Configure;
import valvadex.agent.Logger;
import valvadex.agent.SecurityMaster;
import valvadex.agent.data.KeepAlive;
import valvadex.agent.logo.Logo;
import valvadex.agent.net.TcpRequestMgr;
import valvadex.agent.net.TcpSession;
import valvadex.agent.processor.ProcessorTask;
import valvadex.agent.scraper.ScraperManager;
import valvadex.agent.sender.SenderTask;
import valvadex.exec.ShutdownManager;
import valvadex.open.test.PromaX;
import valvadex.util.KeyGen;
import valvadex.util.SysJMX;
import valvadex.util.SystemUtil;
import valvadex.util.ThreadUtil;

public class App {
	public static void main(String[] args) {
		Configure conf = Configure.getInstance();
		conf.waitForInit();
		Logger.start();
		
		SecurityMaster.getInstance().waitForInit();

		// process마다 다른 seed를 만들기 위해
		long seed = (System.nanoTime() ^ (((long) (SysJMX.getProcessPID())) << 32));
		KeyGen.setSeed(seed);

		TcpRequestMgr.getInstance();
		TcpSession.getInstance().waitForConnection();
		KeepAlive.getInstance();
		Logo.print();

		Logger.info("Java Path: " + System.getProperty("java.home"));
		Logger.info("Java Version: " + SystemUtil.JAVA_VERSION);

		String AGENT_HOME = System.getProperty("valvadex.home", ".");

		new Thread(() -> new ScraperManager().startScraping()).start();
		new Thread(new ProcessorTask()).start();
		new Thread(new SenderTask()).start();
		if (conf.debug) {
			new Thread(new Runnable() {
				public void run() {
					while (true) {
						PromaX.process();
						ThreadUtil.sleep(10000);
					}
				}
			}).start();
		}
		String filename = "open-" + SysJMX.getProcessPID() + ".valvadex";
		// Deleting this open-<pid>.valvadex file from outside is how the agent is stopped; the loop
		// below watches for it to disappear.
		File exit = new File(AGENT_HOME, filename);
		try {
			exit.createNewFile();
		} catch (Exception e) {

			// If the marker cannot be created under valvadex.home, it falls back to the working
			// directory. If that fails too, the process exits with status 1.
			exit = new File(filename);
			try {
				exit.createNewFile();
			} catch (Exception k) {
				Logger.printStackTrace(k);
				System.exit(1);
			}
		}
		exit.deleteOnExit();
		while (true) {
			if (exit.exists() == false) {
				ShutdownManager.shutdown();
				System.exit(0);
			}
			ThreadUtil.sleep(10000);
		}

	}
}

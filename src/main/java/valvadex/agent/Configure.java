/*
 * Holds the agent's settings and keeps them current. The first getInstance starts a daemon thread
 * that checks the file's modification time every two seconds and calls load whenever it differs
 * from the time of the last load. load sets the fields here, has each Conf class apply its own
 * part, opens the waitForInit latch, then runs the ConfObserver callbacks. The typed getters fall
 * back to the given default when a key is absent and, for numbers, when the value does not parse.
 */
package valvadex.agent;

import java.io.File;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;

import valvadex.agent.conf.ConfLog;
import valvadex.agent.conf.ConfLogSink;
import valvadex.agent.conf.ConfMTrace;
import valvadex.agent.conf.ConfOpenMx;
import valvadex.agent.conf.ConfPIIMask;
import valvadex.agent.conf.ConfProduct;
import valvadex.agent.conf.ConfStat;
import valvadex.agent.conf.ConfThrottle;
import valvadex.agent.conf.ConfTrace;
import valvadex.agent.conf.CypherConf;
import valvadex.lang.conf.ConfObserver;
import valvadex.lang.conf.ConfigMake;
import valvadex.util.HashUtil;
import valvadex.util.StringLinkedSet;
import valvadex.util.ThreadUtil;

/**
 * The agent's settings from <valvadex.home>/valvadex.conf, read again whenever the file changes.
 * Each field is read from the setting of the same name.
 */
public class Configure extends Thread {
	private static Configure instance;

	/**
	 * The first call builds and starts the thread, and that thread does the first load, so the
	 * fields hold their defaults until waitForInit returns.
	 */
	public static synchronized Configure getInstance() {
		if (instance == null) {
			instance = new Configure();
			instance.setDaemon(true);
			instance.setName("valvadex-Configure");
			instance.start();
		}
		return instance;
	}

	/**
	 * Static, so code without the instance reads it; TcpSession.send stamps it on every frame.
	 */
	public static long PCODE;
	public static boolean NO_DROP_PACK;

	public Properties property = new Properties();
	public boolean debug;
	public boolean agent_property_enabled;
	public int cypher_level;
	public int net_send_max_bytes;
	public int net_send_queue1_size;
	public int net_send_queue2_size;
	public boolean time_sync_enabled;
	public long time_sync_interval_ms;
	public boolean overflow_log_enabled;
	public boolean overflow_event_enabled;
	public long tcp_ack_interval;
	public int OKIND;
	public String OKIND_NAME;
	public int ONODE;
	public String ONODE_NAME;

	/**
	 * Starts at -1 so the first pass of run always loads, even when the file is missing.
	 */
	private long last_modified = -1;
	/**
	 * Counted down once; later loads leave it open, so waitForInit returns at once after the first
	 * load.
	 */
	private CountDownLatch init = new CountDownLatch(1);

	/**
	 * Polls without end; a file whose time changes again within two seconds is read only once.
	 */
	public void run() {
		for (;;) {
			if (getPropertyFile().lastModified() != last_modified) {
				load();
			}
			ThreadUtil.sleep(2000);
		}
	}

	/**
	 * An interrupt ends the wait early, with the settings possibly still unread.
	 */
	public void waitForInit() {
		try {
			init.await();
		} catch (InterruptedException e) {
		}
	}

	public File getPropertyFile() {
		return new File(System.getProperty("valvadex.home", "."), "valvadex.conf");
	}

	/**
	 * Reads the file (a missing one leaves every default), applies it, then runs the observers.
	 */
	public synchronized void load() {
		File file = getPropertyFile();
		// Recorded before the read, so a change made during the read is seen on the next poll.
		last_modified = file.lastModified();
		property = ConfigMake.read(file);

		PCODE = getLong("pcode", 0);
		NO_DROP_PACK = getBoolean("no_drop_pack", false);
		debug = getBoolean("debug", false);
		agent_property_enabled = getBoolean("agent_property_enabled", true);
		cypher_level = getInt("cypher_level", 0);
		net_send_max_bytes = getInt("net_send_max_bytes", 10 * 1024 * 1024);
		net_send_queue1_size = getInt("net_send_queue1_size", 1000);
		net_send_queue2_size = getInt("net_send_queue2_size", 1000);
		time_sync_enabled = getBoolean("time_sync_enabled", false);
		time_sync_interval_ms = getLong("time_sync_interval_ms", 60000);
		overflow_log_enabled = getBoolean("overflow_log_enabled", true);
		overflow_event_enabled = getBoolean("overflow_event_enabled", false);
		tcp_ack_interval = getLong("tcp_ack_interval", 60000);
		OKIND_NAME = getValue("okind", null);
		OKIND = HashUtil.hash(OKIND_NAME);
		ONODE_NAME = getValue("onode", null);
		ONODE = HashUtil.hash(ONODE_NAME);

		// Throwable is caught so that one bad value cannot end the loop or hold the start.
		try {
			ConfLog.apply(this);
			ConfProduct.apply(this);
			ConfTrace.apply(this);
			ConfMTrace.apply(this);
			ConfStat.apply(this);
			ConfThrottle.apply(this);
			ConfOpenMx.apply(this);
			ConfLogSink.apply(this);
			ConfPIIMask.apply(this);
			CypherConf.apply(this);
		} catch (Throwable t) {
			Logger.println("A103", 10, t);
		}
		// Counted down after the Conf classes applied, even when one of them threw.
		init.countDown();
		// Observers such as SecurityMaster's reset run after every load, once the new values are
		// in place.
		ConfObserver.run();
	}

	public String getValue(String key, String def) {
		String v = property.getProperty(key);
		return v == null ? def : v.trim();
	}

	public boolean getBoolean(String key, boolean def) {
		// Any value other than true, in any case, gives false; a missing key gives the default.
		return Boolean.parseBoolean(getValue(key, String.valueOf(def)));
	}

	public int getInt(String key, int def) {
		return (int) getLong(key, def);
	}

	public long getLong(String key, long def) {
		try {
			// The default goes through the same parse, so a missing key and an unparsable value
			// both return def.
			return Long.parseLong(getValue(key, String.valueOf(def)));
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/**
	 * Items are trimmed and blank ones dropped; with sep "," the value " a, ,b " gives {a, b}. A
	 * missing key with a null default gives an empty set. sep is a regular expression.
	 */
	public StringLinkedSet getStringSet(String key, String def, String sep) {
		StringLinkedSet set = new StringLinkedSet();
		String v = getValue(key, def);
		if (v != null) {
			for (String s : v.split(sep)) {
				if (s.trim().length() > 0)
					set.add(s.trim());
			}
		}
		return set;
	}
}

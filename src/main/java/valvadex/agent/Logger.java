/*
 * Logs the agent's own messages. Each public method formats a line with LogFormat and hands it to
 * out, which prints it and passes it to toFile. Nothing goes to a file until start has been
 * called. The three-argument println skips an id seen within its interval, which keeps a repeated
 * failure from flooding the log. Access to the open file is serialised by toFile's lock.
 */
package valvadex.agent;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import valvadex.agent.conf.ConfLog;
import valvadex.agent.util.LogFormat;
import valvadex.util.AnsiPrint;
import valvadex.util.DateUtil;
import valvadex.util.FileUtil;

/**
 * Writes each line to stdout and, after start(), to the log file under ConfLog.log_root: one file
 * a day (log_name-yyyyMMdd.log) when rotating, else log_name.log. Daily files older than
 * log_keep_days are removed. Lines whose id is in log_ignore_set are skipped.
 */
public class Logger {
	/**
	 * Until set, lines go only to stdout, so the log settings can be loaded first.
	 */
	private static boolean started;
	private static PrintWriter file;
	private static String fileName;
	/**
	 * Time of the last line written per id, read and updated only under the class lock.
	 */
	private static Map<String, Long> lastTime = new HashMap<String, Long>();

	public static void start() {
		started = true;
	}

	public static void println(Object message) {
		out(LogFormat.build(ConfLog.log_name, String.valueOf(message)));
	}

	public static void println(String id, Object message) {
		if (ConfLog.isIgnoreLog(id) == false)
			out(LogFormat.build(ConfLog.log_name, id, String.valueOf(message)));
	}

	/**
	 * At most one line of the id every sec seconds.
	 */
	public static void println(String id, int sec, Object message) {
		// An ignored id does not update lastTime; a Throwable is logged as its full stack trace.
		if (ConfLog.isIgnoreLog(id) || isTooSoon(id, sec))
			return;
		out(LogFormat.build(ConfLog.log_name, id, message instanceof Throwable ? stackTrace((Throwable) message) : String.valueOf(message)));
	}

	public static void info(String message) {
		out(LogFormat.build(ConfLog.log_name, "INFO", message));
	}

	public static void green(String message) {
		out(LogFormat.build(ConfLog.log_name, AnsiPrint.green(message)));
	}

	public static void printStackTrace(Throwable t) {
		out(LogFormat.build(ConfLog.log_name, stackTrace(t)));
	}

	public static void write(String text) {
		System.out.print(text);
		toFile(text);
	}

	static synchronized boolean isTooSoon(String id, int sec) {
		long now = DateUtil.now();
		Long last = lastTime.get(id);
		// With sec 10 and the last line at 1000 ms, a call at 5000 ms is too soon (4000 < 10000);
		// at 11000 ms it is written and 11000 becomes the last time.
		if (last != null && now - last < sec * 1000L)
			return true;
		lastTime.put(id, now);
		return false;
	}

	private static String stackTrace(Throwable t) {
		StringWriter sw = new StringWriter();
		t.printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}

	private static void out(String line) {
		System.out.println(line);
		toFile(line + "\n");
	}

	private static synchronized void toFile(String text) {
		if (started == false)
			return;
		try {
			String name = fileName(DateUtil.now());
			// The name changes at the first line of a new day when rotating, which closes the old
			// file and opens the new one in append mode.
			if (name.equals(fileName) == false) {
				FileUtil.close(file);
				new File(ConfLog.log_root).mkdirs();
				file = new PrintWriter(new FileWriter(new File(ConfLog.log_root, name), true));
				fileName = name;
				// Old files are cleared only when a file is opened, that is at start and at each
				// change of day.
				clearOldLog(DateUtil.now());
			}
			file.print(text);
			file.flush();
		} catch (IOException e) {
			System.out.println("log file: " + e);
		}
	}

	static String fileName(long now) {
		if (ConfLog.log_rotation_enabled)
			return ConfLog.log_name + "-" + DateUtil.helper.yyyymmdd(now) + ".log";
		return ConfLog.log_name + ".log";
	}

	/**
	 * Removes the daily files of days before now less log_keep_days; 0 keeps them all.
	 */
	static void clearOldLog(long now) {
		if (ConfLog.log_keep_days <= 0)
			return;
		// Names are compared as text; because yyyyMMdd sorts like the date, a name below this
		// cutoff is older than log_keep_days days.
		String oldest = ConfLog.log_name + "-" + DateUtil.helper.yyyymmdd(now - ConfLog.log_keep_days * 86400000L) + ".log";
		File[] files = new File(ConfLog.log_root).listFiles();
		// listFiles gives null when the directory cannot be read, which ends the loop.
		for (int i = 0; files != null && i < files.length; i++) {
			String n = files[i].getName();
			// Only daily files of the current log_name are matched, so log_name.log and other
			// files stay.
			if (n.matches(ConfLog.log_name + "-\\d{8}\\.log") && n.compareTo(oldest) < 0)
				files[i].delete();
		}
	}
}

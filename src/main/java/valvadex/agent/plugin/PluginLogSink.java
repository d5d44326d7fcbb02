package valvadex.agent.plugin;

import java.util.function.Consumer;

import valvadex.agent.Configure;
import valvadex.agent.Logger;
import valvadex.lang.pack.LogSinkPack;

/**
 * Hands each log sink pack to the class named by plugin_logsink_class, a
 * Consumer<LogSinkPack> that may change it or set dropped.
 */
public class PluginLogSink {
	private static String loaded = "";
	private static Consumer<LogSinkPack> plugin;

	@SuppressWarnings("unchecked")
	public static synchronized void process(LogSinkPack p) {
		String name = Configure.getInstance().getValue("plugin_logsink_class", "");
		if (name.equals(loaded) == false) {
			loaded = name;
			plugin = null;
			try {
				if (name.length() > 0)
					plugin = (Consumer<LogSinkPack>) Class.forName(name).newInstance();
			} catch (Throwable t) {
				Logger.println("A330", "plugin_logsink_class " + name + ": " + t);
			}
		}
		if (plugin != null)
			plugin.accept(p);
	}
}

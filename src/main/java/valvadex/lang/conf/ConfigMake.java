package valvadex.lang.conf;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;

import valvadex.lang.value.MapValue;
import valvadex.util.FileUtil;

/**
 * Reads and rewrites a settings file, keeping its other lines and comments.
 */
public class ConfigMake {
	public static MapValue load(File file) {
		return toMapValue(read(file));
	}

	/**
	 * The file's properties; none when it can't be read.
	 */
	public static Properties read(File file) {
		Properties p = new Properties();
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			p.load(in);
		} catch (IOException e) {
		} finally {
			FileUtil.close(in);
		}
		return p;
	}

	public static MapValue toMapValue(Properties p) {
		MapValue m = new MapValue();
		for (String key : new TreeSet<String>(p.stringPropertyNames())) {
			m.put(key, p.getProperty(key));
		}
		return m;
	}

	/**
	 * Each key's line is replaced by key=value (added at the end when absent); the lines of the
	 * removed keys are dropped.
	 */
	public static void reset(File file, List<String> keys, List<String> values, List<String> removes) throws IOException {
		List<String> lines = file.exists() ? Files.readAllLines(file.toPath(), StandardCharsets.UTF_8) : new ArrayList<String>();
		List<String> out = new ArrayList<String>();
		List<String> done = new ArrayList<String>();
		for (String line : lines) {
			String key = keyOf(line);
			int x = keys.indexOf(key);
			if (removes.contains(key) || done.contains(key)) {
				continue;
			}
			if (x >= 0) {
				line = key + "=" + escape(values.get(x));
				done.add(key);
			}
			out.add(line);
		}
		for (int i = 0; i < keys.size(); i++) {
			if (done.contains(keys.get(i)) == false)
				out.add(keys.get(i) + "=" + escape(values.get(i)));
		}
		Files.write(file.toPath(), out, StandardCharsets.UTF_8);
	}

	/**
	 * The value as the file must hold it for Properties.load to read it back unchanged.
	 */
	private static String escape(String value) {
		return value.replace("\\", "\\\\");
	}

	private static String keyOf(String line) {
		String s = line.trim();
		if (s.length() == 0 || s.startsWith("#") || s.startsWith("!"))
			return null;
		return s.split("[=:\\s]", 2)[0];
	}
}

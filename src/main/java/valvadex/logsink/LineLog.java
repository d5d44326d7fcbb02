package valvadex.logsink;

import valvadex.lang.value.MapValue;

/**
 * A log line as an application hands it to SenderUtil.
 */
public class LineLog {
	public long time;
	public String category;
	public MapValue tags;
	public MapValue fields;
	public String content;
	public boolean truncated;
	public int orgContentLength;
}

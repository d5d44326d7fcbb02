/*
 * Masks the matched text of a log sink pack's content in place, leaving the rest unchanged.
 */
package valvadex.agent.pii;

import java.util.regex.Matcher;

import valvadex.agent.conf.ConfPIIMask;
import valvadex.lang.pack.LogSinkPack;

public class PiiMask {
	/**
	 * Each character of what pii_mask_logsink_pattern matches in the content becomes '*'.
	 */
	public static void parseLogSink(LogSinkPack p) {
		if (p.content == null)
			return;
		Matcher m = ConfPIIMask.pii_mask_logsink_pattern.matcher(p.content);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			// Every character except line terminators becomes *, e.g. a 4-character match gives
			// ****, so the masked content keeps its length.
			m.appendReplacement(sb, m.group().replaceAll(".", "*"));
		}
		m.appendTail(sb);
		p.content = sb.toString();
	}
}

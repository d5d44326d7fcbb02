/*
 * Turns a log line, or an already built pack, into a LogSinkPack and dispatches it. The pack goes
 * either to the zip proxy thread or straight to DataPackSender, and can optionally be echoed as a
 * coloured debug line. Both overloads run the same order: PII masking, then plugin processing, a
 * drop check, dispatch and debug output. Only the LineLog overload fills in the time, agent
 * identity tags and configured tags first.
 */
package valvadex.logsink;

import java.util.List;

import valvadex.agent.Configure;
import valvadex.agent.Logger;
import valvadex.agent.SecurityMaster;
import valvadex.agent.conf.ConfLogSink;
import valvadex.agent.conf.ConfPIIMask;
import valvadex.agent.data.DataPackSender;
import valvadex.agent.pii.PiiMask;
import valvadex.agent.plugin.PluginLogSink;
import valvadex.lang.pack.LogSinkPack;
import valvadex.logsink.zip.ZipSendProxyThread;
import valvadex.util.AnsiPrint;
import valvadex.util.DateUtil;
import valvadex.util.StringUtil;

public class SenderUtil {

	static SecurityMaster secu = SecurityMaster.getInstance();
	static Configure conf = Configure.getInstance();

	public static void send(LineLog alog) {
		LogSinkPack p = new LogSinkPack();
		p.time = alog.time;
		// A non-positive time counts as unset and is replaced by the current time.
		if (p.time <= 0) {
			p.time = DateUtil.currentTime();
		}
		p.category = alog.category;
		if (secu.ONAME != null) {
			p.tags.put("oname", secu.ONAME);
		}
		if (conf.OKIND != 0) {
			p.tags.put("okindName", conf.OKIND_NAME);
		}
		if (conf.ONODE != 0) {
			p.tags.put("onodeName", conf.ONODE_NAME);
		}

		// Log tags are applied after the identity tags, so a log tag named oname, okindName or
		// onodeName overrides them.
		if (alog.tags != null) {
			p.tags.putAll(alog.tags);
		}
		if (alog.fields != null) {
			// When the pack has no fields map, it takes the log's map by reference, so later
			// changes to the pack's fields also change the log's map.
			if (p.fields == null) {
				p.fields = alog.fields;
			} else {
				p.fields.putAll(alog.fields);
			}
		}
		p.content = alog.content;
		// Configured tags are applied last and override both identity and log tags; each entry is
		// a key at index 0 and a value at index 1.
		if (ConfLogSink._has_logsink_tags_) {
			List<String[]> tags = ConfLogSink.logsink_tags;
			for (int i = 0; i < tags.size(); i++) {
				String[] tag = tags.get(i);
				p.tags.put(tag[0], tag[1]);
			}
		}
		// Masking runs before plugins so plugins only see masked data, and a plugin that sets
		// dropped stops the pack before it is sent or printed.
		if (ConfPIIMask.pii_mask_logsink_enabled) {
			PiiMask.parseLogSink(p);
		}
		PluginLogSink.process(p);
		if (p.dropped) {
			return;
		}
		// The truncation tags are added only after the plugins have run, so plugins never see
		// them.
		if (alog.truncated) {
			p.tags.put("@truncated", true);
			p.tags.put("@origin_length", alog.orgContentLength);
			LineLogUtil.log(alog);// 잘린 내용을 쌓아둔다.
		}

		if (ConfLogSink.logsink_zip_enabled) {
			ZipSendProxyThread.getInstance().add(p);
		} else {
			DataPackSender.sendLogSink(p, false);
		}

		if (ConfLogSink.debug_logsink_enabled) {
			StringBuffer log = new StringBuffer();
			log.append("[");
			log.append(AnsiPrint.green(alog.category));
			log.append(
					"|" + AnsiPrint.yellow(p.line));

			log.append("] ");
			log.append(AnsiPrint.yellow(p.tags.toString())).append(" ");
			// Example: with a limit of 100 and content of 150 characters, only the first 98
			// characters are printed.
			if (ConfLogSink.debug_logsink_limit_content_length > 2 && alog.content != null
					&& alog.content.length() > ConfLogSink.debug_logsink_limit_content_length) {
				log.append(alog.content.substring(0, ConfLogSink.debug_logsink_limit_content_length - 2));
			} else {
				log.append(alog.content);
			}
			if (alog.content != null && alog.content.endsWith("\n") == false) {
				log.append("\n");
			}
			Logger.write(log.toString());
		}
	}

	/**
	 * Pack-level entry point: it skips time, identity and configured tag handling and goes
	 * straight to masking.
	 */
	public static void send(LogSinkPack p) {

		if (ConfPIIMask.pii_mask_logsink_enabled) {
			PiiMask.parseLogSink(p);
		}
		PluginLogSink.process(p);
		if (p.dropped) {
			return;
		}

		if (ConfLogSink.logsink_zip_enabled) {
			ZipSendProxyThread.getInstance().add(p);
		} else {
			DataPackSender.sendLogSink(p, false);
		}
		if (ConfLogSink.debug_logsink_enabled) {
			StringBuffer log = new StringBuffer();
			log.append("[");
			log.append(AnsiPrint.green(p.category));
			log.append(
					"|" + AnsiPrint.yellow(p.line));

			log.append("] ");
			log.append(AnsiPrint.yellow(p.tags.toString())).append(" ");
			// Null or empty content prints just a newline, so every debug entry ends a line.
			if (StringUtil.isNotEmpty(p.content)) {
				if (ConfLogSink.debug_logsink_limit_content_length > 2
						&& p.content.length() > ConfLogSink.debug_logsink_limit_content_length) {
					log.append(p.content.substring(0, ConfLogSink.debug_logsink_limit_content_length - 2));
				} else {
					log.append(p.content);
				}
				if (p.content.endsWith("\n") == false) {
					log.append("\n");
				}
			} else {
				log.append("\n");
			}
			Logger.write(log.toString());
		}
	}

}

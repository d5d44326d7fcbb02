package valvadex.agent.data;

import java.util.HashSet;
import java.util.Set;

import valvadex.lang.pack.TextPack;
import valvadex.util.DateUtil;

/**
 * Sends the text of each new hash once, in a TextPack, so that records can carry the hash alone.
 */
public class DataTextAgent {
	public static final DataTextAgent LOGIN = new DataTextAgent("login");
	public static final DataTextAgent MTRACE_SPEC = new DataTextAgent("mtrace_spec");

	private final String div;
	private final Set<Integer> sent = new HashSet<Integer>();

	private DataTextAgent(String div) {
		this.div = div;
	}

	public void add(int hash, String text) {
		synchronized (sent) {
			if (sent.add(hash) == false)
				return;
		}
		TextPack p = new TextPack();
		p.time = DateUtil.now();
		p.records.add(new TextPack.Rec(div, hash, text));
		DataPackSender.send(p);
	}
}

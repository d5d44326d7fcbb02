/*
 * Each call turns every METRIC_DATA row into an OpenMx and sends them in one OpenMxPack through
 * DataPackSender. At most once a minute it first sends an OpenMxHelpPack with each row's help and
 * type text. The static fields lasthelp_send, rand and delta keep their state across calls.
 */
package valvadex.open.test;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import valvadex.agent.data.DataPackSender;
import valvadex.lang.pack.open.OpenMx;
import valvadex.lang.pack.open.OpenMxHelp;
import valvadex.lang.pack.open.OpenMxHelpPack;
import valvadex.lang.pack.open.OpenMxPack;
import valvadex.util.AnsiPrint;
import valvadex.util.CastUtil;
import valvadex.util.DateUtil;
import valvadex.util.StringLongLinkedMap;
import valvadex.util.StringUtil;

public class PromaX {
	static long lasthelp_send = 0;
	public static void process() {

		List<OpenMx> items = new ArrayList<>();
		for (Object[] rec : PrometheusMetricData.METRIC_DATA) {
			OpenMx mx = toMx(rec);
			items.add(mx);
		}
		
		List<OpenMxHelp> helpitems = new ArrayList<>();
		long now = System.currentTimeMillis();
		// lasthelp_send starts at 0, so the first call always sends help. After a send at time T,
		// a call at T + 60000 ms does not qualify and one at T + 60001 ms does.
		if (now - lasthelp_send > 60000) {
			for(OpenMx mx : items) {
				String h = PrometheusMetricData.METRIC_HELP.get(mx.metric);
				String t = PrometheusMetricData.METRIC_TYPE.get(mx.metric);
				OpenMxHelp mxh = new OpenMxHelp(mx.metric);
				mxh.put("help",h);
				mxh.put("type",t);
				helpitems.add(mxh);
			}
			lasthelp_send = now;
		}

		if (helpitems.size() > 0) {
			OpenMxHelpPack p = new OpenMxHelpPack();
			p.time = DateUtil.now();
			p.setRecords(helpitems);
			System.out.println(AnsiPrint.yellow(DateUtil.timestamp() + " PrometheusMetricData.METRIC_DATA_HELP=" + helpitems.size()));
			DataPackSender.send(p, true);
		}

		OpenMxPack p = new OpenMxPack();
		p.time = DateUtil.now();
		p.setRecords(items);
		System.out.println(DateUtil.timestamp() + " PrometheusMetricData.METRIC_DATA=" + items.size());
		DataPackSender.send(p, true);

	}

	static Random rand = new Random();
	static StringLongLinkedMap delta = new StringLongLinkedMap();

	private static OpenMx toMx(Object[] rec) {
		String mxname = (String) rec[0];
		// delta is keyed by name alone, so labeled and unlabeled rows of one metric share an
		// entry. Each call passes it a random 0 to 99, and the long it returns is added to the
		// row's base value.
		long v = delta.add(mxname, rand.nextInt(100));
		if (rec[1] == null) {
			return new OpenMx(mxname, System.currentTimeMillis(), CastUtil.cdouble(rec[2]) + v);
		} else {
			OpenMx mx = new OpenMx(mxname, System.currentTimeMillis(), CastUtil.cdouble(rec[2]) + v);
			String[] labels = (String[]) rec[1];
			for (String label : labels) {
				String[] kv = StringUtil.divKeyValue(label, "=");
				mx.addLabel(kv[0], kv[1]);
			}
			return mx;
		}
	}
}

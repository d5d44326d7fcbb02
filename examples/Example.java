import java.io.PrintWriter;
import java.util.function.Consumer;

import valvadex.agent.Configure;
import valvadex.agent.Logger;
import valvadex.agent.conf.ConfProduct;
import valvadex.agent.data.DataProfileAgent;
import valvadex.agent.data.KeepAlive;
import valvadex.agent.logo.Logo;
import valvadex.agent.net.TcpRequestMgr;
import valvadex.agent.net.TcpSession;
import valvadex.agent.open.OpenInfo;
import valvadex.agent.stat.StatTranx;
import valvadex.agent.trace.TraceContext;
import valvadex.lang.WsKey;
import valvadex.lang.pack.LogSinkPack;
import valvadex.lang.pack.ProfilePack;
import valvadex.lang.step.MessageStep;
import valvadex.lang.step.MessageStepX;
import valvadex.lang.step.Step;
import valvadex.lang.value.MapValue;
import valvadex.logsink.LineLog;
import valvadex.logsink.SenderUtil;
import valvadex.logsink.workspace.LogSinkAgentProperty;
import valvadex.open.test.ApiServerMetric;
import valvadex.util.HashUtil;

/**
 * Calls the agent's library entry points, as an application that embeds it would, against the
 * collector named in valvadex.conf (run the collector stand-in first).
 * Run it with the README's example command, from the repo root.
 */
public class Example {
	public static void main(String[] args) throws Exception {
		Logo.printForUtil();
		Logo.print(new PrintWriter(System.out));

		Configure.getInstance().waitForInit();
		Logger.start();
		TcpRequestMgr.getInstance();
		TcpSession.getInstance().waitForConnection();
		KeepAlive.getInstance();

		// transactions: the first of a service is sent, a fast second one is dropped, a slow one
		// is reported as blocking; a profile of the HTTP-HEADERS message alone goes with no steps
		transaction("/order", "alice", 120, new MessageStepX("HTTP-HEADERS"));
		transaction("/order", "alice", 80, new MessageStep(1));
		transaction("/report", null, 12000, new MessageStepX("SELECT * FROM report"));
		TraceContext child = context("/order/child", "bob", new MessageStepX("child step"));
		DataProfileAgent.sendChildProfile(child, profile(child, 30), false);
		System.out.println("/order drop_profile=" + StatTranx.getInstance().getService(HashUtil.hash("/order")).drop_profile);

		// workspace identity (workspace_id set): the sysid, kept in valvadex.sysid, and the agent
		// property packs; with openmx_tx_status_enabled the transactions above start the OpenMx
		// engine, which sends its own property pack and the counts per status
		System.out.println("obslevel=" + ConfProduct.obslevel + " basic=" + ConfProduct.isBasic());
		System.out.println("OpenMx initialized=" + OpenInfo.isInitialized() + " pcode=" + WsKey.toString(OpenInfo.getPcode()));
		LogSinkAgentProperty.send();

		// log sink: two lines; logsink_tags, pii_mask_logsink_enabled, logsink_zip_enabled,
		// debug_logsink_enabled and plugin_logsink_class=Example$DropAudit change what goes out
		LineLog line = new LineLog();
		line.category = "app";
		line.tags = new MapValue();
		line.tags.put("env", "dev");
		line.content = "order 1 paid, resident no. 900101-1234567";
		SenderUtil.send(line);
		LineLog audit = new LineLog();
		audit.category = "audit";
		audit.content = "user alice logged in from the office with a very long session description";
		audit.truncated = true;
		audit.orgContentLength = 5000;
		SenderUtil.send(audit);

		// Kubernetes: one pod read from kube_api_host (the JVM must trust its certificate)
		ApiServerMetric.getInstance().process();

		Thread.sleep(6000);
	}

	/**
	 * A log sink plugin that drops the audit lines.
	 */
	public static class DropAudit implements Consumer<LogSinkPack> {
		public void accept(LogSinkPack p) {
			p.dropped = "audit".equals(p.category);
		}
	}

	static void transaction(String service, String login, int elapsed, Step step) {
		TraceContext ctx = context(service, login, step);
		DataProfileAgent.sendProfile(ctx, profile(ctx, elapsed), false);
	}

	static TraceContext context(String service, String login, Step step) {
		TraceContext ctx = new TraceContext();
		ctx.service_name = service;
		ctx.service_hash = HashUtil.hash(service);
		ctx.login = login;
		ctx.status = 200;
		ctx.profile.add(step);
		return ctx;
	}

	static ProfilePack profile(TraceContext ctx, int elapsed) {
		ProfilePack p = new ProfilePack();
		p.time = System.currentTimeMillis();
		p.transaction.service = ctx.service_hash;
		p.transaction.status = ctx.status;
		p.transaction.elapsed = elapsed;
		p.transaction.endTime = p.time;
		return p;
	}
}

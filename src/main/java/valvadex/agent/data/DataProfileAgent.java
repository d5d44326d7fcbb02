/*
 * Records one finished transaction into several per-service statistics tables, decides whether its
 * step profile is worth sending, and then passes it to the zip thread or straight to the pack
 * sender. Each TimeCount table is keyed by one request attribute plus the service hash, and it
 * accumulates count, errors and elapsed time. The service's TransactionRec gets the full totals.
 * Statistics are updated before any drop decision, so dropped profiles are still counted.
 * sendChildProfile skips all statistics and drop checks and only sends.
 */
package valvadex.agent.data;

import valvadex.agent.Logger;
import valvadex.agent.conf.ConfMTrace;
import valvadex.agent.conf.ConfOpenMx;
import valvadex.agent.conf.ConfStat;
import valvadex.agent.conf.ConfThrottle;
import valvadex.agent.conf.ConfTrace;
import valvadex.agent.counter.meter.BlockingDetect;
import valvadex.agent.open.OpenMxEng;
import valvadex.agent.stat.StatRemoteIPURL;
import valvadex.agent.stat.StatRemoteIp;
import valvadex.agent.stat.StatTranx;
import valvadex.agent.stat.StatTranxDomain;
import valvadex.agent.stat.StatTranxLogin;
import valvadex.agent.stat.StatTranxMtCaller;
import valvadex.agent.stat.StatTranxReferer;
import valvadex.agent.stat.StatTranxStatus;
import valvadex.agent.stat.StatUserAgent;
import valvadex.agent.trace.TraceContext;
import valvadex.lang.pack.ProfilePack;
import valvadex.lang.pack.TimeCount;
import valvadex.lang.pack.TransactionRec;
import valvadex.lang.service.TxRecord;
import valvadex.lang.step.MessageStep;
import valvadex.lang.step.MessageStepX;
import valvadex.lang.step.Step;
import valvadex.util.HashUtil;

public class DataProfileAgent {
	/**
	 * Static and shared by every service, so rejected profiles from all services are limited
	 * together to one per second.
	 */
	private static long last_reject = 0;
	/**
	 * Computed once so that header steps stored as MessageStep can be matched by hash without
	 * comparing strings.
	 */
	private static final int HTTP_HEADERS_HASH = HashUtil.hash("HTTP-HEADERS");

	static private StatUserAgent statUserAgent = StatUserAgent.getInstance();
	static private StatRemoteIp statRemoteIp = StatRemoteIp.getInstance();
	static private StatTranx statTranx = StatTranx.getInstance();
	static private StatTranxLogin statTranxLogin = StatTranxLogin.getInstance();
	static private StatTranxDomain statTranxDomain = StatTranxDomain.getInstance();
	static private StatTranxReferer statTranxReferer = StatTranxReferer.getInstance();
	static private StatTranxMtCaller statTranxMtCaller = StatTranxMtCaller.getInstance();
	static private StatRemoteIPURL statRemoteIpURL = StatRemoteIPURL.getInstance();
	static private StatTranxStatus statTranxStatus = StatTranxStatus.getInstance();

	/**
	 * profile.transaction must be non-null, because its fields are written unconditionally further
	 * down.
	 */
	public static void sendProfile(TraceContext ctx, ProfilePack profile, boolean rejected) {
		
		TxRecord tx = profile.transaction;

		if (ConfStat.stat_ip_enabled) {
			statRemoteIp.incRemoteIp(ctx.remoteIp);
		}
		if (ConfStat.stat_ipurl_enabled) {
			// A zero remote IP means none was captured, so no IP-by-URL entry is made. The same
			// zero-as-absent rule guards status, host and referer below.
			if (ctx.remoteIp != 0) {
				TimeCount tc = statRemoteIpURL.getService(ctx.remoteIp, ctx.service_hash);
				// A null entry is skipped silently, so the transaction is just not counted in that
				// table.
				if (tc != null) {
					tc.count++;
					// An errorLevel of 20 or more counts as an error here and in every table
					// below.
					if (tx.errorLevel >= 20)
						tc.error++;
					tc.time += tx.elapsed;
				}
			}
		}
		if (ConfStat.stat_status_url_enabled) {
			if (ctx.status != 0) {
				TimeCount tc = statTranxStatus.getService(ctx.status, ctx.service_hash);
				if (tc != null) {
					tc.count++;
					if (tx.errorLevel >= 20)
						tc.error++;
					tc.time += tx.elapsed;
				}
			}
		}
		if (ConfStat.stat_useragent_enabled) {
			statUserAgent.incUserAgent(ctx.userAgent);
		}
		// The login is hashed and registered in the login text dictionary so the hash sent with
		// the transaction can be resolved back to the name. tx.login is set even when login
		// statistics are disabled.
		if (ctx.login != null) {
			tx.login = HashUtil.hash(ctx.login);
			DataTextAgent.LOGIN.add(tx.login, ctx.login);
			if (ConfStat.stat_login_enabled) {
				TimeCount tc = statTranxLogin.getService(tx.login, ctx.service_hash);
				if (tc != null) {
					tc.count++;
					if (tx.errorLevel >= 20)
						tc.error++;
					tc.time += tx.elapsed;
				}
			}
		}
		if (ConfStat.stat_domain_enabled) {
			if (ctx.http_host_hash != 0) {
				TimeCount tc = statTranxDomain.getService(ctx.http_host_hash, ctx.service_hash);
				if (tc != null) {
					tc.count++;
					if (tx.errorLevel >= 20)
						tc.error++;
					tc.time += tx.elapsed;
				}
			}
		}
		if (ConfStat.stat_referer_enabled) {
			if (ctx.referer != 0) {
				TimeCount tc = statTranxReferer.getService(ctx.referer, ctx.service_hash);
				if (tc != null) {
					tc.count++;
					if (tx.errorLevel >= 20)
						tc.error++;
					tc.time += tx.elapsed;
				}
			}
		}
		if (ConfOpenMx.openmx_tx_status_enabled) {
			OpenMxEng.countTxByStatus(tx);
		}
		// This agent's own multi-trace spec hash goes on every transaction, while the caller's
		// spec is set only when the incoming context carries a non-empty one.
		tx.mthis_spec = ConfMTrace.mtrace_spec_hash;

		if (ctx.mcaller_spec != null && ctx.mcaller_spec.length() > 0) {
			tx.mcaller_spec = HashUtil.hash(ctx.mcaller_spec);
			DataTextAgent.MTRACE_SPEC.add(tx.mcaller_spec, ctx.mcaller_spec);
		}
		// Caller statistics are keyed by the calling pcode, kind, spec and URL plus this service.
		// tx.mcaller_url is assigned only here, so it stays unset when caller stats are off or no
		// caller pcode was received.
		if (ConfMTrace.stat_mtrace_enabled) {
			if (ctx.mcaller_pcode != 0) {
				StatTranxMtCaller.KEY key = new StatTranxMtCaller.KEY();
				key.caller_pcode = ctx.mcaller_pcode;
				key.caller_okind = ctx.mcaller_okind;
				key.caller_spec = tx.mcaller_spec; 
				key.caller_url = tx.mcaller_url = ctx.mcaller_url_hash;
				key.url = ctx.service_hash;

				TimeCount tc = statTranxMtCaller.getService(key);
				if (tc != null) {
					tc.count++;
					if (tx.errorLevel >= 20)
						tc.error++;
					tc.time += tx.elapsed;
				}
			}
		}

		/* STAT */
		TransactionRec stat = statTranx.getService(tx.service);
		if (stat != null) {
			stat.count += 1;
			if (tx.errorLevel >= 20)
				stat.error += 1;
			stat.time_sum += tx.elapsed;
			if (tx.elapsed > stat.time_max)
				stat.time_max = tx.elapsed;
			// An apdex of 1 counts as tolerated and 2 as satisfied; any other value adds to
			// neither.
			switch (tx.apdex) {
			case 1:
				stat.apdex_tolerated++;
				break;
			case 2:
				stat.apdex_satisfied++;
				break;
			}
			// A time_min of zero is treated as unset, so the first transaction always sets it.
			if (stat.time_min == 0 || tx.elapsed < stat.time_min)
				stat.time_min = tx.elapsed;
			// The cast makes the multiplication run in long. For 50000 ms the square is
			// 2,500,000,000, which is beyond the int range.
			stat.time_sqr_sum += (long) tx.elapsed * tx.elapsed;

			stat.sql_count += tx.sqlCount;
			stat.sql_time += tx.sqlTime;
			stat.sql_fetch += tx.sqlFetchCount;
			stat.sql_fetch_time += tx.sqlFetchTime;
			stat.httpc_count += tx.httpcCount;
			stat.httpc_time += tx.httpcTime;
			stat.malloc_sum += tx.malloc;
			stat.cpu_sum += tx.cpuTime;

			// Rejected profiles skip the basetime filter but are sent at most once per second
			// overall. With last_reject at 5000, a rejection at 5800 is dropped without moving the
			// mark, while one at 6000 passes and resets it to 6000.
			if (rejected) {
				long now = System.currentTimeMillis();
				if (now < last_reject + 1000) {
					return;
				}
				last_reject = now;
			} else {
				// Once the service has been profiled, a normal profile is dropped only if it is
				// all of these: faster than trace_basetime, not a multi-trace at or above
				// mtrace_basetime, and not an error kept by the error-concern option. For example,
				// with trace_basetime 3000, a 500 ms error-free request is dropped.
				if (stat.profiled) {
					if (tx.elapsed < ConfTrace.trace_basetime) {
						if (ctx.mtid == 0
								|| tx.elapsed < ConfMTrace.mtrace_basetime) {
							if (!ConfTrace.trace_concern_error_enabled
									|| tx.errorLevel < 20) {
								stat.drop_profile++;
								return;
							}
						}
					}
				}
			}
			// When this option is set, background transactions without an error are dropped,
			// including rejected ones that passed the one-per-second limit.
			if (ConfTrace.trace_service_background_error_only_enabled) {
				if (ctx.isBackground) {
					if (tx.errorLevel < 20) {
						stat.drop_profile++;
						return;
					}
				}
			}
			// the profile is dropped when the service meter is not to be added
			if(ctx.addMeterServiceEnabled == false){
				stat.drop_profile++;
				return ;
			}
			// Marking the service as profiled makes its later fast profiles eligible for the drop
			// rule above.
			stat.profiled = true;
			stat.appctx = tx.appctx;
		}
		
		// Reached only by profiles not dropped above, so a slow transaction dropped by the
		// background or meter rules is never reported as blocking.
		if (ConfThrottle.blocking_detect_enabled && tx.elapsed >= ConfThrottle.blocking_detect_time) {
			BlockingDetect.getInstance().add(ctx.service_hash, ctx.service_name, tx.endTime, tx.elapsed);
		}
		// Statistics and blocking detection have already run, so they still happen when sending is
		// turned off.
		if (ConfTrace.trace_send_enabled == false) {
			return;
		}
		
		Step[] v = ctx.profile.getSteps();
		// A profile whose only step is the HTTP header message is sent with no steps, unless
		// header-only tracing is enabled.
		if (!ConfTrace.trace_header_only_enabled && isSingleHttpHeaderProfile(v)) {
			v = new Step[0];
		}
		// Any failure while packaging or queuing is logged and swallowed, so it never propagates
		// to the caller.
		try {
			tx.step_split_count = ctx.profile.getSplitCount();
			tx.active = ctx.profileActive > 0;

			profile.setProfile(v);
			if (ConfTrace.trace_zip_enabled) {
				ZipProfileThread.getInstance().add(profile);
			} else {
				DataPackSender.send(profile);
			}
		} catch (Throwable e) {
			Logger.println("TxTrace", 10, e.toString());
		}
	}

	private static boolean isSingleHttpHeaderProfile(Step[] steps) {
		if (steps == null || steps.length != 1)
			return false;
		return isHttpHeaderStep(steps[0]);
	}

	/**
	 * A MessageStep is matched by the precomputed hash and a MessageStepX by its title text; other
	 * step types never match.
	 */
	private static boolean isHttpHeaderStep(Step s) {
		if (s == null)
			return false;
		if (s instanceof MessageStep)
			return ((MessageStep) s).hash == HTTP_HEADERS_HASH;
		if (s instanceof MessageStepX)
			return "HTTP-HEADERS".equals(((MessageStepX) s).title);
		return false;
	}

	/**
	 * The rejected flag is not read here. Only the send switch and header-only trimming shape what
	 * is sent.
	 */
	public static void sendChildProfile(TraceContext ctx, ProfilePack profile, boolean rejected) {
		
		TxRecord tx = profile.transaction;

		if (ConfTrace.trace_send_enabled == false) {
			return;
		}
		
		Step[] v = ctx.profile.getSteps();
		if (!ConfTrace.trace_header_only_enabled && isSingleHttpHeaderProfile(v)) {
			v = new Step[0];
		}
		try {
			tx.step_split_count = ctx.profile.getSplitCount();
			tx.active = ctx.profileActive > 0;

			profile.setProfile(v);
			if (ConfTrace.trace_zip_enabled) {
				ZipProfileThread.getInstance().add(profile);
			} else {
				DataPackSender.send(profile);
			}
		} catch (Throwable e) {
			Logger.println("TxTrace", 10, e.toString());
		}
	}
}

/*
 * Tests how DataProfileAgent.sendProfile sends or drops profiles, and how the stat tables create
 * records. sentSteps sends a profile and reads its step count from the type 1024 frame on the test
 * collector. kept tells a kept profile from a dropped one by whether the service stat took the
 * profile's new appctx. The drop-rule test walks through the time bases, errors, background
 * services, the meter flag and rejected requests.
 */
package valvadex.agent.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import valvadex.TestAgent;
import valvadex.agent.stat.StatTable;
import valvadex.agent.stat.StatTranx;
import valvadex.agent.stat.StatTranxReferer;
import valvadex.agent.trace.TraceContext;
import valvadex.io.DataInputX;
import valvadex.lang.pack.ProfilePack;
import valvadex.lang.pack.TimeCount;
import valvadex.lang.step.MessageStep;
import valvadex.lang.step.MessageStepX;
import valvadex.util.HashUtil;

public class ProfileTest {
	/**
	 * Grows by one on every kept() call, so each profile carries an appctx that no earlier call
	 * used.
	 */
	static int appctx;

	static TraceContext ctx(String service) {
		TraceContext ctx = new TraceContext();
		ctx.service_name = service;
		ctx.service_hash = HashUtil.hash(service);
		return ctx;
	}

	/**
	 * True when the profile passed every drop rule: only then is the stat's appctx set.
	 */
	static boolean kept(TraceContext ctx, int elapsed, int errorLevel, boolean rejected) {
		ProfilePack p = new ProfilePack();
		p.transaction.service = ctx.service_hash;
		p.transaction.elapsed = elapsed;
		p.transaction.errorLevel = errorLevel;
		p.transaction.appctx = ++appctx;
		DataProfileAgent.sendProfile(ctx, p, rejected);
		return StatTranx.getInstance().getService(ctx.service_hash).appctx == appctx;
	}

	static int sentSteps(TraceContext ctx) throws Exception {
		ProfilePack p = new ProfilePack();
		p.transaction.service = ctx.service_hash;
		// A negative appctx stays apart from the positive values that kept() checks for.
		p.transaction.appctx = -1;
		DataProfileAgent.sendProfile(ctx, p, false);
		DataInputX in = TestAgent.next(1024).body();
		// Skips 20 + 8 + 18 * 4 + 8 + 1 = 109 bytes of fixed fields and then one int, which brings
		// the read to the step count.
		in.skipBytes(20 + 8 + 18 * 4 + 8 + 1);
		in.readInt();
		return in.readInt();
	}

	@Test
	public void sendsTheProfileWithItsSteps() throws Exception {
		TestAgent.start();
		TestAgent.settings();
		TraceContext ctx = ctx("/send-" + System.nanoTime());
		ctx.profile.add(new MessageStepX("HTTP-HEADERS"));
		ctx.profile.add(new MessageStep(1));
		assertEquals(2, sentSteps(ctx));
	}

	@Test
	public void aProfileOfOnlyHttpHeadersGoesWithoutSteps() throws Exception {
		TestAgent.start();
		TestAgent.settings();
		TraceContext ctx = ctx("/headers-" + System.nanoTime());
		// A lone step whose hash equals that of HTTP-HEADERS makes a profile of headers only,
		// which is expected to go without steps.
		ctx.profile.add(new MessageStep(HashUtil.hash("HTTP-HEADERS")));
		assertEquals(0, sentSteps(ctx));
	}

	@Test
	public void dropRules() throws Exception {
		TestAgent.settings("trace_send_enabled=false", "trace_basetime=1000", "mtrace_basetime=500",
				"trace_service_background_error_only_enabled=true");
		TraceContext ctx = ctx("/drop");
		// The first fast, error-free profile of a service is kept and the second is dropped and
		// counted; one at the 1000 ms base or with error level 20 is kept.
		assertTrue(kept(ctx, 10, 0, false));
		assertFalse(kept(ctx, 10, 0, false));
		assertEquals(1, StatTranx.getInstance().getService(ctx.service_hash).drop_profile);
		assertTrue(kept(ctx, 1000, 0, false));
		assertTrue(kept(ctx, 10, 20, false));
		// With an mtid set, mtrace_basetime of 500 is the bar: 500 ms is kept and 499 ms is
		// dropped.
		ctx.mtid = 1;
		assertTrue(kept(ctx, 500, 0, false));
		assertFalse(kept(ctx, 499, 0, false));

		ctx = ctx("/background");
		ctx.isBackground = true;
		// With background error-only enabled, a slow background profile is dropped unless it
		// carries an error.
		assertFalse(kept(ctx, 2000, 0, false));
		assertTrue(kept(ctx, 2000, 20, false));

		ctx = ctx("/meter-off");
		// With the meter service off, even a slow profile with an error is dropped.
		ctx.addMeterServiceEnabled = false;
		assertFalse(kept(ctx, 2000, 20, false));

		ctx = ctx("/rejected");
		// A rejected request is kept once; the next is dropped even when slow and in error; after
		// a second has passed, one is kept again.
		assertTrue(kept(ctx, 10, 0, true));
		assertFalse(kept(ctx, 5000, 20, true));
		Thread.sleep(1000);
		assertTrue(kept(ctx, 10, 0, true));
		// Restores the default settings so the drop rules do not leak into other tests.
		TestAgent.settings();
	}

	@Test
	public void statTablesMakeARecordOnceAndNoneWhenFull() {
		StatTranxReferer table = StatTranxReferer.getInstance();
		TimeCount first = table.getService(0, 1);
		assertSame(first, table.getService(0, 1));
		for (int i = 1; i < StatTable.MAX_SIZE; i++)
			assertNotNull(table.getService(i, 1));
		assertNull(table.getService(-1, 1));
		assertSame(first, table.getService(0, 1));
	}
}

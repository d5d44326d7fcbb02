/*
 * Per-service totals held in StatTranx. Each is made by the no-argument constructor with every
 * field zero or false.
 */
package valvadex.lang.pack;

/**
 * The statistics of one service.
 */
public class TransactionRec {
	public int count;
	public int error;
	public long time_sum;
	public int time_max;
	public int time_min;
	public long time_sqr_sum;
	public int apdex_satisfied;
	public int apdex_tolerated;
	public long sql_count;
	public long sql_time;
	public long sql_fetch;
	public long sql_fetch_time;
	public long httpc_count;
	public long httpc_time;
	public long malloc_sum;
	public long cpu_sum;
	public boolean profiled;
	public int drop_profile;
	public int appctx;
}

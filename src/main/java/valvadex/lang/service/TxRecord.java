/*
 * A transaction summary, written as endTime, then eighteen ints in a fixed order, then malloc and
 * active.
 */
package valvadex.lang.service;

import java.io.IOException;

import valvadex.io.DataOutputX;

/**
 * The summary of one transaction that goes with its profile.
 */
public class TxRecord {
	public long endTime;
	public int service;
	public int elapsed;
	public int errorLevel;
	/**
	 * OpenMxEng turns this value into its status label.
	 */
	public int status;
	public int apdex;
	public int login;
	public int appctx;
	public int sqlCount;
	public int sqlTime;
	public int sqlFetchCount;
	public int sqlFetchTime;
	public int httpcCount;
	public int httpcTime;
	public long malloc;
	public int cpuTime;
	public int mthis_spec;
	public int mcaller_spec;
	public int mcaller_url;
	public int step_split_count;
	public boolean active;

	public void write(DataOutputX out) throws IOException {
		out.writeLong(endTime);
		// The array order is the wire order: cpuTime comes before mthis_spec though declared after
		// malloc, so reordering this list changes the format.
		for (int v : new int[] { service, elapsed, errorLevel, status, apdex, login, appctx, sqlCount, sqlTime,
				sqlFetchCount, sqlFetchTime, httpcCount, httpcTime, cpuTime, mthis_spec, mcaller_spec, mcaller_url,
				step_split_count }) {
			out.writeInt(v);
		}
		// A long, so it follows the ints rather than taking its declared place.
		out.writeLong(malloc);
		out.writeBoolean(active);
	}
}

/*
 * A count, an error count and a time for one key of a stat table.
 */
package valvadex.lang.pack;

public class TimeCount {
	public int count;
	public int error;
	public long time;
}

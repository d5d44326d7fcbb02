/*
 * One metric value with labels, written as the metric name, time, value, label count, then each
 * label's key and value.
 */
package valvadex.lang.pack.open;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import valvadex.io.DataOutputX;

/**
 * One metric value with its labels.
 */
public class OpenMx {
	public String metric;
	public long time;
	public double value;
	/**
	 * Labels keep the order in which they are added and are written in that order.
	 */
	public List<Label> label = new ArrayList<Label>();

	public OpenMx(String metric, long time, double value) {
		this.metric = metric;
		this.time = time;
		this.value = value;
	}

	public void addLabel(String key, String value) {
		label.add(new Label(key, value));
	}

	/**
	 * Package-private, so OpenMxPack in this package writes each record after its own header.
	 */
	void write(DataOutputX out) throws IOException {
		out.writeText(metric);
		out.writeLong(time);
		out.writeDouble(value);
		out.writeInt(label.size());
		for (Label l : label) {
			out.writeText(l.key);
			out.writeText(l.value);
		}
	}
}

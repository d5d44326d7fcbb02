/*
 * Written as type 2561: the header, the record count, then each metric's name and property map.
 * setRecords must come before write, which reads the list's size.
 */
package valvadex.lang.pack.open;

import java.io.IOException;
import java.util.List;

import valvadex.io.DataOutputX;
import valvadex.lang.pack.AbstractPack;

public class OpenMxHelpPack extends AbstractPack {
	private List<OpenMxHelp> records;

	public short getPackType() {
		return 2561;
	}

	public void setRecords(List<OpenMxHelp> records) {
		this.records = records;
	}

	public void write(DataOutputX out) throws IOException {
		super.write(out);
		out.writeInt(records.size());
		for (OpenMxHelp h : records) {
			out.writeText(h.metric);
			out.writeMap(h.property);
		}
	}
}

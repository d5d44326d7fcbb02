/*
 * Written as type 2560: the header, the record count, then each OpenMx. setRecords keeps the given
 * list itself, so later changes to it show in what is written.
 */
package valvadex.lang.pack.open;

import java.io.IOException;
import java.util.List;

import valvadex.io.DataOutputX;
import valvadex.lang.pack.AbstractPack;

public class OpenMxPack extends AbstractPack {
	private List<OpenMx> records;

	public short getPackType() {
		return 2560;
	}

	public void setRecords(List<OpenMx> records) {
		this.records = records;
	}

	public void write(DataOutputX out) throws IOException {
		super.write(out);
		out.writeInt(records.size());
		for (OpenMx mx : records) {
			mx.write(out);
		}
	}
}

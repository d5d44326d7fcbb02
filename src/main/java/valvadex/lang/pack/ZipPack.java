/*
 * Bundles packs into one type 2816 pack. Each pack is serialized with its type and framed by its
 * length, the whole run is gzipped, and write sends the count, the compressed length and the
 * bytes.
 */
package valvadex.lang.pack;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import valvadex.io.DataOutputX;

/**
 * Packs sent together: their count, then the gzipped bytes of each pack's length and body.
 */
public class ZipPack extends AbstractPack {
	public int count;
	public byte[] records;

	public short getPackType() {
		return 2816;
	}

	public void setRecords(List<AbstractPack> packs) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputX out = new DataOutputX();
		for (AbstractPack p : packs) {
			// Each pack's bytes include its short type, so the packs can differ in type.
			byte[] b = DataOutputX.toBytes(p);
			out.writeInt(b.length);
			out.write(b);
		}
		GZIPOutputStream zip = new GZIPOutputStream(bytes);
		zip.write(out.toByteArray());
		// Closing finishes the gzip stream, so the bytes taken next are complete.
		zip.close();
		// Set only after compression succeeds, so a failure leaves count and records as before.
		count = packs.size();
		records = bytes.toByteArray();
	}

	public void write(DataOutputX out) throws IOException {
		super.write(out);
		out.writeInt(count);
		out.writeInt(records.length);
		out.write(records);
	}
}

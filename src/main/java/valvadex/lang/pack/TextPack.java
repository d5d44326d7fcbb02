/*
 * Written as type 1792: the header, the record count, then each record's div, hash and text.
 */
package valvadex.lang.pack;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import valvadex.io.DataOutputX;
import valvadex.lang.value.TextValue;

/**
 * Texts the collector keeps by hash, each under its kind (div).
 */
public class TextPack extends AbstractPack {
	public static class Rec {
		public String div;
		public int hash;
		public TextValue text;

		public Rec(String div, int hash, String text) {
			this.div = div;
			this.hash = hash;
			// The text is wrapped in a TextValue whose value is what write sends.
			this.text = new TextValue(text);
		}
	}

	public List<Rec> records = new ArrayList<Rec>();

	public short getPackType() {
		return 1792;
	}

	public void write(DataOutputX out) throws IOException {
		super.write(out);
		out.writeInt(records.size());
		for (Rec r : records) {
			out.writeText(r.div);
			out.writeInt(r.hash);
			// A null text goes as empty text, because writeText maps null to an empty string.
			out.writeText(r.text.value);
		}
	}
}

/*
 * Written as type 768: the header, then level, title, status and message in that order; a null
 * title or message goes as empty text.
 */
package valvadex.lang.pack;

import java.io.IOException;

import valvadex.io.DataOutputX;

public class EventPack extends AbstractPack {
	public int level;
	public String title;
	public int status;
	public String message;

	public short getPackType() {
		return 768;
	}

	public void write(DataOutputX out) throws IOException {
		super.write(out);
		out.writeInt(level);
		out.writeText(title);
		out.writeInt(status);
		out.writeText(message);
	}
}

/*
 * Anything DataOutputX.toBytes can serialize: its short type, then what write adds.
 */
package valvadex.lang.pack;

import java.io.IOException;

import valvadex.io.DataOutputX;

public interface Pack {
	short getPackType();

	void write(DataOutputX out) throws IOException;
}

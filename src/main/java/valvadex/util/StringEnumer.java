/*
 * Adapts a String iterator to a hasMoreElements and nextString pair; nextString fails as the
 * iterator's next does once it is exhausted.
 */
package valvadex.util;

import java.util.Iterator;

public class StringEnumer {
	private Iterator<String> it;

	public StringEnumer(Iterator<String> it) {
		this.it = it;
	}

	public boolean hasMoreElements() {
		return it.hasNext();
	}

	public String nextString() {
		return it.next();
	}
}

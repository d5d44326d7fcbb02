/*
 * Holds one shared Random; setSeed reseeds it, so its later output becomes repeatable.
 */
package valvadex.util;

import java.util.Random;

public class KeyGen {
	private static Random random = new Random();

	public static void setSeed(long seed) {
		random.setSeed(seed);
	}
}

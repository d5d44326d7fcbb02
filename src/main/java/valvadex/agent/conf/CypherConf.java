package valvadex.agent.conf;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import valvadex.agent.Configure;
import valvadex.util.StringUtil;

public class CypherConf {
	/**
	 * Null until cypher_key is set.
	 */
	public static Cypher cypher;

	public static void apply(Configure conf) {
		String key = conf.getValue("cypher_key", null);
		cypher = StringUtil.isEmpty(key) ? null : new Cypher(key.getBytes(StandardCharsets.UTF_8), conf.cypher_level);
	}

	public static class Cypher {
		private byte[] key;
		private int level;

		public Cypher(byte[] key, int level) {
			this.key = key;
			this.level = level;
		}

		/**
		 * XOR with the key; the same call turns the bytes back.
		 */
		public byte[] hide(byte[] b) {
			byte[] out = new byte[b.length];
			for (int i = 0; i < b.length; i++) {
				out[i] = (byte) (b[i] ^ key[i % key.length]);
			}
			return out;
		}

		/**
		 * AES over bytes already padded to the block, with the key cut or zero-filled to
		 * level / 8 bytes.
		 */
		public byte[] encryptBlock(byte[] b) throws Exception {
			Cipher c = Cipher.getInstance("AES/ECB/NoPadding");
			c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(key, level / 8), "AES"));
			return c.doFinal(b);
		}
	}
}

package valvadex.lang.step;

import java.io.IOException;

import valvadex.io.DataOutputX;

/**
 * A message kept by the hash of its text.
 */
public class MessageStep extends Step {
	public int hash;

	public MessageStep(int hash) {
		this.hash = hash;
	}

	public byte getStepType() {
		return 1;
	}

	public void write(DataOutputX out) throws IOException {
		out.writeInt(hash);
	}
}

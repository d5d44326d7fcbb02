/*
 * A step of type 2 whose write sends its title as text, empty when the title is null.
 */
package valvadex.lang.step;

import java.io.IOException;

import valvadex.io.DataOutputX;

/**
 * A message that carries its title.
 */
public class MessageStepX extends Step {
	public String title;

	public MessageStepX(String title) {
		this.title = title;
	}

	public byte getStepType() {
		return 2;
	}

	public void write(DataOutputX out) throws IOException {
		out.writeText(title);
	}
}

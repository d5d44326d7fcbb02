/*
 * A profile step; ProfilePack writes its type byte, then what write puts out.
 */
package valvadex.lang.step;

import java.io.IOException;

import valvadex.io.DataOutputX;

public abstract class Step {
	public abstract byte getStepType();

	public abstract void write(DataOutputX out) throws IOException;
}

/*
 * Holds one transaction summary and its steps. setProfile serializes the steps into a byte array
 * ahead of time, and write sends that array as type 1024 after the header.
 */
package valvadex.lang.pack;

import java.io.IOException;

import valvadex.io.DataOutputX;
import valvadex.lang.service.TxRecord;
import valvadex.lang.step.Step;

/**
 * A transaction and its steps, each step its type then its fields.
 */
public class ProfilePack extends AbstractPack {
	public TxRecord transaction = new TxRecord();
	public byte[] profile = new byte[0];

	public short getPackType() {
		return 1024;
	}

	/**
	 * Replaces any earlier profile; e.g. two steps give a count of 2, then each step's type byte
	 * and fields.
	 */
	public void setProfile(Step[] steps) throws IOException {
		DataOutputX out = new DataOutputX();
		out.writeInt(steps.length);
		for (Step s : steps) {
			out.writeByte(s.getStepType());
			s.write(out);
		}
		profile = out.toByteArray();
	}

	public void write(DataOutputX out) throws IOException {
		super.write(out);
		transaction.write(out);
		// The length prefix bounds the step bytes that follow.
		out.writeInt(profile.length);
		out.write(profile);
	}
}

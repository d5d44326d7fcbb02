/*
 * Requests a sysid for a workspace, product and object on its own short-lived socket, so the
 * answer cannot mix with the main session's frames.
 */
package valvadex.agent.net;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

import valvadex.io.DataOutputX;
import valvadex.lang.pack.ParamPack;
import valvadex.util.CastUtil;

/**
 * Asks the collector for a sysid on a connection of its own.
 */
public class GetSysIdWithNewTCP {
	public static final int SYSID_REQUEST = 100;

	public static short requestForSysId(long wsid, short product, int oid) throws IOException {
		Socket s = TcpSession.connect();
		try {
			// A collector that does not answer within 5 seconds ends the call with an exception.
			s.setSoTimeout(5000);
			ParamPack p = new ParamPack();
			p.id = SYSID_REQUEST;
			p.oid = oid;
			p.put("wsid", String.valueOf(wsid));
			p.put("product", product);
			p.put("oid", oid);
			DataOutputStream out = new DataOutputStream(s.getOutputStream());
			// Flag 0 and pcode 0; the oid goes both in the frame header and in the pack.
			TcpSession.writeFrame(out, (byte) 0, 0, oid, ParamPack.TYPE, DataOutputX.toBytes(p));
			out.flush();
			ParamPack answer = TcpSession.readParam(new DataInputStream(s.getInputStream()));
			// The value is read as a number and then cast to short.
			return (short) CastUtil.cdouble(answer.get("sysid"));
		} finally {
			// The socket is closed whether the request worked or threw.
			s.close();
		}
	}
}

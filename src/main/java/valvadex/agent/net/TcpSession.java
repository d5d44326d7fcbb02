/*
 * Keeps the one connection to the collector. The thread started by the first getInstance checks
 * every 3 seconds and reconnects when no socket is set. Senders write frames under the instance
 * lock, and a write error closes the socket so the next check reconnects. Receiver reads frames
 * from the same session.
 */
package valvadex.agent.net;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import valvadex.agent.Configure;
import valvadex.agent.Logger;
import valvadex.agent.SecurityMaster;
import valvadex.agent.util.ThreadNameUtil;
import valvadex.io.DataInputX;
import valvadex.lang.pack.ParamPack;
import valvadex.net.NetFlag;
import valvadex.util.FileUtil;
import valvadex.util.ThreadUtil;

/**
 * The connection to the collector at server_host:server_port, opened again when it closes.
 * A frame, both ways: flag (byte), pcode (long), oid (int), pack type (short), length (int),
 * then the body, which for a pack is DataOutputX.toBytes(pack), its type first.
 */
public class TcpSession extends Thread {
	private static TcpSession instance;

	public static synchronized TcpSession getInstance() {
		if (instance == null) {
			instance = new TcpSession();
			instance.setDaemon(true);
			ThreadNameUtil.valvadex(instance);
			instance.start();
		}
		return instance;
	}

	/**
	 * Volatile because the session thread sets it and sender and Receiver threads read it; null
	 * means no connection.
	 */
	private volatile Socket socket;
	private DataOutputStream out;
	/**
	 * Read by Receiver without the lock, hence volatile.
	 */
	volatile DataInputStream in;
	public long last_ack_time;

	public void run() {
		for (;;) {
			if (isOpen() == false)
				open();
			ThreadUtil.sleep(3000);
		}
	}

	private void open() {
		try {
			Socket s = connect();
			in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
			out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
			// Set after both streams, so isOpen is true only once they are ready.
			socket = s;
			Logger.println("A100", "connected to " + s.getRemoteSocketAddress());
		} catch (IOException e) {
			// Failed attempts repeat every 3 seconds, but this line is written at most once every
			// 30 seconds.
			Logger.println("A101", 30, "cannot connect to the collector: " + e);
		}
	}

	static Socket connect() throws IOException {
		Configure conf = Configure.getInstance();
		Socket s = new Socket();
		s.connect(new InetSocketAddress(conf.getValue("server_host", "127.0.0.1"), conf.getInt("server_port", 6600)), 3000);
		return s;
	}

	/**
	 * Waits with no time limit, so it blocks until a collector accepts.
	 */
	public void waitForConnection() {
		while (isOpen() == false) {
			ThreadUtil.sleep(100);
		}
	}

	public boolean isOpen() {
		return socket != null;
	}

	public synchronized void close() {
		FileUtil.close(socket);
		socket = null;
	}

	public synchronized void send(byte flag, boolean flush, short packType, byte[] b) throws IOException {
		// The frame goes under the pcode from the settings.
		send(flag, Configure.PCODE, packType, b, flush);
	}

	/**
	 * A one-way frame under the given pcode; its pack type is read from the body.
	 */
	public synchronized void sendOneWay(long pcode, byte[] b, boolean flush, boolean reqAck) throws IOException {
		byte flag = reqAck ? NetFlag.ONE_WAY | NetFlag.REQ_ACK : NetFlag.ONE_WAY;
		// The type is the first two body bytes, high byte first; 0x01 then 0x2A gives 298. The
		// body must be at least two bytes long.
		send(flag, pcode, (short) (((b[0] & 0xff) << 8) | (b[1] & 0xff)), b, flush);
	}

	private void send(byte flag, long pcode, short packType, byte[] b, boolean flush) throws IOException {
		try {
			writeFrame(out, flag, pcode, SecurityMaster.getInstance().OID, packType, b);
			if (flush)
				out.flush();
		} catch (IOException e) {
			// Closing on failure makes the session thread reconnect; the caller still gets the
			// exception.
			close();
			throw e;
		}
	}

	static void writeFrame(DataOutputStream out, byte flag, long pcode, int oid, short packType, byte[] b) throws IOException {
		out.writeByte(flag);
		out.writeLong(pcode);
		out.writeInt(oid);
		out.writeShort(packType);
		out.writeInt(b.length);
		out.write(b);
	}

	/**
	 * Reads one frame; a ParamPack is returned, anything else is skipped as null.
	 */
	static ParamPack readParam(DataInputStream in) throws IOException {
		// Flag, pcode and oid are read only to move past them.
		in.readByte();
		in.readLong();
		in.readInt();
		short type = in.readShort();
		// The length from the header sets the buffer, and readFully waits until that many bytes
		// arrive.
		byte[] b = new byte[in.readInt()];
		in.readFully(b);
		// A frame of another type has still been read to its end, so the next frame starts where
		// it should.
		if (type != ParamPack.TYPE)
			return null;
		DataInputX x = new DataInputX(b);
		// Skips the type written again at the start of the body.
		x.readShort();
		return new ParamPack().read(x);
	}
}

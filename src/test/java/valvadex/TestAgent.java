package valvadex;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import valvadex.agent.Configure;
import valvadex.agent.data.KeepAlive;
import valvadex.agent.net.TcpRequestMgr;
import valvadex.agent.net.TcpSession;
import valvadex.io.DataInputX;
import valvadex.io.DataOutputX;
import valvadex.lang.pack.ParamPack;

/**
 * The agent as the tests run it: its settings in valvadex.home, connected to a collector of the
 * test's own on this machine.
 */
public class TestAgent {
	static ServerSocket server;
	static Socket conn;
	static DataInputStream in;
	static List<Frame> seen = new ArrayList<Frame>();

	public static synchronized void start() throws Exception {
		if (conn != null)
			return;
		server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
		settings();
		TcpRequestMgr.getInstance();
		accept();
		TcpSession.getInstance().waitForConnection();
		KeepAlive.getInstance();
	}

	static void accept() throws IOException {
		server.setSoTimeout(8000);
		conn = server.accept();
		in = new DataInputStream(conn.getInputStream());
	}

	/**
	 * Writes valvadex.conf with the collector's port and these lines, and loads it.
	 */
	public static void settings(String... lines) throws IOException {
		File home = new File(System.getProperty("valvadex.home"));
		home.mkdirs();
		StringBuilder sb = new StringBuilder("server_port=" + (server == null ? 1 : server.getLocalPort()) + "\n");
		for (String line : lines)
			sb.append(line).append('\n');
		File tmp = new File(home, "valvadex.tmp");
		Files.write(tmp.toPath(), sb.toString().getBytes(StandardCharsets.UTF_8));
		Files.move(tmp.toPath(), new File(home, "valvadex.conf").toPath(), StandardCopyOption.ATOMIC_MOVE);
		Configure.getInstance().load();
	}

	public static class Frame {
		public byte flag;
		public long pcode;
		public int oid;
		public short type;
		public byte[] body;

		public DataInputX body() throws IOException {
			DataInputX x = new DataInputX(body);
			x.readShort();
			return x;
		}
	}

	/**
	 * The next frame of the pack type within 8 seconds; the others are kept for later calls, as
	 * the two senders may put frames on the wire in either order.
	 */
	public static Frame next(int type) throws IOException {
		return next(type, 8000);
	}

	/**
	 * As next(type), within ms; a connection the agent closed is taken again when it comes back.
	 */
	public static Frame next(int type, long ms) throws IOException {
		for (Frame f : seen) {
			if (f.type == type) {
				seen.remove(f);
				return f;
			}
		}
		for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end;) {
			Frame f;
			conn.setSoTimeout((int) Math.max(1, end - System.currentTimeMillis()));
			try {
				f = read(in);
			} catch (java.net.SocketTimeoutException e) {
				break;
			} catch (IOException e) {
				accept();
				continue;
			}
			if (f.type == type)
				return f;
			if (f.type != 512)
				seen.add(f);
		}
		throw new IOException("no pack of type " + type);
	}

	public static Frame read(DataInputStream in) throws IOException {
		Frame f = new Frame();
		f.flag = in.readByte();
		f.pcode = in.readLong();
		f.oid = in.readInt();
		f.type = in.readShort();
		f.body = new byte[in.readInt()];
		in.readFully(f.body);
		return f;
	}

	public static void send(ParamPack p) throws IOException {
		write(conn, p);
	}

	public static void write(Socket s, ParamPack p) throws IOException {
		byte[] b = DataOutputX.toBytes(p);
		DataOutputStream out = new DataOutputStream(s.getOutputStream());
		out.writeByte(0);
		out.writeLong(0);
		out.writeInt(0);
		out.writeShort(p.getPackType());
		out.writeInt(b.length);
		out.write(b);
		out.flush();
	}
}

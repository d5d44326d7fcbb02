/*
 * Reads frames from the session on a daemon thread and queues each ParamPack for the
 * ControlHandler.
 */
package valvadex.agent.net;

import java.io.DataInputStream;
import java.io.IOException;

import valvadex.agent.Logger;
import valvadex.agent.control.ControlHandler;
import valvadex.lang.pack.ParamPack;
import valvadex.util.ThreadUtil;

/**
 * Reads the collector's frames and hands each ParamPack to the ControlHandler.
 */
public class Receiver extends Thread {
	public Receiver() {
		setDaemon(true);
	}

	public void run() {
		TcpSession session = TcpSession.getInstance();
		for (;;) {
			// Waits in 100 ms steps while TcpSession has no connection.
			if (session.isOpen() == false) {
				ThreadUtil.sleep(100);
				continue;
			}
			// The stream is taken once, so a failure can be matched with the connection it came
			// from.
			DataInputStream in = session.in;
			try {
				ParamPack p = TcpSession.readParam(in);
				if (p != null)
					ControlHandler.getInstance().add(p);
			} catch (IOException e) {
				Logger.println("A102", "connection closed: " + e);
				// Closes only when the session still uses this stream, so a connection already
				// reopened is left alone.
				if (in == session.in)
					session.close();
			}
		}
	}
}

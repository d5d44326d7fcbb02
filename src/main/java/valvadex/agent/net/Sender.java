/*
 * Daemon thread that drains TcpRequestMgr's shared queue and writes each pack over the TcpSession
 * singleton. For each item it waits for an open session and may first send a time-sync frame. It
 * then serialises the pack plainly, hidden or block-encrypted, depending on the flag and the
 * cypher level, and sends it if it fits net_send_max_bytes. Larger packs go to handleOverflow
 * instead. The manager creates two of these threads, and they share last_time_sync and the
 * overflow throttles as statics.
 */
package valvadex.agent.net;

import valvadex.agent.Configure;
import valvadex.agent.Logger;
import valvadex.agent.SecurityMaster;
import valvadex.agent.conf.CypherConf;
import valvadex.agent.data.DataPackSender;
import valvadex.io.DataOutputX;
import valvadex.lang.pack.AbstractPack;
import valvadex.lang.pack.EventPack;
import valvadex.lang.pack.TextPack;
import valvadex.net.NetFlag;
import valvadex.util.ThreadUtil;

public class Sender extends Thread {
	public Sender() {
		setDaemon(true);
	}

	Configure conf = Configure.getInstance();
	/**
	 * Static, so the sync interval applies to all Sender threads together rather than to each one.
	 */
	static long last_time_sync = 0;
	public void run() {
		SecurityMaster secu = SecurityMaster.getInstance();
		TcpRequestMgr mgr = TcpRequestMgr.getInstance();
		TcpSession tcpSession = TcpSession.getInstance();
		// Snapshot used to detect a cypher level change made to the configuration at runtime.
		int cypher_level = conf.cypher_level;

		for (;;) {
			TcpRequestMgr.Data data = mgr.queue.get();
			// Polls every 100 ms; the item already taken from the queue is held until the session
			// reopens.
			while (tcpSession.isOpen() == false) {
				ThreadUtil.sleep(100);
			}

			if (cypher_level != conf.cypher_level) {
				cypher_level = conf.cypher_level;
				// Closing the session makes it reconnect under the new level; the current item is
				// dropped, not re-queued.
				tcpSession.close();
				continue;
			}

			int len=0;
			try {
				if(conf.time_sync_enabled) {
					long now = System.currentTimeMillis();
					if (now>last_time_sync+conf.time_sync_interval_ms) {
						last_time_sync = now;
						tcpSession.send((byte)0xFE, true, (short) 0, DataOutputX.toBytes(now));
					}
				}
				if (data.flag == NetFlag.ONE_WAY) {
					byte[] b = DataOutputX.toBytes(data.pack);
					len = b.length;
					if (len <= conf.net_send_max_bytes) {
						// Requests an ack only once tcp_ack_interval has passed since the last
						// one.
						boolean reqAck=checkAckTime(tcpSession);
						tcpSession.sendOneWay(data.pack.pcode, b, data.flush, reqAck);
						// One-way packs skip OID assignment and are not added to the manager's
						// byte and pack counters.
						continue;
					}else{
						// overflow
						handleOverflow(data.pack, len);
						continue;
					}
				} else {
					// Packs without an OID get the agent's OID; skip them until one is assigned.
					if (data.pack.oid == 0) {
						// While the agent has no OID yet, such packs are discarded rather than
						// sent with OID 0.
						if (secu.OID == 0)
							continue;
						data.pack.oid = secu.OID;
					}

					// At level 0 every pack goes out unencrypted, whatever secure mask its flag
					// carries.
					if (conf.cypher_level == 0) {
						byte[] b = DataOutputX.toBytes(data.pack);
						len = b.length;
						if (len <= conf.net_send_max_bytes) {
							tcpSession.send(data.flag, data.flush, data.pack.getPackType(), b);
						}
					} else {
						switch (NetFlag.getSecureMask(data.flag)) {
						case NetFlag.HIDE:
							// With no cypher configured nothing is sent and len stays 0, so the
							// pack still counts as sent below.
							if (CypherConf.cypher != null) {
								byte[] b = DataOutputX.toBytes(data.pack);
								b = CypherConf.cypher.hide(b);
								len = b.length;
								if (len <= conf.net_send_max_bytes) {
									tcpSession.send(data.flag,data.flush, data.pack.getPackType(), b);
								}
							}
							break;
						case NetFlag.BLOCK_ENCRYPT:
							if (CypherConf.cypher != null) {
								// Passes cypher_level / 8 to the serialiser, e.g. level 128 gives
								// 16.
								byte[] b = DataOutputX.toBytes(data.pack, conf.cypher_level / 8);
								b = CypherConf.cypher.encryptBlock(b);
								len = b.length;
								if (len <= conf.net_send_max_bytes) {
									tcpSession.send(data.flag, data.flush, data.pack.getPackType(), b);
								}
							}
							break;
						default:
							byte[] b = DataOutputX.toBytes(data.pack);
							len = b.length;
							if (len <= conf.net_send_max_bytes) {
								tcpSession.send(data.flag, data.flush, data.pack.getPackType(), b);
							}
						}					
					}
				}
				// One overflow check covers all the non-one-way branches above, since each leaves
				// len set to the serialised size.
				if(len>conf.net_send_max_bytes){
					handleOverflow(data.pack, len);
					continue;
				}

				// Locks on the manager because logSelf is synchronized on it and resets these
				// counters.
				synchronized (mgr) {
					mgr.sendBytes += len;
					mgr.sendPack += 1;
				}
				
			} catch (Throwable t) {
				// Logs the failure and moves on to the next item; the pack in hand is lost.
				Logger.println("A117", 10, t);
			}

		}
	}

	/**
	 * Logging and the overflow event are enabled separately, so either, both or neither may
	 * happen.
	 */
	public static void handleOverflow(AbstractPack pack, int len) {
		if (Configure.getInstance().overflow_log_enabled) {
			logOverflow(pack, len);
		}
		if (Configure.getInstance().overflow_event_enabled) {
			alertOverflow(pack, len);
		}
	}

	/**
	 * logOverflow and alertOverflow each keep their own timestamp, so each is throttled to once per
	 * 10 s.
	 */
	static long last_log = System.currentTimeMillis();
	static long last_alert = System.currentTimeMillis();
	public static void logOverflow(AbstractPack pack, int len) {
		long now = System.currentTimeMillis();
		if (now - last_log < 10000)
			return;
		last_log = now;
		// Packs of type 1792 are cast to TextPack so that the record count and the first record's
		// text can be logged.
		if (pack.getPackType() == 1792) {
			TextPack p = (TextPack) pack;
			int sz = p.records.size();
			Logger.println(pack.toSimpleString() + " len=" + len + " rec=" + sz);
			// Guards the empty case so get(0) is never called on an empty record list.
			String msg = sz==0?"":p.records.get(0).text.toString(1024);
			Logger.println("overflow", msg);
		} else {
			Logger.println("overflow", pack.toSimpleString() + " len=" + len);
		}
	}

	private static void alertOverflow(AbstractPack pack, int len) {
		long now = System.currentTimeMillis();
		if (now - last_alert < 10000)
			return;
		last_alert = now;
		String message = pack.getClass().getName() + "(len=" + len + ")";
		EventPack e = new EventPack();
		e.level = 10;
		e.title = "NEW_OVERFLOW";
		e.status = 1;
		e.message = "Too big data: " + message;
		DataPackSender.send(e);
	}

	/**
	 * Updates last_ack_time whenever it returns true, so the caller must send that pack with the
	 * ack request.
	 */
	protected static  boolean checkAckTime(TcpSession tcpSession) {
		boolean ack = false;	
		long now = System.currentTimeMillis();
		if (now - tcpSession.last_ack_time > Configure.getInstance().tcp_ack_interval) {
			ack = true;
			tcpSession.last_ack_time = now;
		}
		return ack;
	}

}

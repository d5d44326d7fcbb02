/*
 * Lazily created singleton that owns a two-lane bounded queue of outgoing packs and the threads
 * that service it: one Receiver and two Senders. add() feeds lane 1 and addProfile() feeds lane 2;
 * rejected puts are counted as drops. logSelf() reports the drop total into a CounterPack1 and
 * resets the send counters that the Senders maintain. Queue capacities come from configuration and
 * are reapplied whenever ConfObserver reports a configuration change.
 */
package valvadex.agent.net;

import valvadex.agent.Configure;
import valvadex.agent.util.ThreadNameUtil;
import valvadex.lang.conf.ConfObserver;
import valvadex.lang.pack.AbstractPack;
import valvadex.lang.pack.CounterPack1;
import valvadex.util.RequestDoubleQueue;
import valvadex.util.ThreadUtil;

public class TcpRequestMgr {

	private static TcpRequestMgr instance;
	/**
	 * Synchronized, so concurrent first calls build only one instance and one set of threads.
	 */
	public static synchronized TcpRequestMgr getInstance() {
		if (instance == null)
			instance = new TcpRequestMgr();
		return instance;
	}
	
	static class Data {
		byte flag;
		AbstractPack pack;
		public boolean flush;
		public Data(byte flag, boolean flush, AbstractPack pack) {
			this.flag = flag;
			this.pack = pack;
			this.flush = flush;
		}
	}
	
	protected Configure conf=Configure.getInstance();
	protected RequestDoubleQueue<Data> queue = new RequestDoubleQueue<Data>(conf.net_send_queue1_size, conf.net_send_queue2_size);
	
	public long sendDropped1;
	public long sendDropped2;
	public long seq = 1;
	public long returnSeq;
	public long sendBytes;
	public long sendPack;

	public void add(int flag, boolean flush, CounterPack1 p){
		// Counted before the put so the waiting count covers the pack while it is queued; rolled
		// back if the queue rejects it.
		CounterPack1.TRACE_WAITING_PACK_COUNT++;
		boolean ok = queue.put1(new Data((byte) flag, flush, p));
		if (ok == false) {
			CounterPack1.TRACE_WAITING_PACK_COUNT--;
			sendDropped1++;
		}
	}

	public void add(int flag, boolean flush, AbstractPack p) {
		boolean ok = queue.put1(new Data((byte) flag, flush, p));
		if (ok == false) {
			sendDropped2++;
		}
	}
	
	public void addProfile(int flag, boolean flush, AbstractPack p) {
		boolean ok = queue.put2(new Data((byte) flag, flush, p));
		if (ok == false) {
			// With NO_DROP_PACK set, the caller blocks and retries every 10 ms until lane 2
			// accepts the pack.
			if(Configure.NO_DROP_PACK){
				while(queue.put2(new Data((byte) flag, flush, p))==false){
					ThreadUtil.sleep(10);
				}
			}else{
				sendDropped2++;
			}
		}
	}
	

	
	public synchronized void logSelf(CounterPack1 cp) {
		// Drop counters are cumulative and never reset here, while sendBytes and sendPack restart
		// from zero after each call.
		cp.pack_dropped = sendDropped1 + sendDropped2;
		
		sendBytes = 0;
		sendPack =0;
	}

	public TcpRequestMgr() {
		// Senders call getInstance from run, which waits on this class's lock until this
		// constructor returns and the instance is assigned.
		receiver.start();
		sender.start();	sender2.start();
		ThreadNameUtil.valvadex(receiver);
		ThreadNameUtil.valvadex(sender, "1");
		ThreadNameUtil.valvadex(sender2, "2");
		queue.setCapacity(conf.net_send_queue1_size, conf.net_send_queue2_size);
		ConfObserver.add("TcpRequestMgr", new Runnable() {
			public void run() {
				queue.setCapacity(conf.net_send_queue1_size, conf.net_send_queue2_size);
			}
		});

	}

	final Thread sender = new Sender();
	final Thread sender2 = new Sender();

	final Thread receiver = new Receiver();

	public int getSizeQue1() {
        return queue.size1();
    }
}

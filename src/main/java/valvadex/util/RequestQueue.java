/*
 * Bounded FIFO wrapper: put never blocks, and get blocks until an item arrives, retrying the take
 * after any interrupt.
 */
package valvadex.util;

import java.util.concurrent.LinkedBlockingQueue;

public class RequestQueue<T> {
	private LinkedBlockingQueue<T> queue;

	public RequestQueue(int capacity) {
		queue = new LinkedBlockingQueue<T>(capacity);
	}

	/**
	 * False when the queue is full.
	 */
	public boolean put(T t) {
		return queue.offer(t);
	}

	public T get() {
		for (;;) {
			try {
				return queue.take();
			} catch (InterruptedException e) {
			}
		}
	}
}

/*
 * Keeps two FIFO lists under the object's own monitor. put1 and put2 add to their list unless it
 * is at capacity, and they wake any waiting getter. get blocks until either list holds an item and
 * serves the first list before the second.
 */
package valvadex.util;

import java.util.LinkedList;

/**
 * Two bounded queues behind one blocking get, which takes from the first queue first.
 */
public class RequestDoubleQueue<T> {
	private LinkedList<T> queue1 = new LinkedList<T>();
	private LinkedList<T> queue2 = new LinkedList<T>();
	private int capacity1;
	private int capacity2;

	public RequestDoubleQueue(int capacity1, int capacity2) {
		setCapacity(capacity1, capacity2);
	}

	/**
	 * New capacities apply only to later puts; items already beyond a lowered capacity stay
	 * queued.
	 */
	public synchronized void setCapacity(int capacity1, int capacity2) {
		this.capacity1 = capacity1;
		this.capacity2 = capacity2;
	}

	public synchronized boolean put1(T t) {
		return put(queue1, capacity1, t);
	}

	public synchronized boolean put2(T t) {
		return put(queue2, capacity2, t);
	}

	private boolean put(LinkedList<T> queue, int capacity, T t) {
		// A full list refuses the item rather than blocking, so the producer must handle false.
		if (queue.size() >= capacity)
			return false;
		queue.add(t);
		notifyAll();
		return true;
	}

	public synchronized T get() {
		// The while loop rechecks after every wakeup, and interrupts are swallowed, so get returns
		// only with an item.
		while (queue1.isEmpty() && queue2.isEmpty()) {
			try {
				wait();
			} catch (InterruptedException e) {
			}
		}
		return queue1.isEmpty() ? queue2.removeFirst() : queue1.removeFirst();
	}

	public synchronized int size1() {
		return queue1.size();
	}
}

package zenvizo.manager;

import java.util.ArrayList;
import java.util.EventObject;

/**
 * Calls the listener of each lease it holds once the lease's delay has passed, with an event
 * whose source is the LeasedWrapper.
 */
public class LeaseManager extends Thread {

	ArrayList leases = new ArrayList();

	public synchronized void put(LeasedWrapper lw) {
		leases.add(lw);
		notify();
	}

	public void run() {
		try {
			while (true) {
				LeasedWrapper due = null;
				synchronized (this) {
					long now = System.currentTimeMillis();
					long wait = 0;
					for (int i = 0; i < leases.size() && due == null; i++) {
						LeasedWrapper lw = (LeasedWrapper) leases.get(i);
						if (lw.expiry <= now)
							due = (LeasedWrapper) leases.remove(i);
						else if (wait == 0 || lw.expiry - now < wait)
							wait = lw.expiry - now;
					}
					if (due == null)
						wait(wait);
				}
				if (due != null)
					due.listener.timer(new EventObject(due));
			}
		} catch (InterruptedException e) {
		}
	}

}

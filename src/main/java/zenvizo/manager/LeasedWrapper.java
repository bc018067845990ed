package zenvizo.manager;

/**
 * An object lent to the LeaseManager, which hands it back to the listener once the delay has
 * passed.
 */
public class LeasedWrapper {

	Object object;
	TimerListener listener;
	long expiry;

	public LeasedWrapper(Object o, TimerListener l, long delay) {
		object = o;
		listener = l;
		expiry = System.currentTimeMillis() + delay;
	}

	public Object getObject() {
		return object;
	}

}

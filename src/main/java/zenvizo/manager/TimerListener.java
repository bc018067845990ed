package zenvizo.manager;

import java.util.EventListener;
import java.util.EventObject;

public interface TimerListener extends EventListener {

	/**
	 * Called by the LeaseManager when a lease ends; the source is the LeasedWrapper.
	 */
	public void timer(EventObject ev);

}

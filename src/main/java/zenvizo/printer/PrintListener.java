/*
 * Callback for a PrintEvent; PrintServer registers each Printer as its own listener.
 */
package zenvizo.printer;

import java.util.EventListener;

public interface PrintListener extends EventListener {

    public void doPrint(PrintEvent event);

}

/*
 * Hands an output object from a source to PrintListener.doPrint; serialization drops the transient
 * output.
 */
package zenvizo.printer;

import java.util.EventObject;

public class PrintEvent extends EventObject {

    private transient Object output;

    public PrintEvent(Object source, Object output) {
        super(source);
        this.output = output;
    }

    public Object getOutput() {
        return output;
    }
}

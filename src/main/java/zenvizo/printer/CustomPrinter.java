package zenvizo.printer;

import java.util.Properties;

public interface CustomPrinter {

    /**
     * Implementations get a heading string and a Properties set on each call.
     */
    public void print(String head, Properties data);

}

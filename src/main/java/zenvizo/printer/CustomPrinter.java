package zenvizo.printer;

import java.util.Properties;

public interface CustomPrinter {

    /**
     * Implementations get the spool file's name and the token, user, lu and device properties.
     */
    public void print(String fileName, Properties data);

}

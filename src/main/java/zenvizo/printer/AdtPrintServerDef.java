/*
 * Holds a print server's settings as a plain bean behind PrintServerConf: the printer definitions,
 * the default print command and filter, retry, read timeout, temporary path, connection URL, debug
 * and character set. Each setter stores its argument unchanged with no checks, and each getter
 * returns the stored value. A null printer array or a zero timeout therefore passes through as is.
 * Unlike PrintServerDef, it carries no log configuration or license server and does not extend
 * Description.
 */
package zenvizo.printer;

public class AdtPrintServerDef implements PrintServerConf {

    PrinterDef[] printer;
    String printCommand;
    String printFilter;
    int retry;
    int readTimeout;

    String temporaryPath;

    /**
     * Both timestamps start at construction time. loadTime is transient, so Java serialization
     * skips it and it reads back as 0.
     */
    long lastModified = System.currentTimeMillis();
    public transient long loadTime = System.currentTimeMillis();

    String connectionURL;
    String debug;

    String characterSet;


    public void setPrinter(PrinterDef[] printers) {
        printer = printers;
    }

    public PrinterDef[] getPrinter() {
        return printer;
    }

    public void setPrintCommand(String command) {
        printCommand = command;
    }

    public String getPrintCommand() {
        return printCommand;
    }

    public void setPrintFilter(String filter) {
        printFilter = filter;
    }

    public String getPrintFilter() {
        return printFilter;
    }

    public void setRetry(int retryDelay) {
        retry = retryDelay;
    }

    public int getRetry() {
        return retry;
    }

    public void setReadTimeout(int timeout) {
        readTimeout = timeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public void setTemporaryPath(String path) {
        temporaryPath = path;
    }

    public String getTemporaryPath() {
        return temporaryPath;
    }


    public void setConnectionURL(String url) {
        connectionURL = url;
    }

    public String getConnectionURL() {
        return connectionURL;
    }

    public void setDebug(String debugValue) {
        debug = debugValue;
    }

    public String getDebug() {
        return debug;
    }

    public void setCharacterSet(String characterSetName) {
        characterSet = characterSetName;
    }

    public String getCharacterSet() {
        return characterSet;
    }

    public long getLastModified() {
        return lastModified;
    }

    public void setLastModified(long l) {
        lastModified = l;
    }

    public long getLoadTime() {
        return loadTime;
    }

    public void setLoadTime(long l) {
        loadTime = l;
    }


}

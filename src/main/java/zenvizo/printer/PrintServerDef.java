/*
 * Target object for the XML print server configuration: PrintServer.run converts the file into a
 * fresh instance, and initiate and reconfigure read it. reconfigure uses its printCommand,
 * printFilter, retry and readTimeout as defaults when a printer's own value is null, empty or 0.
 * connectionURL is the default host part of getId's label. Setters store values unchanged, with no
 * checks.
 */
package zenvizo.printer;

import zenvizo.server.deploy.Description;
import zenvizo.server.deploy.runtime.LogConfig;

public class PrintServerDef extends Description implements PrintServerConf {

    /**
     * When this is null, PrintServer builds no Logger and logs nothing.
     */
    LogConfig logConfig;
    /**
     * Element i matches PrintServer's printers slot i after initiate or reconfigure. It must not
     * be null when passed to initiate.
     */
    PrinterDef[] printer;
    String printCommand;
    String printFilter;
    int retry;
    int readTimeout;

    String temporaryPath;

    long lastModified = System.currentTimeMillis();
    /**
     * Both timestamps start at construction time; loadTime is transient, so serialization skips
     * it.
     */
    public transient long loadTime = System.currentTimeMillis();

    String connectionURL;
    String debug;

    String characterSet;

    String licenseServer;


    public void setPrinter(PrinterDef[] printers) {
        printer = printers;
    }

    public PrinterDef[] getPrinter() {
        return printer;
    }

    public void setLogConfig(LogConfig l) {
        logConfig = l;
    }

    public LogConfig getLogConfig() {
        return logConfig;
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

    public void setLicenseServer(String s) {
        licenseServer = s;
    }

    public String getLicenseServer() {
        return licenseServer;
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

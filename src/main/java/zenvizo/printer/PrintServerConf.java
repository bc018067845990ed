/*
 * Declares the getter and setter pairs for server-wide print settings shared by AdtPrintServerDef
 * and PrintServerDef, and makes both of them Serializable and LoadedObject. PrintServer itself
 * takes the concrete PrintServerDef, so code that only sees this interface cannot reach the log
 * configuration.
 */
package zenvizo.printer;

import java.io.Serializable;

import zenvizo.util.LoadedObject;

public interface PrintServerConf extends LoadedObject, Serializable {

    public void setPrinter(PrinterDef[] printers);
    public PrinterDef[] getPrinter();
    public void setPrintCommand(String command);
    public String getPrintCommand();
    public void setPrintFilter(String filter);
    public String getPrintFilter();
    public void setRetry(int retryDelay);
    public int getRetry();
    public void setReadTimeout(int timeout);
    public int getReadTimeout();
    public void setTemporaryPath(String path);
    public String getTemporaryPath();
    public void setConnectionURL(String url);
    public String getConnectionURL();
    public void setDebug(String debugValue);
    public String getDebug();
    public void setCharacterSet(String characterSetName);
    public String getCharacterSet();

}

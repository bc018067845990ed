/*
 * Rewrites a string; the setters supply a URL and device name for it.
 */
package zenvizo.printer;

public interface PrintFilter {

    public String filter(String str);

    public void setUrl(String url);
    public void setDeviceName(String deviceName);

}

/*
 * A configuration bean holding one printer's settings, which the Printer constructor reads and
 * merges over the server defaults. A string that is null or empty, or a number that is zero, lets
 * the server value apply.
 */
package zenvizo.printer;

import zenvizo.server.deploy.Description;

public class PrinterDef extends Description {
	String connectionURL;
	String deviceName;
	String debug;
	String characterSet;
	String licenseServer;
	/**
	 * Printer also replaces %u with the user and %L with the session LU, but does not replace them
	 * in jdbc: commands.
	 */
	String printCommand;	// use %f => filename, %l => deviceName, %h => connectionURL
	String printFilter;
	/**
	 * Zero here means the server's retry setting is used, and the same holds for readTimeout.
	 */
	int    retry;
	int    readTimeout;
	/**
	 * user and sessionLu may each hold a comma-separated list, which Printer searches in order.
	 */
	String user;
	String sessionLu;
	/**
	 * When true, Printer writes its debug lines to System.err.
	 */
	boolean traceOutput;

	public void setTraceOutput(boolean b) {
		traceOutput = b;
	}

	public boolean getTraceOutput() {
		return traceOutput;
	}

	public void setConnectionURL(String s) {
		connectionURL = s;
	}
	
	public String getConnectionURL() {
		return connectionURL;
	}
	
	public void setDeviceName(String s) {
		deviceName = s;
	}
	
	public String getDeviceName() {
		return deviceName;
	}
	
	public void setDebug(String s) {
		debug = s;
	}
	
	public String getDebug() {
		return debug;
	}

	public void setCharacterSet(String s) {
		characterSet = s;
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
	
	
	public void setPrintCommand(String p) {
		printCommand = p;
	}
	
	public String getPrintCommand() {
		return printCommand;
	}
	
	
	public void setPrintFilter(String p) {
		printFilter = p;
	}
	
	public String getPrintFilter() {
		return printFilter;
	}
	
	
	public void setRetry(int t) {
		retry = t;
	}
	
	public int getRetry() {
		return retry;
	}
	

	public void setReadTimeout(int t) {
		readTimeout = t;
	}
	
	public int getReadTimeout() {
		return readTimeout;
	}
	

	public void setUser(String u) {
		user = u;
	}
	
	public String getUser() {
		return user;
	}
	

	public void setSessionLu(String s) {
		sessionLu = s;
	}

	public String getSessionLu() {
		return sessionLu;
	}
	

	/**
	 * Gives an empty string rather than null when the device name is unset.
	 */
	public String toString() {
		return getDeviceName() == null ? "" : getDeviceName();
	}

	/**
	 * Copies each string with new String; a null field makes that constructor throw, the exception
	 * is caught, and the field stays null in the copy. user and sessionLu are shared by reference.
	 */
	public Object clone() {
		PrinterDef def = new PrinterDef();

		try {
			def.setConnectionURL(new String(getConnectionURL()));
		} catch (java.lang.NullPointerException ex) {}
		try {
			def.setDeviceName(new String(getDeviceName()));
		} catch (java.lang.NullPointerException ex) {}
		try {
			def.setDebug(new String(getDebug()));
		} catch (java.lang.NullPointerException ex) {}
		try {
			def.setCharacterSet(new String(getCharacterSet()));
		} catch (java.lang.NullPointerException ex) {}
		try {
			def.setPrintCommand(new String(getPrintCommand()));
		} catch (java.lang.NullPointerException ex) {}
		try {
			def.setPrintFilter(new String(getPrintFilter()));
		} catch (java.lang.NullPointerException ex) {}
		def.setTraceOutput(getTraceOutput());
		def.setRetry(getRetry());
		def.setReadTimeout(getReadTimeout());
		def.setUser(getUser());
		def.setSessionLu(getSessionLu());
		
		return def;
	}

}

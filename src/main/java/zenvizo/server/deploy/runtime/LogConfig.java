/*
 * Holds the path of the log file that Logger opens for appending.
 */
package zenvizo.server.deploy.runtime;

import java.io.Serializable;

public class LogConfig implements Serializable {

	String logFile;

	public void setLogFile(String s) {
		logFile = s;
	}

	public String getLogFile() {
		return logFile;
	}

}

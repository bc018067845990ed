/*
 * Creates the log file's parent folders, then opens the file in append mode and keeps the writer
 * together with the level that LogRecord.configure reads.
 */
package zenvizo.server.log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import zenvizo.server.deploy.runtime.LogConfig;

/**
 * Opens the log file of a LogConfig for appending.
 */
public class Logger {

	PrintWriter logWriter;
	int level;

	public Logger(LogConfig cfg, int level) throws IOException {
		File f = new File(cfg.getLogFile());
		// A bare file name has no parent, so no folder is made.
		if (f.getParentFile() != null)
			f.getParentFile().mkdirs();
		logWriter = new PrintWriter(new FileWriter(f, true));
		this.level = level;
	}

	public PrintWriter getLogWriter() {
		return logWriter;
	}

	public int getLevel() {
		return level;
	}

}

/*
 * Checks LogRecord: with the Logger's level given as 1, a debug record is refused and an error
 * record kept. The record then takes its text from the user bundle and quotes a value holding a
 * space. It turns the error's newline into a space, so the record stays on one line.
 */
package zenvizo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;

import org.junit.Test;

import zenvizo.server.deploy.runtime.LogConfig;
import zenvizo.server.log.Logger;

public class LogRecordTest {

	@Test
	public void writesOneLineForEachCodeTheLevelKeeps() throws Exception {
		LogConfig cfg = new LogConfig();
		cfg.setLogFile(File.createTempFile("log", ".txt").getPath());
		LogRecord.configure(new Logger(cfg, 1));
		LogRecord.setUserBundle("zenvizo.printer.LogResources");
		LogRecord r = new LogRecord();

		assertFalse(r.fill("debug", "printer.print"));
		assertTrue(r.fill("error", "printer.write-error"));
		// getConnectorString gives "a b" with quotes in the output.
		r.addField("file", LogRecord.getConnectorString("a b"));
		r.setError(new IOException("disk\nfull"));
		String s = r.toString();

		assertTrue(s.endsWith(" error printer.write-error Print job could not be written file=\"a b\" error=java.io.IOException: disk full"
				+ System.getProperty("line.separator")));
		assertEquals(1, s.split("\n").length);
	}

}

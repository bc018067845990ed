/*
 * Starts a print server against a local TN3270 test host that serves job.txt, with a three-session
 * file under the test base, and checks where each kind of print command puts the job. Custom and
 * Filter record what they receive in static fields that the tests read afterwards. The tests wait
 * by polling the log or the database, not by joining the printer threads.
 */
package zenvizo.printer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static zenvizo.printer.TestSupport.*;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Properties;

import org.junit.Test;

/**
 * The print commands other than a plain command: jdbc:, java:, INTERNAL, and the print filter.
 */
public class PrintCommandsTest {

	/**
	 * Lines of the form token=user,device,state as Finder reads them: the first two sessions are
	 * connected, the third is disconnected.
	 */
	static final String SESSIONS = "T1=alice,LU1,connected\nT2=carol,LU2,connected\nT3=dave,LU3,disconnected\n";

	static String file;
	static String content;
	static Properties props;
	static String filterDevice;
	static String filterUrl;
	static String filtered;

	/**
	 * Loaded by name through a java: command. It reads the spooled file while it still exists,
	 * because the test afterwards expects the spool folder to be empty.
	 */
	public static class Custom implements CustomPrinter {
		public void print(String fileName, Properties data) {
			try {
				file = fileName;
				content = read(new File(fileName));
			} catch (Exception e) {
				content = e.toString();
			}
			props = data;
		}
	}

	/**
	 * Returns its input unchanged, so the copy command still prints; the test expects the input to
	 * be a path under the spool folder.
	 */
	public static class Filter implements PrintFilter {
		public String filter(String s) {
			filtered = s;
			return s;
		}
		public void setUrl(String url) {
			filterUrl = url;
		}
		public void setDeviceName(String deviceName) {
			filterDevice = deviceName;
		}
	}

	static PrintServer start(File base, PrinterDef[] printers, StringWriter log) throws Exception {
		int port = freePort();
		host(port, new String[] {write(base, "job.txt", "JOB\n")}, true);
		write(base, "var/sessions.properties", SESSIONS);
		new File(base, "spool").mkdirs();
		PrintServerDef cfg = def(port, null, printers);
		cfg.setTemporaryPath(base + "/spool");
		return new PrintServer(cfg, new PrintWriter(log));
	}

	@Test
	public void storesJobsInTheDatabaseByUserOrByToken() throws Exception {
		File base = base();
		String url = "jdbc:h2:" + base + "/db;INIT=RUNSCRIPT FROM 'classpath:printings.sql'";
		start(base, new PrinterDef[] {printer("PRT1", url, "alice"), printer("PRT2", url, "bob")}, new StringWriter());

		Connection c = DriverManager.getConnection(url);
		// Polls up to 100 times at 100 ms, about ten seconds, until both rows exist.
		for (int i = 0; i < 100 && rows(c) < 2; i++)
			Thread.sleep(100);
		ResultSet rs = c.createStatement().executeQuery(
				"select TOKEN, USER_NAME, PRT_DEVICE, CONTENT from ZENVIZO_W2H_PRINTINGS order by TOKEN");
		assertTrue(rs.next());
		// The printer's user has no session in the file, so its row has no token; ordering by
		// TOKEN puts this null first, ahead of T1.
		assertEquals(null, rs.getString(1));
		assertEquals("bob", rs.getString(2));
		assertEquals("PRT2", rs.getString(3));
		assertArrayEquals(("JOB" + NL).getBytes(), rs.getBytes(4));
		assertTrue(rs.next());
		// The user with a connected session is stored under that session's token, with no user
		// name.
		assertEquals("T1", rs.getString(1));
		assertEquals(null, rs.getString(2));
		assertArrayEquals(("JOB" + NL).getBytes(), rs.getBytes(4));
		c.close();
		files(new File(base, "spool"), 0);
	}

	static int rows(Connection c) throws Exception {
		ResultSet rs = c.createStatement().executeQuery("select count(*) from ZENVIZO_W2H_PRINTINGS");
		rs.next();
		return rs.getInt(1);
	}

	@Test
	public void handsTheJobToACustomPrinterClass() throws Exception {
		File base = base();
		PrinterDef p = printer("PRT2", "java:" + Custom.class.getName(), "carol");
		p.setSessionLu("LU2");
		StringWriter log = new StringWriter();
		start(base, new PrinterDef[] {p}, log);

		// Waits until the log shows one print before reading the fields that Custom filled.
		waitFor(log, "printer.print ", 1);
		assertEquals("JOB" + NL, content);
		assertTrue(file.startsWith(base + "/spool/"));
		// T2 comes from the sessions file, whose second line matches the printer's user and LU2
		// and is connected.
		assertEquals("T2", props.get("token"));
		assertEquals("carol", props.get("user"));
		assertEquals("LU2", props.get("lu"));
		assertEquals("PRT2", props.get("device"));
		files(new File(base, "spool"), 0);
	}

	@Test
	public void spoolsJobsInTheFolderOfTheWebSession() throws Exception {
		File base = base();
		// One INTERNAL printer for a connected user, plus an INTERNAL_DISCONNECTED printer and an
		// INTERNAL printer for the same user, whose only session is disconnected.
		PrintServer ps = start(base, new PrinterDef[] {printer("PRT1", "INTERNAL", "alice"),
				printer("PRT2", "INTERNAL_DISCONNECTED", "dave"), printer("PRT3", "INTERNAL", "dave")}, new StringWriter());
		// Set only around the fourth printer's start and cleared in finally, so later tests do not
		// see it.
		System.setProperty("zenvizo.connector.standalone", "true");
		try {
			new Printer(printer("PRT4", "INTERNAL", "alice"), ps).start();
		} finally {
			System.clearProperty("zenvizo.connector.standalone");
		}

		File spool = new File(base, "var/spool/PRINT");
		assertEquals("JOB" + NL, read(files(new File(spool, "T1"), 1)[0]));
		// INTERNAL_DISCONNECTED also matches a disconnected session, so that job lands in T3.
		files(new File(spool, "T3"), 1);
		// The test expects two files here: one from the INTERNAL printer whose user has no
		// connected session, and one from the printer started in standalone mode.
		files(new File(spool, "Default"), 2);
	}

	@Test
	public void filtersEachJobAndPrintsWhenTheFilterIsMissing() throws Exception {
		File base = base();
		File out = new File(base, "out");
		out.mkdirs();
		PrinterDef good = printer("PRT1", "cp %f " + out, null);
		good.setPrintFilter(Filter.class.getName());
		PrinterDef bad = printer("PRT2", "cp %f " + out, null);
		bad.setPrintFilter("no.such.Filter");
		StringWriter log = new StringWriter();
		start(base, new PrinterDef[] {good, bad}, log);

		waitFor(log, "printer.print ", 2);
		assertEquals("PRT1", filterDevice);
		assertTrue(filterUrl.startsWith("tn3270://localhost:"));
		assertTrue(filtered.startsWith(base + "/spool/"));
		// The filter class that cannot be loaded is logged once, by name, yet both jobs are still
		// copied to the output folder.
		assertEquals(1, times(log, "printer.filter-error"));
		assertEquals(1, times(log, "filter=\"no.such.Filter\""));
		files(out, 2);
	}

}

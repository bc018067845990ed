/*
 * Runs PrintServer end to end against Tn3270Host threads on loopback ports, and each host sends
 * every job file it is given to each session that connects. Each test writes job files under a
 * fresh base folder and starts a host. It then starts the server from an XML file or a
 * PrintServerDef, or starts Printer threads itself. Finally it polls the log, an output folder or
 * a listener's list for up to 10 s until the expected jobs show.
 */
package zenvizo.printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static zenvizo.printer.TestSupport.*;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;

import org.junit.Test;

public class PrintServerTest {

	/**
	 * Longer than the host's 64-byte records, so each copy reaches the printer split over two
	 * records and must come out as one line.
	 */
	static final String LONG = "a line that runs over the sixty-four bytes of one record into the next one";

	@Test
	public void startsFromXmlAndPrintsEachJobByCommand() throws Exception {
		File base = base();
		File out = new File(base, "out");
		File spool = new File(base, "spool");
		out.mkdirs();
		spool.mkdirs();
		// freePort closes its probe socket before returning, so host() can bind the port.
		int port = freePort();
		// Over 64 KB, more than a pipe holds, for PRT2's cat to write.
		StringBuffer big = new StringBuffer("JOB TWO" + NL);
		for (int i = 0; i < 1000; i++)
			big.append(LONG + NL);
		// Both printers connect to this one host, which sends every job to each session, so each
		// printer gets both jobs; the second job has no final newline.
		host(port, new String[] {write(base, "a.txt", "JOB ONE\n" + LONG + "\n"), write(base, "b.txt", big + "last")}, true);
		// PRT2 replaces the server's cp command with cat, so only PRT1's two jobs land in out, and
		// each %f becomes a path in the spool folder.
		write(base, "conf/ps.xml", "<printServer><logConfig><logFile>" + base + "/log/ps.log</logFile></logConfig>"
				+ "<connectionURL>tn3270://localhost:" + port + "</connectionURL>"
				+ "<temporaryPath>" + spool + "</temporaryPath><printCommand>cp %f " + out + "</printCommand>"
				+ "<printer><deviceName>PRT1</deviceName><readTimeout>1</readTimeout></printer>"
				+ "<printer><deviceName>PRT2</deviceName><printCommand>cat %f</printCommand></printer></printServer>");

		PrintServer ps = new PrintServer();
		ps.setPrinterFile("conf/ps.xml");
		ps.run();

		File log = new File(base, "log/ps.log");
		// Four print entries: two printers times two jobs each.
		waitFor(log, "printer.print ", 4);
		File[] f = files(out, 2);
		// The \n in the job file comes back as the platform line separator.
		assertEquals("JOB ONE" + NL + LONG + NL, read(f[0]));
		// The last line had no newline in the job file, yet the printed job must end with one.
		assertEquals(big + "last" + NL, read(f[1]));
		assertEquals(1, times(log, "notice printer.start "));
		assertEquals(1, times(log, "notice printer.init Starting printer Printer=PRT1@tn3270://localhost:" + port));
		assertEquals(2, times(log, "command=\"cp " + spool));
		assertEquals(2, times(log, "command=\"cat " + spool));
		// Seven lines in all, so any further entry, such as an error, fails the test.
		assertEquals(7, read(log).split("\n").length);
	}

	/**
	 * PRT1's host sends an empty job and then one job; PRT2's host sends its job without
	 * PRINT-EOJ, and that job must still print; out must then hold just two files, so the empty
	 * job writes none.
	 */
	@Test
	public void startsWithoutLogConfigAndSkipsEmptyJobsAndFlushesUnendedOnes() throws Exception {
		File base = base();
		File out = new File(base, "out");
		out.mkdirs();
		int port = freePort();
		int noEndOfJob = freePort();
		host(port, new String[] {write(base, "empty.txt", ""), write(base, "a.txt", "JOB ONE\n")}, true);
		host(noEndOfJob, new String[] {write(base, "c.txt", "NO END\n")}, false);
		// No logConfig here, and readTimeout is given once for the server rather than per printer.
		write(base, "conf/ps.xml", "<printServer><connectionURL>tn3270://localhost:" + port + "</connectionURL>"
				+ "<temporaryPath>" + base + "</temporaryPath><printCommand>cp %f " + out + "</printCommand><readTimeout>1</readTimeout>"
				+ "<printer><deviceName>PRT1</deviceName></printer><printer><deviceName>PRT2</deviceName>"
				+ "<connectionURL>tn3270://localhost:" + noEndOfJob + "</connectionURL></printer></printServer>");

		PrintServer ps = new PrintServer();
		ps.setPrinterFile("conf/ps.xml");
		ps.run();

		File[] f = files(out, 2);
		String both = read(f[0]) + read(f[1]);
		// Sorted file names don't show which printer wrote which file, so either order passes.
		assertTrue(both, both.equals("JOB ONE" + NL + "NO END" + NL) || both.equals("NO END" + NL + "JOB ONE" + NL));
	}

	/**
	 * The server starts before anything listens on the port, so the first connection must fail and
	 * log printer.cnx-error; only then does the host come up.
	 */
	@Test
	public void reconnectsWhenTheHostComesUpLate() throws Exception {
		File base = base();
		int port = freePort();
		PrintServerDef cfg = def(port, "cp %f " + base, new PrinterDef[] {printer("PRT1", null, null)});
		cfg.setRetry(1);
		cfg.setTemporaryPath(base + "/spool");
		new File(base, "spool").mkdirs();
		StringWriter log = new StringWriter();

		PrintServer ps = new PrintServer(cfg, new PrintWriter(log));
		waitFor(log, "printer.cnx-error", 1);
		host(port, new String[] {write(base, "job.txt", "LATE\n")}, true);

		waitFor(log, "printer.print ", 1);
		// The spooled job file is still in spool after cp has copied it to base.
		assertEquals("LATE" + NL, read(files(new File(base, "spool"), 1)[0]));
		// Slot 0 must hold a running Printer once the late connection has printed, and
		// stopPrinter() must end it within 5 s.
		Printer restarted = ps.printers[0];
		assertTrue(restarted.isAlive());
		ps.stopPrinter();
		restarted.join(5000);
		assertFalse(restarted.isAlive());
	}

	@Test
	public void reconfiguresAndStopsPrinters() throws Exception {
		File base = base();
		int port = freePort();
		// The host has no jobs; it only lets the printers connect.
		host(port, new String[0], true);
		StringWriter log = new StringWriter();
		PrintServer ps = new PrintServer(def(port, "true", new PrinterDef[] {printer("PRT1", null, null), printer("PRT2", null, null)}),
				new PrintWriter(log));
		Printer kept = ps.printers[0];
		Printer dropped = ps.printers[1];

		// PRT1 stays, PRT2 goes and PRT3 comes in, which logs one printer.restart entry.
		ps.reconfigure(def(port, "true", new PrinterDef[] {printer("PRT1", "echo %l", null), printer("PRT3", null, null)}));

		assertEquals(1, times(log, "printer.restart"));
		assertSame(kept, ps.printers[0]);
		// The %l in the new command is replaced by the device name.
		assertEquals("echo PRT1", kept.printCommand);
		assertTrue(kept.stayingAlive);
		assertFalse(kept.keep);
		// The dropped printer's stayingAlive is cleared, and PRT3 takes slot 1, which PRT2 had.
		assertFalse(dropped.stayingAlive);
		Printer added = ps.printers[1];
		assertEquals("PRT3", added.getDeviceName());

		// A printer is named deviceName@connectionURL, the same form as Printer= in the init log
		// line; stopping it empties its slot.
		ps.stopPrinter("PRT3@tn3270://localhost:" + port);
		assertNull(ps.printers[1]);
		assertFalse(added.stayingAlive);
		ps.stopPrinter();
		kept.join(5000);
		assertFalse(kept.isAlive());
	}

	@Test
	public void givesEachJobsTextToTheAppletsListener() throws Exception {
		File base = base();
		int port = freePort();
		int noEndOfJob = freePort();
		host(port, new String[] {write(base, "a.txt", "JOB ONE\n"), write(base, "b.txt", "JOB TWO\n")}, true);
		host(noEndOfJob, new String[] {write(base, "c.txt", "NO END\n")}, false);
		// The server has no printers; the two Printers below are made and started by hand with it
		// as their owner.
		PrintServer ps = new PrintServer(def(port, "false", new PrinterDef[0]), new PrintWriter(new StringWriter()));
		final ArrayList got = new ArrayList();
		PrintListener listener = new PrintListener() {
			public void doPrint(PrintEvent e) {
				got.add(e.getOutput());
			}
		};

		Printer p = new Printer(printer("PRT1", null, null), ps);
		// In applet mode each job's text is reported to the listener through doPrint.
		p.setInApplet(true);
		p.addPrintListener(listener);
		p.start();
		PrinterDef def = printer("PRT2", null, null);
		def.setConnectionURL("tn3270://localhost:" + noEndOfJob);
		p = new Printer(def, ps);
		p.setInApplet(true);
		p.addPrintListener(listener);
		p.start();

		// waitFor counts the text in the list's toString, so two JOB hits mean both jobs arrived.
		waitFor(got, "JOB", 2);
		waitFor(got, "NO END", 1);
		assertTrue(got.contains("JOB ONE" + NL));
		assertTrue(got.contains("JOB TWO" + NL));
		assertTrue(got.contains("NO END" + NL));
		// Exactly three events, so no job is reported twice.
		assertEquals(3, got.size());
	}

}

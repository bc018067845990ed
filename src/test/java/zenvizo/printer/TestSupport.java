package zenvizo.printer;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;

import tn3270.Tn3270Host;

/**
 * Helpers of the print server tests: a base folder, files, a stand-in host on a free port, and
 * waits for what the printers write.
 */
class TestSupport {

	static final String NL = System.getProperty("line.separator");

	/**
	 * A new folder, which becomes zenvizo.base.
	 */
	static File base() throws IOException {
		File base = Files.createTempDirectory("printserver").toFile();
		System.setProperty("zenvizo.base", base.getPath());
		return base;
	}

	static String write(File dir, String name, String text) throws IOException {
		File f = new File(dir, name);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes());
		return f.getPath();
	}

	static String read(File f) throws IOException {
		return new String(Files.readAllBytes(f.toPath()));
	}

	static int freePort() throws IOException {
		ServerSocket s = new ServerSocket(0);
		int port = s.getLocalPort();
		s.close();
		return port;
	}

	static Tn3270Host host(int port, String[] jobs, boolean endOfJob) throws IOException {
		Tn3270Host host = new Tn3270Host(port, jobs, endOfJob);
		host.setDaemon(true);
		host.start();
		return host;
	}

	static PrintServerDef def(int port, String printCommand, PrinterDef[] printers) {
		PrintServerDef cfg = new PrintServerDef();
		cfg.setConnectionURL("tn3270://localhost:" + port);
		cfg.setPrintCommand(printCommand);
		cfg.setReadTimeout(1);
		cfg.setPrinter(printers);
		return cfg;
	}

	static PrinterDef printer(String device, String printCommand, String user) {
		PrinterDef p = new PrinterDef();
		p.setDeviceName(device);
		p.setPrintCommand(printCommand);
		p.setUser(user);
		return p;
	}

	/**
	 * Waits up to 10 s for the folder to hold n files, and returns them sorted.
	 */
	static File[] files(File dir, int n) throws InterruptedException {
		for (int i = 0; i < 100 && count(dir) != n; i++)
			Thread.sleep(100);
		File[] f = dir.listFiles();
		assertTrue(dir + " holds " + count(dir) + " files, not " + n, f != null && f.length == n);
		Arrays.sort(f);
		return f;
	}

	static int count(File dir) {
		String[] s = dir.list();
		return s == null ? 0 : s.length;
	}

	/**
	 * Waits up to 10 s for the text to stand n times in what the source gives.
	 */
	static void waitFor(Object source, String text, int n) throws Exception {
		for (int i = 0; i < 100 && times(source, text) < n; i++)
			Thread.sleep(100);
		assertTrue(text + " in " + source, times(source, text) >= n);
	}

	static int times(Object source, String text) throws IOException {
		String s = source instanceof File ? (((File) source).exists() ? read((File) source) : "") : source.toString();
		int n = 0;
		for (int i = s.indexOf(text); i >= 0; i = s.indexOf(text, i + 1))
			n++;
		return n;
	}

}

// Stand-in for the mainframe host, which can't be had here: a TN3270E server (RFC 2355) on
// loopback that gives IBM-3287 printer sessions. It grants each printer the device name it asks
// for, sends it every job file as SCS-DATA records (Cp037, NL line ends), each job followed by
// PRINT-EOJ, and keeps the session open until the printer closes it. Not part of the product.
//
// java stubs/tn3270/Tn3270Host.java PORT JOBFILE...
package tn3270;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

public class Tn3270Host extends Thread {

	static final int IAC = 255, SB = 250, SE = 240, WILL = 251, DO = 253, EOR = 239;
	static final int TN3270E = 40, CONNECT = 1, DEVICE_TYPE = 2, FUNCTIONS = 3, IS = 4, SEND = 8;
	static final int SCS_DATA = 1, PRINT_EOJ = 8;
	/** The most SCS bytes in one record, so that long lines run on into the next one. */
	static final int RECORD_SIZE = 64;

	ServerSocket server;
	String[] jobs;
	boolean endOfJob;
	int sessions = 0;

	/**
	 * Without endOfJob the host sends no PRINT-EOJ, as some hosts do.
	 */
	public Tn3270Host(int port, String[] jobs, boolean endOfJob) throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		this.jobs = jobs;
		this.endOfJob = endOfJob;
	}

	public static void main(String[] args) throws Exception {
		if (args.length < 1) {
			System.err.println("usage: Tn3270Host port [jobfile...]");
			return;
		}
		new Tn3270Host(Integer.parseInt(args[0]), Arrays.copyOfRange(args, 1, args.length), true).start();
		System.out.println("TN3270E host listening on port " + args[0]);
	}

	public void run() {
		try {
			while (true) {
				final Socket s = server.accept();
				final int n = ++sessions;
				new Thread() {
					public void run() {
						session(s, n);
					}
				}.start();
			}
		} catch (IOException e) {
			// closed
		}
	}

	public void close() throws IOException {
		server.close();
	}

	void session(Socket s, int n) {
		try {
			InputStream in = s.getInputStream();
			OutputStream out = s.getOutputStream();
			out.write(new byte[] {(byte) IAC, (byte) DO, TN3270E});
			byte[] b = new byte[3];
			new DataInputStream(in).readFully(b);
			if ((b[1] & 0xff) != WILL) {
				s.close();
				return;
			}
			out.write(new byte[] {(byte) IAC, (byte) SB, TN3270E, SEND, DEVICE_TYPE, (byte) IAC, (byte) SE});

			// DEVICE-TYPE REQUEST type [CONNECT name]
			byte[] req = sub(in);
			String type = new String(req, 3, req.length - 3, "ISO-8859-1");
			String name = "PRT" + n;
			int c = type.indexOf(CONNECT);
			if (c >= 0) {
				name = type.substring(c + 1);
				type = type.substring(0, c);
			}
			System.out.println("Session " + n + ": " + type + " " + name);
			ByteArrayOutputStream r = new ByteArrayOutputStream();
			r.write(new byte[] {(byte) IAC, (byte) SB, TN3270E, DEVICE_TYPE, IS});
			r.write((type + (char) CONNECT + name).getBytes("ISO-8859-1"));
			r.write(new byte[] {(byte) IAC, (byte) SE});
			out.write(r.toByteArray());

			sub(in); // FUNCTIONS REQUEST
			out.write(new byte[] {(byte) IAC, (byte) SB, TN3270E, FUNCTIONS, IS, 3, (byte) IAC, (byte) SE});

			int seq = 0;
			for (int i = 0; i < jobs.length; i++) {
				byte[] text = new String(Files.readAllBytes(Paths.get(jobs[i]))).getBytes("Cp037");
				for (int j = 0; j < text.length; j++)
					if (text[j] == 0x25)
						text[j] = 0x15;
				for (int j = 0; j < text.length; j += RECORD_SIZE)
					record(out, SCS_DATA, seq++, Arrays.copyOfRange(text, j, Math.min(text.length, j + RECORD_SIZE)));
				if (endOfJob)
					record(out, PRINT_EOJ, seq++, new byte[0]);
			}
			out.flush();
			while (in.read() >= 0)
				;
			s.close();
		} catch (IOException e) {
			// the printer went away
		}
	}

	/**
	 * Reads a sub-negotiation, from IAC SB to IAC SE, and returns what it holds (ASCII names, so
	 * no doubled IAC).
	 */
	byte[] sub(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		int prev = 0;
		int c;
		while ((c = in.read()) >= 0) {
			if (prev == IAC && c == SE)
				return b.toByteArray();
			if (prev == IAC && c == SB)
				b.reset();
			else if (c != IAC)
				b.write(c);
			prev = c;
		}
		throw new IOException("session closed");
	}

	/**
	 * Writes a 5-byte header and the data, each IAC in them doubled, then IAC EOR.
	 */
	void record(OutputStream out, int type, int seq, byte[] data) throws IOException {
		ByteArrayOutputStream r = new ByteArrayOutputStream();
		byte[] header = {(byte) type, 0, 0, (byte) (seq >> 8), (byte) seq};
		for (int i = 0; i < header.length + data.length; i++) {
			byte b = i < header.length ? header[i] : data[i - header.length];
			r.write(b);
			if ((b & 0xff) == IAC)
				r.write(IAC);
		}
		r.write(IAC);
		r.write(EOR);
		out.write(r.toByteArray());
	}

}

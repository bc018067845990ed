package zenvizo.connector;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

import javax.resource.NotSupportedException;
import javax.resource.ResourceException;
import javax.resource.cci.Connection;
import javax.resource.cci.ConnectionMetaData;
import javax.resource.cci.Interaction;
import javax.resource.cci.InteractionSpec;
import javax.resource.cci.LocalTransaction;
import javax.resource.cci.Record;
import javax.resource.cci.ResourceWarning;
import javax.resource.cci.ResultSetInfo;
import javax.resource.spi.CommException;

import zenvizo.connector.cci.SynchroInteractionSpec;

/**
 * A TN3270E printer session (RFC 2355) with the host of the connection URL. It is its own
 * interaction: execute gives the lines of the SCS data that the host sends.
 */
public class TerminalConnection implements Connection, Interaction {

	static final int IAC = 255, SB = 250, SE = 240, WILL = 251, WONT = 252, DO = 253, DONT = 254, EOR = 239;
	static final int TN3270E = 40;
	static final int CONNECT = 1, DEVICE_TYPE = 2, FUNCTIONS = 3, IS = 4, REJECT = 6, REQUEST = 7, SEND = 8;
	static final int SCS_CTL_CODES = 3;
	static final int SCS_DATA = 1, PRINT_EOJ = 8;
	static final int NL = 0x15, LF = 0x25, FF = 0x0C, SCS_CONTROL = 0x2B;

	Socket socket;
	InputStream in;
	OutputStream out;
	String characterSet = "Cp037";
	boolean debug;

	// What read has seen of the telnet stream, kept across time-outs: the unit so far, and IAC
	// or the WILL/WONT/DO/DONT whose option comes next.
	ByteArrayOutputStream unit = new ByteArrayOutputStream();
	int command = 0;
	boolean sub;

	// The line so far, and where a 2B control stands: 1 before its class, 2 before its count.
	ByteArrayOutputStream line = new ByteArrayOutputStream();
	int control = 0;
	int skip = 0;

	TerminalConnection(TerminalManagedConnectionFactory mcf) throws ResourceException {
		if (mcf.characterSet != null)
			characterSet = mcf.characterSet;
		debug = "true".equals(mcf.debug);
		try {
			URI uri = new URI(mcf.connectionURL);
			socket = new Socket(uri.getHost(), uri.getPort() < 0 ? 23 : uri.getPort());
			in = new BufferedInputStream(socket.getInputStream());
			out = socket.getOutputStream();
			negotiate(mcf.screenType, mcf.deviceName);
		} catch (URISyntaxException e) {
			throw new ResourceException(e.toString());
		} catch (IOException e) {
			close();
			throw new CommException(e.toString());
		}
	}

	/**
	 * Asks for the device type and, when set, the device name, then for the SCS control codes.
	 */
	void negotiate(String type, String name) throws IOException, ResourceException {
		while (true) {
			byte[] b = read(Long.MAX_VALUE);
			if (!sub || b.length < 3 || b[0] != TN3270E)
				continue;
			if (b[1] == SEND && b[2] == DEVICE_TYPE) {
				ByteArrayOutputStream r = new ByteArrayOutputStream();
				r.write(new byte[] {(byte) IAC, (byte) SB, TN3270E, DEVICE_TYPE, REQUEST});
				r.write(type.getBytes("US-ASCII"));
				if (name != null) {
					r.write(CONNECT);
					r.write(name.getBytes("US-ASCII"));
				}
				r.write(new byte[] {(byte) IAC, (byte) SE});
				send(r.toByteArray());
			} else if (b[1] == DEVICE_TYPE && b[2] == REJECT) {
				close();
				throw new ResourceException("Device " + name + " refused by the host, reason " + (b.length > 4 ? b[4] : -1));
			} else if (b[1] == DEVICE_TYPE && b[2] == IS) {
				send(new byte[] {(byte) IAC, (byte) SB, TN3270E, FUNCTIONS, REQUEST, SCS_CTL_CODES, (byte) IAC, (byte) SE});
			} else if (b[1] == FUNCTIONS && b[2] == IS) {
				return;
			}
		}
	}

	/**
	 * Reads the next record (up to IAC EOR) or sub-negotiation (IAC SB ... IAC SE), answering the
	 * host's options on the way. Only DO TN3270E is accepted.
	 */
	byte[] read(long deadline) throws IOException {
		while (true) {
			long left = deadline - System.currentTimeMillis();
			if (left <= 0)
				throw new SocketTimeoutException();
			socket.setSoTimeout((int) Math.min(left, Integer.MAX_VALUE));
			int b = in.read();
			if (b < 0)
				throw new EOFException("Session closed by the host");
			if (command == IAC) {
				command = 0;
				if (b == IAC) {
					unit.write(b);
				} else if (b == SB) {
					unit.reset();
				} else if (b == EOR || b == SE) {
					byte[] u = unit.toByteArray();
					unit.reset();
					sub = b == SE;
					trace("recv", u);
					return u;
				} else if (b >= WILL) {
					command = b;
				}
			} else if (command != 0) {
				if (command == DO)
					send(new byte[] {(byte) IAC, (byte) (b == TN3270E ? WILL : WONT), (byte) b});
				else if (command == WILL)
					send(new byte[] {(byte) IAC, (byte) DONT, (byte) b});
				command = 0;
			} else if (b == IAC) {
				command = IAC;
			} else {
				unit.write(b);
			}
		}
	}

	void send(byte[] b) throws IOException {
		trace("send", b);
		out.write(b);
		out.flush();
	}

	void trace(String what, byte[] b) {
		if (!debug)
			return;
		StringBuffer s = new StringBuffer("TN3270 " + what);
		for (int i = 0; i < b.length; i++)
			s.append(' ').append(Integer.toHexString(b[i] & 0xff));
		System.err.println(s);
	}

	/**
	 * Waits up to the spec's execution timeout for a record. Returns false when none came; true
	 * with the lines of an SCS-DATA record, or with the job's last line and the end-of-job flag on
	 * PRINT-EOJ.
	 */
	public boolean execute(InteractionSpec spec, Record input, Record output) throws ResourceException {
		PrinterIndexedRecord pr = (PrinterIndexedRecord) output;
		long deadline = System.currentTimeMillis() + ((SynchroInteractionSpec) spec).getExecutionTimeout();
		try {
			while (true) {
				byte[] r = read(deadline);
				if (sub || r.length < 5)
					continue;
				if (r[0] == SCS_DATA) {
					scs(r, pr);
					return true;
				}
				if (r[0] == PRINT_EOJ) {
					if (line.size() > 0)
						endLine(pr);
					pr.endOfJob = true;
					return true;
				}
			}
		} catch (SocketTimeoutException e) {
			return false;
		} catch (IOException e) {
			throw new CommException(e.toString());
		}
	}

	/**
	 * Adds the lines that the record's SCS data ends; a line may run on into the next record.
	 */
	void scs(byte[] r, List lines) throws UnsupportedEncodingException {
		for (int i = 5; i < r.length; i++) {
			int b = r[i] & 0xff;
			if (skip > 0) {
				skip--;
			} else if (control == 1) {
				control = 2;
			} else if (control == 2) {
				control = 0;
				skip = b - 1;
			} else if (b == SCS_CONTROL) {
				control = 1;
			} else if (b == NL || b == LF || b == FF) {
				endLine(lines);
			} else if (b >= 0x40) {
				line.write(b);
			}
		}
	}

	void endLine(List lines) throws UnsupportedEncodingException {
		lines.add(new String(line.toByteArray(), characterSet));
		line.reset();
	}

	public Interaction createInteraction() {
		return this;
	}

	public Connection getConnection() {
		return this;
	}

	public void close() {
		try {
			if (socket != null)
				socket.close();
		} catch (IOException e) {}
	}

	public Record execute(InteractionSpec spec, Record input) throws ResourceException {
		throw new NotSupportedException("execute(InteractionSpec, Record)");
	}

	public ResourceWarning getWarnings() throws ResourceException {
		throw new NotSupportedException("getWarnings");
	}

	public void clearWarnings() throws ResourceException {
		throw new NotSupportedException("clearWarnings");
	}

	public LocalTransaction getLocalTransaction() throws ResourceException {
		throw new NotSupportedException("getLocalTransaction");
	}

	public ConnectionMetaData getMetaData() throws ResourceException {
		throw new NotSupportedException("getMetaData");
	}

	public ResultSetInfo getResultSetInfo() throws ResourceException {
		throw new NotSupportedException("getResultSetInfo");
	}

}

package zenvizo.connector;

import static org.junit.Assert.assertEquals;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

import tn3270.Tn3270Host;

public class TerminalConnectionTest {

	@Test
	public void splitsScsDataIntoLinesAcrossRecords() throws Exception {
		ServerSocket s = new ServerSocket(0);
		int port = s.getLocalPort();
		s.close();
		Tn3270Host host = new Tn3270Host(port, new String[0], true);
		host.setDaemon(true);
		host.start();
		TerminalManagedConnectionFactory mcf = new TerminalManagedConnectionFactory();
		mcf.setConnectionURL("tn3270://localhost:" + port);
		mcf.setScreenType("IBM-3287-1");
		TerminalConnection c = (TerminalConnection) ((TerminalConnectionFactory) mcf.createConnectionFactory()).getConnection();

		ArrayList lines = new ArrayList();
		// "AB" CR NL, "C" then a 2B control cut by the end of the record
		c.scs(new byte[] {1, 0, 0, 0, 0, (byte) 0xC1, (byte) 0xC2, 0x0D, 0x15, (byte) 0xC3, 0x2B, (byte) 0xD2}, lines);
		// the control's count (4: itself and 3 bytes) and its 3 bytes, "D" LF, FF, "E" and a dropped 0x05
		c.scs(new byte[] {1, 0, 0, 0, 1, 4, (byte) 0xC1, (byte) 0xC1, (byte) 0xC1, (byte) 0xC4, 0x25, 0x0C, (byte) 0xC5, 0x05}, lines);
		c.close();
		host.close();

		assertEquals(Arrays.asList(new String[] {"AB", "CD", ""}), lines);
		assertEquals("E", new String(c.line.toByteArray(), "Cp037"));
	}

}

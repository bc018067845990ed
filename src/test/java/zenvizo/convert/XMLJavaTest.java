/*
 * Checks XMLJava on a print-server definition: trimmed text, int and long conversion, a nested
 * bean, and an array built from printer elements that another element separates. It also checks
 * that an unknown element is refused with its name in the message.
 */
package zenvizo.convert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import zenvizo.printer.PrintServerDef;
import zenvizo.printer.PrinterDef;

public class XMLJavaTest {

	@Test
	public void fillsPropertiesNestedBeansAndArrays() throws Exception {
		// The two printer elements are not adjacent, yet both must end up in one array of length
		// 2, in document order.
		String xml = "<printServer><logConfig><logFile> a.log </logFile></logConfig><retry>5</retry><lastModified>7</lastModified>"
				+ "<printer><deviceName>P1</deviceName><traceOutput>true</traceOutput></printer>"
				+ "<connectionURL>tn3270://h:1</connectionURL><printer><deviceName>P2</deviceName></printer></printServer>";
		PrintServerDef d = (PrintServerDef) new XMLJava().convert(xml.getBytes(), new PrintServerDef());

		assertEquals("a.log", d.getLogConfig().getLogFile());
		assertEquals(5, d.getRetry());
		assertEquals(7L, d.getLastModified());
		assertEquals("tn3270://h:1", d.getConnectionURL());
		PrinterDef[] p = d.getPrinter();
		assertEquals(2, p.length);
		assertEquals("P1", p[0].getDeviceName());
		assertTrue(p[0].getTraceOutput());
		assertEquals("P2", p[1].getDeviceName());
	}

	@Test
	public void refusesAnUnknownElement() throws Exception {
		try {
			// There is no setColour, so the setter lookup throws before any conversion.
			new XMLJava().convert("<printServer><colour>red</colour></printServer>".getBytes(), new PrintServerDef());
			fail();
		} catch (IllegalArgumentException e) {
			assertTrue(e.getMessage().contains("colour"));
		}
	}

}

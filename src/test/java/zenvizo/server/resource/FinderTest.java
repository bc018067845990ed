/*
 * Checks Finder against var/sessions.properties under zenvizo.base, whose entries read
 * key=user,device,state. A missing file gives null. With the flag true, only the connected entry
 * is found in these data.
 */
package zenvizo.server.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class FinderTest {

	@Test
	public void findsTheSessionOfAUserOrDevice() throws Exception {
		File base = Files.createTempDirectory("finder").toFile();
		System.setProperty("zenvizo.base", base.getPath());
		Finder f = new Finder();
		assertNull(f.findByName("alice", false));

		new File(base, "var").mkdirs();
		Files.write(new File(base, "var/sessions.properties").toPath(),
				"T1=alice,LU1,disconnected\nT2=,LU2,connected\n".getBytes());
		assertNull(f.findByName("alice", true));
		assertEquals("T1", f.findByName("alice", false));
		assertEquals("T2", f.findByDevice("LU2", true));
		// A user name is not matched against the device column.
		assertNull(f.findByDevice("alice", false));
		assertNull(f.findByName("bob", false));
	}

}

package zenvizo.server.resource;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * Finds the token of a web gateway session. The gateway publishes its sessions in
 * <zenvizo.base>/var/sessions.properties, a line each: token=user,device,state, where state is
 * connected or disconnected. No file means no session.
 */
public class Finder {

	public String findByName(String user, boolean connected) {
		return find(0, user, connected);
	}

	public String findByDevice(String lu, boolean connected) {
		return find(1, lu, connected);
	}

	/**
	 * When connected is true only a connected session matches, otherwise any.
	 */
	String find(int field, String value, boolean connected) {
		Properties sessions = new Properties();
		try {
			FileInputStream in = new FileInputStream(System.getProperty("zenvizo.base") + "/var/sessions.properties");
			try {
				sessions.load(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
		for (Iterator i = sessions.entrySet().iterator(); i.hasNext(); ) {
			Map.Entry e = (Map.Entry) i.next();
			String[] s = ((String) e.getValue()).split(",", -1);
			if (s.length == 3 && s[field].trim().equals(value)
					&& (!connected || s[2].trim().equals("connected")))
				return (String) e.getKey();
		}
		return null;
	}

}

package zenvizo.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import zenvizo.server.log.Logger;

/**
 * One log line: time, code, key, the user bundle's message for the key, the fields and the error.
 * A record is reused: fill starts it again.
 */
public class LogRecord {

	/**
	 * The codes from the least to the most important. A level of n leaves out the first n codes.
	 */
	static final String[] CODES = {"debug", "info", "notice", "warning", "error"};
	static int level = 0;
	static ResourceBundle userBundle = null;

	long time;
	String code;
	String key;
	StringBuffer fields = new StringBuffer();
	Throwable error;

	public static void setUserBundle(String name) {
		userBundle = ResourceBundle.getBundle(name);
	}

	public static void configure(Logger logger) {
		level = logger.getLevel();
	}

	/**
	 * Quotes a value, so that one with spaces stays one field of the line.
	 */
	public static String getConnectorString(String s) {
		return "\"" + s + "\"";
	}

	/**
	 * Returns false when the configured level leaves the code out.
	 */
	public boolean fill(String c, String k) {
		time = System.currentTimeMillis();
		code = c;
		key = k;
		fields.setLength(0);
		error = null;
		for (int i = 0; i < level && i < CODES.length; i++)
			if (CODES[i].equals(c))
				return false;
		return true;
	}

	public void addField(String name, String value) {
		fields.append(' ').append(name).append('=').append(value);
	}

	public void setError(Throwable t) {
		error = t;
	}

	public String toString() {
		String message = key;
		try {
			if (userBundle != null)
				message = userBundle.getString(key);
		} catch (MissingResourceException e) {}
		String s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time))
				+ " " + code + " " + key + " " + message + fields
				+ (error == null ? "" : " error=" + error);
		return s.replace('\r', ' ').replace('\n', ' ') + System.getProperty("line.separator");
	}

}

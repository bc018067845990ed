/*
 * Holds the settings that the deployment sets through the setters, and turns them into a
 * connection factory that keeps a reference to this object. Only createConnectionFactory without a
 * connection manager works: the managed-connection and log-writer methods all throw
 * NotSupportedException, so connections are opened directly by the connection factory.
 */
package zenvizo.connector;

import java.io.PrintWriter;
import java.util.Set;

import javax.resource.NotSupportedException;
import javax.resource.ResourceException;
import javax.resource.spi.ConnectionManager;
import javax.resource.spi.ConnectionRequestInfo;
import javax.resource.spi.ManagedConnection;
import javax.resource.spi.ManagedConnectionFactory;
import javax.security.auth.Subject;

/**
 * The settings of a terminal connection, from which the connection factory is made.
 * connectionURL is tn3270://host:port; characterSet is the host's EBCDIC code page (Cp037 when
 * unset); debug "true" traces the session on System.err.
 */
public class TerminalManagedConnectionFactory implements ManagedConnectionFactory {

	/**
	 * The connection parses this as a URI and connects to its host, on port 23 when the URI gives
	 * no port.
	 */
	String connectionURL;
	String characterSet;
	String debug;
	/**
	 * Optional: when null, the device-type request carries no device name.
	 */
	String deviceName;
	String licenseServer;
	/**
	 * Must be set before a connection is opened, because negotiation encodes it as US-ASCII and a
	 * null value throws there.
	 */
	String screenType;

	public void setConnectionURL(String s) {
		connectionURL = s;
	}

	public String getConnectionURL() {
		return connectionURL;
	}

	public void setCharacterSet(String s) {
		characterSet = s;
	}

	public void setDebug(String s) {
		debug = s;
	}

	public void setDeviceName(String s) {
		deviceName = s;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setLicenseServer(String s) {
		licenseServer = s;
	}

	public void setScreenType(String s) {
		screenType = s;
	}

	public Object createConnectionFactory() throws ResourceException {
		// The connection reads these fields as each connection is made, so settings changed later
		// apply to the next connection.
		return new TerminalConnectionFactory(this);
	}

	public Object createConnectionFactory(ConnectionManager cm) throws ResourceException {
		throw new NotSupportedException("createConnectionFactory(ConnectionManager)");
	}

	public ManagedConnection createManagedConnection(Subject s, ConnectionRequestInfo info) throws ResourceException {
		throw new NotSupportedException("createManagedConnection");
	}

	public ManagedConnection matchManagedConnections(Set set, Subject s, ConnectionRequestInfo info) throws ResourceException {
		throw new NotSupportedException("matchManagedConnections");
	}

	public void setLogWriter(PrintWriter out) throws ResourceException {
		throw new NotSupportedException("setLogWriter");
	}

	public PrintWriter getLogWriter() throws ResourceException {
		throw new NotSupportedException("getLogWriter");
	}

}

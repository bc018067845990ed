/*
 * Gives each caller a new terminal connection built from the settings of the managed connection
 * factory it was made from, and makes the printer records that those connections fill. Nothing is
 * pooled: every getConnection opens a socket and negotiates a fresh session, so connection and
 * negotiation failures surface from that call.
 */
package zenvizo.connector;

import javax.naming.NamingException;
import javax.naming.Reference;
import javax.resource.NotSupportedException;
import javax.resource.ResourceException;
import javax.resource.cci.Connection;
import javax.resource.cci.ConnectionFactory;
import javax.resource.cci.ConnectionSpec;
import javax.resource.cci.IndexedRecord;
import javax.resource.cci.MappedRecord;
import javax.resource.cci.RecordFactory;
import javax.resource.cci.ResourceAdapterMetaData;

/**
 * Opens terminal connections with the settings of its managed connection factory, and makes
 * their records.
 */
public class TerminalConnectionFactory implements ConnectionFactory, RecordFactory {

	/**
	 * This is a reference to the managed connection factory, not a copy, so a setter called on it
	 * later changes the connections opened afterwards.
	 */
	TerminalManagedConnectionFactory mcf;

	TerminalConnectionFactory(TerminalManagedConnectionFactory mcf) {
		this.mcf = mcf;
	}

	public Connection getConnection() throws ResourceException {
		// Each call connects and negotiates anew, and the caller owns the result and must close
		// it.
		return new TerminalConnection(mcf);
	}

	public Connection getConnection(ConnectionSpec spec) throws ResourceException {
		throw new NotSupportedException("getConnection(ConnectionSpec)");
	}

	public RecordFactory getRecordFactory() {
		return this;
	}

	public IndexedRecord createIndexedRecord(String name) {
		// TerminalConnection.execute casts its output record to PrinterIndexedRecord, so records
		// for it must come from here; the name is only stored.
		PrinterIndexedRecord r = new PrinterIndexedRecord();
		r.setRecordName(name);
		return r;
	}

	public MappedRecord createMappedRecord(String name) throws ResourceException {
		throw new NotSupportedException("createMappedRecord");
	}

	public ResourceAdapterMetaData getMetaData() throws ResourceException {
		throw new NotSupportedException("getMetaData");
	}

	public void setReference(Reference r) {
		throw new UnsupportedOperationException("setReference");
	}

	public Reference getReference() throws NamingException {
		throw new NamingException("getReference is not supported");
	}

}

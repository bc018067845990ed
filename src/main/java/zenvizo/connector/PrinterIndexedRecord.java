package zenvizo.connector;

import java.util.ArrayList;

import javax.resource.cci.IndexedRecord;

/**
 * The lines a printer session read, as Strings, and whether the host ended the job.
 */
public class PrinterIndexedRecord extends ArrayList implements IndexedRecord {

	String recordName;
	String recordShortDescription;
	boolean endOfJob = false;

	public boolean isEndOfJob() {
		return endOfJob;
	}

	/**
	 * Clears the end-of-job flag too.
	 */
	public void clear() {
		super.clear();
		endOfJob = false;
	}

	public String getRecordName() {
		return recordName;
	}

	public void setRecordName(String s) {
		recordName = s;
	}

	public String getRecordShortDescription() {
		return recordShortDescription;
	}

	public void setRecordShortDescription(String s) {
		recordShortDescription = s;
	}

}

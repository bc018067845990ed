/*
 * Runs one printer session as a thread: it connects through the terminal connector, receives print
 * lines in a loop, and at end of job or on a read timeout with data pending passes the finished
 * output to the optional filter and then to every registered PrintListener. Outside applet mode
 * the lines go to a spool file named by buildFileName, and listeners receive its path; in applet
 * mode they are gathered in memory and listeners receive the text. Printer is itself a
 * PrintListener: doPrint hands a finished file to a JDBC table, a CustomPrinter class or an
 * operating-system command, chosen by the prefix of printCommand. The constructor merges this
 * printer's PrinterDef over the server's PrintServerDef. On any connection failure, run hands
 * printerDef back to the lease manager with a delay of retry seconds.
 */
package zenvizo.printer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.Properties;

import javax.resource.ResourceException;
import javax.resource.cci.Connection;
import javax.resource.cci.ConnectionFactory;
import javax.resource.cci.Interaction;
import javax.resource.cci.RecordFactory;
import javax.resource.spi.CommException;

import zenvizo.connector.PrinterIndexedRecord;
import zenvizo.connector.TerminalManagedConnectionFactory;
import zenvizo.connector.cci.SynchroInteractionSpec;
import zenvizo.manager.LeaseManager;
import zenvizo.manager.LeasedWrapper;
import zenvizo.server.deploy.ConfigProperty;
import zenvizo.server.resource.Finder;
import zenvizo.util.FileContent;
import zenvizo.util.FileUtility;
import zenvizo.util.LogRecord;
import zenvizo.util.StringParser;

public class Printer extends Thread
		implements PrintListener {
	/**
	 * Configured once in the constructor; its device name and URL form id and feed the %l and %h
	 * substitutions and the filter settings.
	 */
	TerminalManagedConnectionFactory mcf;
	ConnectionFactory        cf;
	Interaction              interaction;
	/**
	 * The one record reused by every receive in run; it is cleared before each execute so old
	 * lines are never printed twice.
	 */
	PrinterIndexedRecord     pr;
	
	String         printCommand;
	String         printFilterName;
	PrintFilter    printFilter = null;
	/**
	 * Seconds; run multiplies it by 1000 for the lease delay, as it does readTimeout for each
	 * receive.
	 */
	int            retry;
	int            readTimeout;

	String         newLine  = System.getProperty("line.separator");
    /**
     * Only the exact string "true" turns on standalone behaviour in buildFileName and getToken.
     */
    String         standAlone = System.getProperty("zenvizo.connector.standalone");   
	
	LogRecord logRecord;
	PrintWriter               logWriter = null;
	String                    id;
	/**
	 * Spool directory for job files; buildFileName overwrites it for INTERNAL commands, so its
	 * value can change between jobs.
	 */
	String temporaryPath = ".";
	LeaseManager              leaseManager;
    PrinterDef                printerDef;
	PrintServer               printServer;
    /**
     * Created on the first addPrintListener; while it is null, firePrintEvent returns at once.
     */
    ArrayList                 prnListeners;
	/**
	 * True only while a timeout flush is firing its events, so doPrint on this Printer logs the
	 * print-to message instead of the print one.
	 */
	boolean                   timeOutFlag = false;
	boolean                   _debug_ = false;
    /**
     * Starts at 1 and goes up by one for each name buildFileName makes, so names from one instance
     * never repeat.
     */
    int                       printCounter = 1;
	boolean                   stayingAlive = true;
	boolean                   keep = false;
    boolean                   inApplet = false;
	
	/**
	 * Each string setting takes the PrinterDef value when it is non-null and non-empty, and
	 * otherwise the server default; for example an empty connection URL here keeps the URL from
	 * PrintServerDef.
	 */
	public Printer(PrinterDef p, PrintServer ps)
			throws ResourceException {
		RecordFactory rf = null;
		String        dev;
		String        cnxUrl;
        ConfigProperty[] configProperty;		
        String        ls;
		
		printServer = ps;
		printerDef  = p;		
		mcf = new TerminalManagedConnectionFactory();

		PrintServerDef cfg = printServer.getPrintServerDef();
		leaseManager = printServer.getLeaseManager();
		logWriter = printServer.getLogWriter();
		
		ArrayList l = new ArrayList();		
        ConfigProperty conf = new ConfigProperty();
        
        conf.setConfigPropertyName("connectionURL");
        conf.setConfigPropertyType("java.lang.String");
        conf.setConfigPropertyValue(cfg.getConnectionURL());
        if (p.getConnectionURL() != null && p.getConnectionURL().length() != 0)
        	conf.setConfigPropertyValue(p.getConnectionURL());
        cnxUrl = (String ) conf.getConfigPropertyValue();
		l.add(conf);
        
        conf = new ConfigProperty();
        conf.setConfigPropertyName("characterSet");
        conf.setConfigPropertyType("java.lang.String");
        conf.setConfigPropertyValue(cfg.getCharacterSet());
        if (p.getCharacterSet() != null && p.getCharacterSet().length() != 0)
        	conf.setConfigPropertyValue(p.getCharacterSet());
        // characterSet and debug are only passed on when one of the two levels supplies a value,
        // while connectionURL and deviceName are always passed, even when null.
        if (conf.getConfigPropertyValue() != null)
			l.add(conf);
        
        conf = new ConfigProperty();
        conf.setConfigPropertyName("debug");
        conf.setConfigPropertyType("java.lang.String");
        conf.setConfigPropertyValue(cfg.getDebug());
        if (p.getDebug() != null && p.getDebug().length() != 0)
        	conf.setConfigPropertyValue(p.getDebug());
        if (conf.getConfigPropertyValue() != null)
			l.add(conf);
 
        conf = new ConfigProperty();
        conf.setConfigPropertyName("deviceName");
        conf.setConfigPropertyType("java.lang.String");
        conf.setConfigPropertyValue(p.getDeviceName());
        dev = p.getDeviceName();
		l.add(conf);

        ls = p.getLicenseServer();
        if (ls == null || ls.length() == 0)
        	ls = cfg.getLicenseServer();
		if (ls != null && ls.length() != 0) {
			conf = new ConfigProperty();
			conf.setConfigPropertyName("licenseServer");
			conf.setConfigPropertyType("java.lang.String");
			conf.setConfigPropertyValue(ls);
			l.add(conf);
		}
 		
		configProperty = new ConfigProperty[l.size()];
		for (int i = 0 ; i < configProperty.length ; i++)
			configProperty[i] = (ConfigProperty) l.get(i);
		
        // A configuration failure is only logged; construction goes on and id is built from
        // whatever mcf holds.
        try {
        	ConfigProperty.configure(mcf, configProperty);
        } catch (Exception e) {
            log("error", "printer.init-error", dev + "@" + cnxUrl, null, null, e);
        }
		id = mcf.getDeviceName() + "@" + mcf.getConnectionURL();
		
		// The command and the filter are set after configure and after id, because setPrintCommand
		// reads the device name and URL from mcf, and setPrintFilter logs with id.
		if (printerDef.getPrintCommand() != null && printerDef.getPrintCommand().length() != 0)
			setPrintCommand(printerDef.getPrintCommand());
		else
			setPrintCommand(cfg.getPrintCommand());
		if (printerDef.getPrintFilter() != null && printerDef.getPrintFilter().length() != 0)
			setPrintFilter(printerDef.getPrintFilter());
		else
			setPrintFilter(cfg.getPrintFilter());
		if (printerDef.getRetry() != 0)
			retry  = printerDef.getRetry();
		else
			retry  = cfg.getRetry();
		// Zero means unset at both levels, so the fallbacks are 300 seconds between retries and a
		// 60 second read timeout.
		if (retry == 0)
			retry = 300;
		if (printerDef.getReadTimeout() != 0)
			readTimeout = printerDef.getReadTimeout();
		else
			readTimeout = cfg.getReadTimeout();
		if (readTimeout == 0)
			readTimeout = 60;

		if (cfg.getTemporaryPath() != null)
			temporaryPath = cfg.getTemporaryPath();
		
		// A tn3270 URL gets the fixed printer screen type above before the connection factory is
		// created from mcf.
		if (mcf.getConnectionURL().startsWith("tn3270"))
			mcf.setScreenType("IBM-3287-1");
		
		this.cf = (ConnectionFactory) mcf.createConnectionFactory();
		rf = cf.getRecordFactory();

		pr = (PrinterIndexedRecord) rf.createIndexedRecord("zenvizoFields");
		// When true, the debug lines in run, buildFileName, doPrint and getToken go to System.err.
		_debug_  = printerDef.getTraceOutput();
	}
    
	public void setInApplet(boolean b) {
		inApplet = b;
	}
	
	/**
	 * Runs until the interaction throws or stayingAlive is cleared, then closes the connection.
	 * Every connection failure hands printerDef back to the lease manager with a delay of
	 * retry * 1000 ms, and the thread then ends.
	 */
	public void run() {
		Connection		con;
		SynchroInteractionSpec spec;
		int            i;
		PrintWriter    output = null;
		long           time;
		StringBuffer   buff;
		int            nbLines;
		boolean        ret;
		String         fileName = "";
		String         s;
		
		try {
			// If the connection cannot be opened, printerDef is requeued and the thread ends
			// without entering the finally block, since there is no connection to close.
			con = cf.getConnection();
		} catch (ResourceException e) {		
            log("error", "printer.cnx-error", id, "error", e.getMessage(), e);
			leaseManager.put(new LeasedWrapper(printerDef, printServer, retry * 1000));
			return;
		}
		// Used only in applet mode; in file mode it stays empty.
		buff = new StringBuffer();
		try {
			interaction = con.createInteraction();
            spec = new SynchroInteractionSpec();
            nbLines = 0;
            while (stayingAlive) {
			   	spec.setFunctionName("printer");
			   	spec.setInteractionVerb(SynchroInteractionSpec.SYNC_RECEIVE);
				// The same spec is reused, and every field is set again before each receive.
				spec.setExecutionTimeout(readTimeout * 1000);
			   	spec.setSynchroConstraint(null);
		
		       	pr.clear();
			   	time = System.currentTimeMillis();
		       	// A true result means lines arrived in pr; false is handled below as a read
		       	// timeout.
		       	ret = interaction.execute(spec, null, pr);
                  
			   	if (ret) {
			   		nbLines += pr.size();
			   		if (_debug_)
			   			System.err.println("Append " + pr.size() + " lines (total=" + nbLines + ")");
	
			   		for (i = 0 ; i < pr.size() ; i++) {
                        if (inApplet) {
                        	buff.append(pr.get(i));
                            buff.append(newLine);
                        } else {
                        	try {
                        		// The file is opened on the first line of a job. If opening fails,
                        		// output stays null and the next line tries again with a new name,
                        		// because buildFileName moves the counter on each call.
                        		if (output == null) {
                        			fileName = buildFileName();
                        			output = new PrintWriter(new FileOutputStream(fileName));
                        		}
                              output.println(pr.get(i));
                        	} catch (IOException ex) {
							    log("error", "printer.write-error", id, "file", fileName,ex);
						    }
                        }
			   		}
                  
                  	// Flushing after each batch keeps the file on disk complete up to the latest
                  	// receive.
                  	if (!inApplet && output != null) // Not for applet
                        try { output.flush(); } catch (Exception e) {}
			   		
			   		// File mode closes the file first, so the filter and the listeners see a
			   		// complete file; with no file open (an empty job) it prints nothing. A filter
			   		// exception is ignored: applet mode then prints the unfiltered text, and file
			   		// mode passes the file name whatever the filter did.
			   		if (pr.isEndOfJob()) {
			   			if (_debug_)
			   				System.err.println("Got END OF JOB - printing " + nbLines + " lines.");
                        if (inApplet) {
                            s = buff.toString();
                            if (printFilter != null)
                                try {s = printFilter.filter(s);} catch (Exception e) {}
                            firePrintEvent(s);
                        } else if (output != null) {
                            output.close();
                            output = null;
	                    	if (printFilter != null)
	                    		try {printFilter.filter(fileName);} catch (Exception e) {}
                            firePrintEvent(fileName);
                        }
				    	// Resets the per-job state so that the next receive starts a new job.
				    	pr.clear();
				    	nbLines =  0;
                        if (inApplet)
                        	buff = new StringBuffer();
			   		}
			   	} else if (buff.length() != 0 || output != null) { 	// Read timed out with data pending
			   		// Outside applet mode buff stays empty, so reaching this branch in file mode
			   		// means output is open.
			   		if (_debug_)
			   			System.err.println("Got TIMEOUT with " + buff.length() + " bytes in buffer - flushing");
                    // The flag is set and then cleared again around the events, so it is only true
                    // while this flush's listeners run.
                    timeOutFlag = true;
                    if (inApplet) {
                        s = buff.toString();
                        if (printFilter != null)
                            try {s = printFilter.filter(s);} catch (Exception e) {}
                        firePrintEvent(s);
                        pr.clear();
                        buff = new StringBuffer();
                    } else {
                        output.close();
                        output = null;
		                if (printFilter != null)
		                	try {printFilter.filter(fileName);} catch (Exception e) {}
                        firePrintEvent(fileName);
                    }
                    timeOutFlag = false;
			   		nbLines = 0;
			   	}
		   }
		} catch (CommException cex) {
            log("error", "printer.cnx-error", id, "error", cex.getMessage(), null);
			leaseManager.put(new LeasedWrapper(printerDef, printServer, retry * 1000));
		} catch (ResourceException e) {
			leaseManager.put(new LeasedWrapper(printerDef, printServer, retry * 1000));			
		} finally {
			// However the loop ends, the session is closed, so a retry does not leave it open.
			try { con.close(); } catch (Exception e) {}
		}
	}
	
    /**
     * Returns temporaryPath/<hashCode>-<counter>.prt, for example 12345-3.prt. Each call moves the
     * counter on. INTERNAL commands first overwrite temporaryPath with a spool directory under
     * zenvizo.base, and standalone mode always uses Default.
     */
    String buildFileName() {
    	String tmpFile;
    	String token;
    	Finder finder;
    	StringParser sp;
    	String l; String u;
    	String usr = null;
    	String slu = null;
    	
    	// Only INTERNAL commands change the directory; any other command keeps temporaryPath as
    	// configured.
    	if (printCommand.startsWith("INTERNAL")) {
			if (standAlone != null && standAlone.equals("true")) {
				temporaryPath = System.getProperty("zenvizo.base") + "/var/spool/PRINT/Default";
				try {
					File dir = new File(temporaryPath);
					dir.mkdirs();
				} catch (Exception ex) {
	                log("error", "printer.write-error", id, "path", temporaryPath, ex);
				}
			} else {
	    		finder = new Finder();
				token = null;
	
				// A user list takes priority over a session LU list. Entries are tried in comma
				// order, and the first one that yields a token wins.
				if (printerDef.getUser() != null) {
					sp = new StringParser(printerDef.getUser(), ",");
					while (sp.hasMoreTokens()) {
						u = sp.nextToken();
						token = finder.findByName(u, true);
						if (token != null) {
							usr = u;
							break;
						}
					}
	    			if (_debug_) System.err.println("DOPRINT token <- user (" + usr + ",true) = " + token);
				} else if (printerDef.getSessionLu() != null) {
					sp = new StringParser(printerDef.getSessionLu(), ",");
					while (sp.hasMoreTokens()) {
						l = sp.nextToken();
						token = finder.findByDevice(l, true);
						if (token != null) {
							slu = l;
							break;
						}
					}
	    			if (_debug_) System.err.println("DOPRINT token <- device (" + slu + ",true) = " + token);
				}
				// The second pass, with false as the search argument, runs only for
				// INTERNAL_DISCONNECTED and only when the first pass found nothing.
				if (token == null && printCommand.startsWith("INTERNAL_DISCONNECTED")) {
					if (printerDef.getUser() != null) {
						sp = new StringParser(printerDef.getUser(), ",");
						while (sp.hasMoreTokens()) {
							u = sp.nextToken();
							token = finder.findByName(u, false);
							if (token != null) {
								usr = u;
								break;
							}
						}
			    		if (_debug_) System.err.println("DOPRINT token <- user (" + usr + ",false) = " + token);
					} else if (printerDef.getSessionLu() != null) {
						sp = new StringParser(printerDef.getSessionLu(), ",");
						while (sp.hasMoreTokens()) {
							l = sp.nextToken();
							token = finder.findByDevice(l, false);
							if (token != null) {
								slu = l;
								break;
							}
						}
			    		if (_debug_) System.err.println("DOPRINT token <- device (" + slu + ",false) = " + token);
					}
				}
	    		
				// The token names the spool subdirectory; when no token is found, files go to
				// Default.
				if (token != null)
					temporaryPath = System.getProperty("zenvizo.base") + "/var/spool/PRINT/" + token;
				else
					temporaryPath = System.getProperty("zenvizo.base") + "/var/spool/PRINT/Default";
				// mkdirs returns false for a directory that already exists, so the result is
				// ignored.
				try {
					File dir = new File(temporaryPath);
					dir.mkdirs();
				} catch (Exception ex) {
	                log("error", "printer.write-error", id, "path", temporaryPath, ex);
				}
   			}
    	} else if (printCommand.startsWith("jdbc:")) {
    	}
		tmpFile = temporaryPath  + "/" + hashCode() + "-" + printCounter + ".prt";
		
		printCounter ++;
		// On a platform whose separator is '\\', every '/' becomes '\\', including those inside
		// temporaryPath.
		tmpFile = tmpFile.replace('/', File.separatorChar);
    	return tmpFile;
    }

	/**
	 * Writes nothing when there is no log writer or when fill returns false. The record is created
	 * once and then reused. id and fieldValue are added only when they are non-null.
	 */
	public void log(String code, String key,
	                String id, String field, String fieldValue,
	                Throwable x) {
		if (logWriter == null) return;
		if (logRecord == null) {
			logRecord = new LogRecord();
			LogRecord.setUserBundle("zenvizo.printer.LogResources");
		}
		if (!logRecord.fill(code, key)) return;
		if (id != null)
			logRecord.addField("printer", LogRecord.getConnectorString(id));
		if (fieldValue != null)
			logRecord.addField(field, LogRecord.getConnectorString(fieldValue));
		if (x != null)
			logRecord.setError(x);
		logWriter.print(logRecord);
		logWriter.flush();
	}
	
	/**
	 * Treats the event's output as a path. The result is only logged, as a print-to or print
	 * notice depending on timeOutFlag, and that notice is written even when the branch chosen
	 * failed.
	 */
	public void doPrint(PrintEvent e) {
		String        tmpFile    = (String) e.getOutput();
		String        cmd;
		int           pos;
		
		if (_debug_)
			System.err.println("DOPRINT in " + tmpFile);
		// Only the first %f is replaced; without %f, the path is appended after a space, for
		// example "lpr" becomes "lpr ./12345-3.prt".
		if ((pos = printCommand.indexOf("%f")) >= 0) {
			cmd = printCommand.substring(0, pos) +
					tmpFile +
					printCommand.substring(pos + 2);
		} else {
			cmd = printCommand + " " + tmpFile;
		}
		// Here the whole command is the JDBC URL. With a token, the file text is stored under that
		// token; otherwise insertPrint stores it by user, LU and device. The file is deleted only
		// when no exception is thrown.
		if (printCommand.startsWith("jdbc:")) {
			java.sql.Connection sqlConn = null;
			try {
				sqlConn = DriverManager.getConnection(printCommand);
				SqlPrint prt = new SqlPrint(sqlConn);
                String token = getToken();
                if (token != null) {
	                String content = new String(FileContent.getContent(tmpFile));
	                prt.insertPrint(token, content);
                } else
               		prt.insertPrint(printerDef.user, printerDef.sessionLu, printerDef.deviceName, tmpFile);
				sqlConn.close();
                FileUtility.DeleteFile(tmpFile);
			} catch (java.lang.Throwable t) {
				t.printStackTrace();
	            log("error", "printer.write-error", id, "command", printCommand, t);
			} finally {
				try { if (sqlConn != null) sqlConn.close(); } catch (Exception ex) {}
			}
		} else if (printCommand.startsWith("java:")) {
			// The text after the five-character prefix names a CustomPrinter class that has a
			// no-argument constructor. Properties rejects null values, so a null user, LU or
			// device makes put throw; the Throwable catch then logs it and nothing is printed.
			try {
				Properties p = new Properties();
				String token = getToken();
				if (token != null)
					p.put("token", token);
				p.put("user", printerDef.user);
				p.put("lu", printerDef.sessionLu);
				p.put("device", printerDef.deviceName);		
				CustomPrinter cp = (CustomPrinter) Class.forName(printCommand.substring(5)).newInstance();
				cp.print(tmpFile, p);
                FileUtility.DeleteFile(tmpFile);
			} catch (java.lang.Throwable t) {
				t.printStackTrace();
	            log("error", "printer.write-error", id, "command", printCommand, t);
			}
		} else if (!cmd.startsWith("INTERNAL")) {
			try {
				// exec(String) splits on whitespace, so a path containing spaces becomes several
				// arguments. The command's output is read and dropped, its errors on a second
				// thread, so a full pipe cannot block it; waitFor blocks until the command exits.
				final Process p = Runtime.getRuntime().exec(cmd);
				p.getOutputStream().close();
				new Thread() {
					public void run() {
						drain(p.getErrorStream());
					}
				}.start();
				drain(p.getInputStream());
				p.waitFor();
			} catch (java.lang.Throwable t) {
	            log("error", "printer.write-error", id, "command", printCommand, t);
			}
		}
		
		if (timeOutFlag) {
			log("notice", "printer.print-to", id, "command", cmd, null);
		} else {
			log("notice", "printer.print", id, "command", cmd, null);
		}
	}

	/**
	 * Reads to end of stream and throws the bytes away; an IOException ends it quietly, without
	 * close.
	 */
	static void drain(InputStream in) {
		byte[] b = new byte[4096];
		try {
			while (in.read(b) >= 0)
				;
			in.close();
		} catch (IOException e) {}
	}

    /**
     * Duplicates are kept, so a listener added twice is called twice for each event.
     */
    public void addPrintListener(PrintListener listener) {
        if (prnListeners == null)
            prnListeners = new ArrayList();
        prnListeners.add(listener);
    }

    /**
     * Before any add the list is null; the NullPointerException that causes is swallowed. Only the
     * first matching entry is removed.
     */
    public void removePrintListener(PrintListener listener) {
        try {
            prnListeners.remove(listener);
        } catch (java.lang.NullPointerException ex)  {}
    }

    /**
     * Each listener gets its own PrintEvent. A NullPointerException from one listener is swallowed
     * so that later listeners still run, while other exceptions reach run.
     */
    protected void firePrintEvent(Object output) {
        int i;
        PrintListener listener;

        if (prnListeners == null) return;
        for (i = 0 ; i < prnListeners.size() ; i++) {
            try {
                listener = (PrintListener) prnListeners.get(i);
                listener.doPrint(new PrintEvent(this, output));
            } catch (java.lang.NullPointerException ex) {
            }
        }
    }

	String getDeviceName() {
		return mcf.getDeviceName();
	}

	/**
	 * Stores the print command, substituting %l, %h, %u and %L
	 * unless it is a JDBC URL.
	 */
	void setPrintCommand(String cmd) {
		int pos;
		printCommand = cmd;
		
		if (!printCommand.startsWith("jdbc:")) {
			if ((pos = printCommand.indexOf("%l")) >= 0)
				printCommand = printCommand.substring(0, pos) +
								mcf.getDeviceName() +
								printCommand.substring(pos + 2);
			if ((pos = printCommand.indexOf("%h")) >= 0)
				printCommand = printCommand.substring(0, pos) +
								mcf.getConnectionURL() +
								printCommand.substring(pos + 2);
			if ((pos = printCommand.indexOf("%u")) >= 0)
				printCommand = printCommand.substring(0, pos) +
								printerDef.getUser() +
								printCommand.substring(pos + 2);
			if ((pos = printCommand.indexOf("%L")) >= 0)
				printCommand = printCommand.substring(0, pos) +
								printerDef.getSessionLu() +
								printCommand.substring(pos + 2);
		}
	}
	
	/**
	 * A null name leaves printFilter null. A class that cannot be found, created or accessed is
	 * logged and the filter is cleared, but a class that is not a PrintFilter raises a
	 * ClassCastException that is not caught here.
	 */
	void setPrintFilter(String filter) {
		printFilterName = filter;
		if (printFilterName != null)
			try {
				printFilter = (PrintFilter)
						Class.forName(printFilterName).newInstance();
				printFilter.setDeviceName(mcf.getDeviceName());
				printFilter.setUrl(mcf.getConnectionURL());
			} catch (ClassNotFoundException e) {
	        	log("error", "printer.filter-error", id, "filter", printFilterName, e);
				printFilter = null;
			} catch (InstantiationException e) {
	        	log("error", "printer.filter-error", id, "filter", printFilterName, e);
				printFilter = null;
			} catch (IllegalAccessException e) {
	        	log("error", "printer.filter-error", id, "filter", printFilterName, e);
				printFilter = null;
			}
	}
	
	void setRetry(int t) {
		retry = t;
	}
	
	void setReadTimeout(int t) {
		readTimeout = t;
	}
	
	/**
	 * Returns null in standalone mode. When a user list is set, the result of the user search is
	 * returned even if it is null, and the session LU list is then never tried. Only the search
	 * with true as its argument is used.
	 */
	private String getToken() {
		String token;
		StringParser sp;
		String s;
		Finder finder;
		String u;
		String l;
		
		if (standAlone != null && standAlone.equals("true")) return null;
		
		finder = new Finder();
		token = null;
		s = null;
		if (printerDef.getUser() != null) {
			sp = new StringParser(printerDef.getUser(), ",");
			while (sp.hasMoreTokens()) {
				u = sp.nextToken();
				token = finder.findByName(u, true);
				if (token != null) {
					s = u;
					break;
				}
			}
		    if (_debug_) System.err.println("Found token " + token + " by user " + s);
            return token;
		}
		if (printerDef.getSessionLu() != null) {
			sp = new StringParser(printerDef.getSessionLu(), ",");
			while (sp.hasMoreTokens()) {
				l = sp.nextToken();
				token = finder.findByDevice(l, true);
				if (token != null) {
					s = l;
					break;
				}
			}
		    if (_debug_) System.err.println("Found token " + token + " by lu " + s);
            return token;
		}
		return token;
	}
}

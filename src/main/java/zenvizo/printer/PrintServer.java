/*
 * Starts and manages Printer threads described by an XML print server configuration. run loads the
 * file named by setPrinterFile into a PrintServerDef, sets up logging and a lease manager, then
 * calls initiate, which builds and starts one Printer per PrinterDef. The constructors that take a
 * PrintServerDef skip the file and call initiate directly. The printers array is the shared state:
 * reconfigure rebuilds it by device name, stopPrinter clears stayingAlive flags or slots, and
 * timer swaps in a fresh Printer. initiate must run before the other methods, which read printers.
 */
package zenvizo.printer;

import java.io.File;
import java.io.PrintWriter;
import java.util.EventObject;

import javax.resource.ResourceException;

import zenvizo.convert.XMLJava;
import zenvizo.manager.LeaseManager;
import zenvizo.manager.LeasedWrapper;
import zenvizo.manager.TimerListener;
import zenvizo.server.log.Logger;
import zenvizo.util.FileContent;
import zenvizo.util.LogRecord;

/**
 * This is the starter of printers.
 */


public class PrintServer extends Thread implements TimerListener {

    /**
     * Set by initiate; null when the config has no logConfig, and then nothing is logged.
     */
    PrintWriter logWriter = null;
    PrintServerDef printServerDef;
    LeaseManager leaseManager;
    TimerListener timerListener;
    /**
     * One slot per configured printer, in config order. A slot is null when its Printer threw
     * ResourceException or when stopPrinter(String) removed it.
     */
    Printer[] printers;
    /**
     * run prefixes this path with zenvizo.base when it is relative.
     */
    String printerFile;

    public PrintServer() {
    }

    public void setPrinterFile(String s) {
        printerFile = s;
    }
    public String getPrinterFile() {
        return printerFile;
    }

    /**
     * Runs on the calling thread when called directly, or on a new thread via start(). Any
     * exception from reading, parsing or startup is only printed, and run returns with the server
     * partly set up.
     */
    public void run() {
        try {

            File fd = new File(printerFile);
            // A relative path is resolved against the zenvizo.base property when that is set;
            // otherwise it stays relative to the working directory.
            if (!fd.isAbsolute()) {
                String zenvizoBase = System.getProperty("zenvizo.base");
                if (zenvizoBase != null) {
                    printerFile = zenvizoBase + File.separator + printerFile;
                }
            }

            byte[] buff = FileContent.getContent(printerFile);

            XMLJava xml2java = new XMLJava();
            printServerDef =
                    (PrintServerDef) xml2java.convert(buff,
                        new PrintServerDef());

            // This local is handed to initiate, which stores it in the logWriter field; it stays
            // null without a logConfig.
            PrintWriter logWriter = null;
            if (printServerDef.getLogConfig() != null) {
                Logger logger = new Logger(printServerDef.getLogConfig(), 1);
                LogRecord.setUserBundle("zenvizo.printer.LogResources");
                LogRecord.configure(logger);
                logWriter = logger.getLogWriter();
            }

            leaseManager = new LeaseManager();

            leaseManager.setDaemon(false);
            leaseManager.start();

            initiate(printServerDef, leaseManager, logWriter);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes exactly one argument, the config path. run is called directly, so loading happens on
     * the main thread.
     */
    public static void main(String[] args) {

        if (args.length != 1) {
            System.err.println("usage: PrintServer xml_config_file");
            return;
        }

        PrintServer ps = new PrintServer();
        ps.setPrinterFile(args[0]);
        ps.run();

    }

    /**
     * Builds its own lease manager, marking it non-daemon and starting it before initiate.
     */
    public PrintServer(PrintServerDef cfg, PrintWriter log) {
        leaseManager = new LeaseManager();
        leaseManager.setDaemon(false);
        leaseManager.start();
        initiate(cfg, leaseManager, log);
    }

    /**
     * Uses the caller's lease manager as is; it is not started here.
     */
    public PrintServer(PrintServerDef cfg, LeaseManager lm, PrintWriter log) {
        leaseManager = lm;
        initiate(cfg, leaseManager, log);
    }

    /**
     * cfg's printer array is used at once, so it may not be null; a null log writes nothing. Each
     * printer listens to its own events. A ResourceException leaves that slot null and the
     * remaining printers still start.
     */
    public void initiate(PrintServerDef cfg, LeaseManager lm, PrintWriter log) {
        printServerDef = cfg;
        logWriter = log;

        PrinterDef[] printerDef = cfg.getPrinter();
        printers = new Printer[printerDef.length];

        LogRecord logRecord = new LogRecord();
        logRecord.fill("notice", "printer.start");
        log(logRecord);

        for (int i = 0; i < printers.length; i++) {
            logRecord.fill("notice", "printer.init");
            logRecord.addField("Printer", getId(cfg, i));
            log(logRecord);

            try {
                printers[i] = new Printer(printerDef[i], this);
                printers[i].addPrintListener(printers[i]);
                printers[i].start();
            } catch (ResourceException e) { }
        }

        System.out.println("Zenvizo PrintServer started successfully");
    }


    /**
     * Matches each new PrinterDef to a running Printer by device name. A match is reused and only
     * its command, filter, retry and read timeout are updated. An unmatched entry gets a new
     * Printer. Running printers that no entry marked with keep get stayingAlive cleared. Slots
     * follow the new config's order.
     */
    public void reconfigure(PrintServerDef cfg) {
        PrinterDef[] printerDef = cfg.getPrinter();
        Printer[] tmpPrt = new Printer[printerDef.length];
        LogRecord logRecord = new LogRecord();
        logRecord.fill("notice", "printer.restart");
        log(logRecord);

        int j = 0;
        boolean found;

        // Match the new configuration against the running printers
        for (int i = 0; i < tmpPrt.length; i++) {
            // Device names are compared with equals, so a null device name in the new config
            // throws NullPointerException.
            String dev = cfg.printer[i].getDeviceName();
            found = false;
            // j survives the loop and indexes the matched printer below. If two new entries share
            // a device name, both slots get the same Printer.
            for (j = 0; j < printers.length; j++) {
                if (printers[j] != null && dev.equals(printers[j].getDeviceName())) {
                    printers[j].keep = true;
                    found = true;
                    break;
                }
            }

            if (!found) { // New printer
                logRecord.fill("notice", "printer.init");
                logRecord.addField("Printer", getId(cfg, i));
                log(logRecord);
                try {
                    tmpPrt[i] = new Printer(printerDef[i], this);
                    tmpPrt[i].addPrintListener(tmpPrt[i]);
                    tmpPrt[i].start();
                } catch (ResourceException e) { }
            } else { // Already exists - apply the new settings
                tmpPrt[i] = printers[j];

                String s = cfg.printer[i].getPrintCommand();
                // A null or empty per-printer command falls back to the server-wide one, which may
                // itself be null.
                if (s == null || s.length() == 0) {
                    s = cfg.getPrintCommand();
                }
                tmpPrt[i].setPrintCommand(s);

                s = cfg.printer[i].getPrintFilter();
                if (s == null || s.length() == 0) {
                    s = cfg.getPrintFilter();
                }
                tmpPrt[i].setPrintFilter(s);

                // Zero means unset, so the server-wide retry is used instead.
                int x = cfg.printer[i].getRetry();
                if (x == 0) {
                    x = cfg.getRetry();
                }
                tmpPrt[i].setRetry(x);

                x = cfg.printer[i].getReadTimeout();
                if (x == 0) {
                    x = cfg.getReadTimeout();
                }
                // Last fallback: a printer value of 0 and a server value of 0 give a read timeout
                // of 60.
                if (x == 0) {
                    x = 60;
                }
                tmpPrt[i].setReadTimeout(x);
            }
        }

        // Stop the printers that are no longer configured
        for (int i = 0; i < printers.length; i++) {
            if (printers[i] == null) {
                continue;
            }
            // keep is reset so the next reconfigure starts from false. Unkept printers only get
            // stayingAlive cleared here and are dropped from the array.
            if (printers[i].keep) {
                printers[i].keep = false;
            } else {
                printers[i].stayingAlive = false;
            }
        }

        printers = tmpPrt;
        printServerDef = cfg;
    }

    public void stopPrinter() {
        for (int i = 0; i < printers.length; i++) {
            if (printers[i] != null) {
                printers[i].stayingAlive = false;
            }
        }
    }

    /**
     * Removes only the first printer whose id equals the argument; a null id throws
     * NullPointerException.
     */
    public void stopPrinter(String id) {

        for (int i = 0; i < printers.length; i++) {
            if (printers[i] != null && id.equals(printers[i].id)) {
                printers[i].stayingAlive = false;
                printers[i] = null;
                break;
            }
        }
    }

    /**
     * Builds the log label device@url, using the printer's own URL when it is non-empty and the
     * server's otherwise. Example: device lp1, an empty printer URL and server URL hostA give
     * lp1@hostA; with both unset the result is lp1@null.
     */
    String getId(PrintServerDef psd, int idx) {

        String h = psd.getConnectionURL();
        if (psd.printer[idx].getConnectionURL() != null &&
                    psd.printer[idx].getConnectionURL().length() != 0) {
            h = psd.printer[idx].getConnectionURL();
        }

        return psd.printer[idx].getDeviceName() + "@" + h;
    }


    /**
     * The event source must be a LeasedWrapper holding a PrinterDef, or the casts throw
     * ClassCastException. The new printer takes the slot of the printer with that definition, so
     * stopPrinter and reconfigure reach it.
     */
    public void timer(EventObject ev) {


        LeasedWrapper lw = (LeasedWrapper) ev.getSource();
        PrinterDef pd = (PrinterDef) lw.getObject();

        try {
            Printer p = new Printer(pd, this);
            p.addPrintListener(p);
            p.start();
            // Slots are matched by reference to pd. If no slot holds it, the new Printer runs but
            // no slot refers to it.
            for (int i = 0; i < printers.length; i++) {
                if (printers[i] != null && printers[i].printerDef == pd) {
                    printers[i] = p;
                }
            }
        } catch (ResourceException e) {
        }

    }

    /**
     * Writes the record to the log writer; without one, nothing is logged.
     */
    void log(LogRecord logRecord) {
        if (logWriter != null) {
            logWriter.print(logRecord);
            logWriter.flush();
        }
    }

    PrintServerDef getPrintServerDef() {
        return printServerDef;
    }

    LeaseManager getLeaseManager() {
        return leaseManager;
    }

    PrintWriter getLogWriter() {
        return logWriter;
    }
}

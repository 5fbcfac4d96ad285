package com.ixdaria.sharepoint;

import java.io.PrintStream;

/**
 * The log of a restore command: messages by level, written to the stream, and the last status
 * reported to whoever watches the restore (message, detail and progress, -1 when unknown).
 */
public class RestoreLog
{
    private final PrintStream out;

    private String lastReport;

    private int lastProgress = -1;

    public RestoreLog( PrintStream out )
    {
        this.out = out;
    }

    public void message( String msg )
    {
        out.println( msg );
    }

    public void info( String msg )
    {
        out.println( "[INFO] " + msg );
    }

    public void warning( String msg )
    {
        out.println( "[WARN] " + msg );
    }

    public void error( String msg )
    {
        out.println( "[ERROR] " + msg );
    }

    /**
     * Synchronized with the getters so a watcher never sees a half-written report.
     */
    public synchronized void report( String msg, String detail, int progress )
    {
        // A null or empty detail gives the message alone; "Saving" with "a.txt" gives "Saving
        // (a.txt)".
        lastReport = detail == null || "".equals( detail ) ? msg : msg + " (" + detail + ")";
        // A negative progress keeps the last known one.
        if ( progress >= 0 )
            lastProgress = progress;
    }

    public synchronized String getLastReport()
    {
        return lastReport;
    }

    public synchronized int getLastProgress()
    {
        return lastProgress;
    }

    public void logException( String detail )
    {
        error( detail );
    }

    public void logError( String msg )
    {
        error( msg );
    }

    public void logInfo( String msg )
    {
        info( msg );
    }

    /**
     * Written only with the setting com.ixdaria.sharepoint.debug.
     */
    public void logDebug( String msg )
    {
        if ( Debug.enabled )
            out.println( "[DEBUG] " + msg );
    }

    public void logWarning( String code, String msg, int progress )
    {
        warning( msg );
        // The code is reported as the detail.
        report( msg, code, progress );
    }

    /**
     * The status of a restored file: written and reported.
     */
    public void fireEvent( FileStatusEvent event )
    {
        FileStatus2 status = event.getStatus();
        // The status goes first, e.g. "[RESTORED] /site/a.txt".
        message( "[" + status.getStatus() + "] " + status.getPath() );
        // The path is the message, the status the detail; -1 keeps the last progress.
        report( status.getPath(), status.getStatus(), -1 );
    }
}

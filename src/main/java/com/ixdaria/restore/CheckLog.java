package com.ixdaria.restore;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The log of a data integrity check: its lines (info, warning, error, with the class and method
 * they come from) go to the log listeners, its printed lines to the standard output (errors to the
 * standard error), and its progress message to the progress listeners.
 */
public class CheckLog
{
    /**
     * Copy-on-write lists let listeners be added while a line is being sent; each send walks a
     * snapshot.
     */
    private final List<CheckLogListener> logListeners = new CopyOnWriteArrayList<CheckLogListener>();

    private final List<CheckProgressListener> progressListeners = new CopyOnWriteArrayList<CheckProgressListener>();

    public void addLogListener(CheckLogListener listener)
    {
        logListeners.add(listener);
    }

    /** A null listener is left out. */
    public void addProgressListener(CheckProgressListener listener)
    {
        if (listener != null)
        {
            progressListeners.add(listener);
        }
    }

    public void info(String source, String message)
    {
        log("INFO", source, message);
    }

    public void warn(String source, String message)
    {
        log("WARN", source, message);
    }

    public void error(String source, String message)
    {
        log("ERROR", source, message);
    }

    public void logJobStart(String source, String message)
    {
        // A job's start line is sent the same way as an info line, so it goes through the
        // listeners' log method.
        log("INFO", source, message);
    }

    /** The job's end line, at the job's severity ("INFO", "WARN" or "ERROR"). */
    public void logJobEnd(String source, String message, String severity)
    {
        // The end line goes to logEnd, so it never sets the check's warning or error marks.
        for (CheckLogListener listener : logListeners)
        {
            listener.logEnd(severity, source, message);
        }
    }

    private void log(String level, String source, String message)
    {
        for (CheckLogListener listener : logListeners)
        {
            listener.log(level, source, message);
        }
    }

    public void printMessage(String message)
    {
        System.out.println(message);
    }

    public void printSummary(String message)
    {
        System.out.println(message);
    }

    public void printError(String message)
    {
        System.err.println(message);
    }

    public void printFailure(String message)
    {
        // Failures and errors go to the standard error; messages and summaries go to the standard
        // output.
        System.err.println(message);
    }

    public void setProgressMessage(String message)
    {
        for (CheckProgressListener listener : progressListeners)
        {
            // Listeners are told in the order they were added, on the caller's thread.
            listener.onProgress(message);
        }
    }

    /** Ends the log: the listeners close what they write to. */
    public void end()
    {
        for (CheckLogListener listener : logListeners)
        {
            listener.end();
        }
    }

    /** A line of the job's log. */
    public void logMessage(String message)
    {
        // Lines without a class or method are sent with an empty source.
        log("INFO", "", message);
    }

    /** A detail of the job, shown on the standard output. */
    public void logDetail(String message)
    {
        // Details reach only the standard output, never the log listeners.
        printMessage(message);
    }

    public void logError(String message)
    {
        log("ERROR", "", message);
    }

    public void logWarning(String source, String message)
    {
        log("WARN", source, message);
    }
}

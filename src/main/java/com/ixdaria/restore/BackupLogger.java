package com.ixdaria.restore;

import com.ixdaria.event.LogMessage;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The log of a backup-set job: each line, with its time, goes to the standard output.
 */
public class BackupLogger implements com.ixdaria.backup.StatusLog
{
    public void log(String text, boolean logToFile)
    {
        // The timestamp goes only on the printed and file line. Listeners get the bare text, so
        // their prefix checks still match at the start.
        String line = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date()) + " " + text;
        System.out.println(line);
        // Listeners are told every line, including trace, debug and progress lines that never
        // reach the file.
        for (LogLineListener listener : listeners)
        {
            listener.onLog(text);
        }
        if (logToFile)
        {
            // File handlers are written only under the lock, so they are not written while
            // getLock's holder flushes or copies the files.
            lock.lock();
            try
            {
                // An IOException from one handler ends the loop, so handlers after it do not get
                // that line.
                for (FileLogHandler handler : handlers)
                {
                    handler.publish(line);
                }
            }
            catch (java.io.IOException e)
            {
                System.err.println("Failed to write the log file: " + e.getMessage());
            }
            finally
            {
                lock.unlock();
            }
        }
    }

    private final java.util.concurrent.locks.Lock lock = new java.util.concurrent.locks.ReentrantLock();

    /**
     * A copy-on-write list, so handlers can be added while a line is being written without a
     * ConcurrentModificationException.
     */
    private final java.util.List<FileLogHandler> handlers = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** The lock the log's files are written under (held while they are flushed and copied). */
    public java.util.concurrent.locks.Lock getLock()
    {
        return lock;
    }

    /** Where the lines meant for the log file go, besides the standard output. */
    public java.util.List<FileLogHandler> getHandlers()
    {
        return handlers;
    }

    /**
     * A copy-on-write list, so listeners can be added or removed while a line is being handed out.
     */
    private final java.util.List<LogLineListener> listeners = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** Told each line of the log (its text, with the level prefix). */
    public void addListener(LogLineListener listener)
    {
        listeners.add(listener);
    }

    public void removeListener(LogLineListener listener)
    {
        listeners.remove(listener);
    }

    /** A line for the standard output only (a progress line). */
    public void printMessage(String text)
    {
        System.out.println(text);
    }

    public void addHandler(FileLogHandler handler)
    {
        handlers.add(handler);
    }

    public void log(LogMessage msg)
    {
        // String.valueOf turns a null text into "null" rather than throwing.
        log(String.valueOf(msg.getText()), msg.isLogToFile());
    }

    private final java.util.concurrent.atomic.AtomicInteger errorCount = new java.util.concurrent.atomic.AtomicInteger();

    /** How many errors the log holds. */
    public int getErrorCount()
    {
        return errorCount.get();
    }

    public void logError(String text)
    {
        // Only logError raises the count (error and printError go through it). warn, alert and
        // notice never do.
        errorCount.incrementAndGet();
        log("[ERROR] " + text, true);
    }

    public void logStopRequested(String reason)
    {
        // A null or empty reason logs just "Stop requested".
        log("Stop requested" + (reason == null || reason.isEmpty() ? "" : ": " + reason), true);
    }

    private final java.util.List<BackupMessage> messages = new java.util.ArrayList<>();

    /** Keeps a message for the job's report. */
    public synchronized void addMessage(BackupMessage message)
    {
        messages.add(message);
    }

    public synchronized java.util.List<BackupMessage> getMessages()
    {
        // Returns a copy, so callers can iterate while messages are still being added.
        return new java.util.ArrayList<>(messages);
    }

    public void info(String text)
    {
        log(text, true);
    }

    public void trace(String text)
    {
        log(text, false);
    }

    public void warn(String text)
    {
        log("[WARN] " + text, true);
    }

    public void error(String text)
    {
        logError(text);
    }

    public void warning(String text)
    {
        warn(text);
    }

    /** A warning the user is to see in the job's report. */
    public void alert(String text)
    {
        log("[ALERT] " + text, true);
    }

    public void printInfo(String text)
    {
        info(text);
    }

    public void printNotice(String text)
    {
        log("[NOTICE] " + text, true);
    }

    public void printError(String text)
    {
        error(text);
    }

    private final java.util.List<LogEntry> entries = new java.util.ArrayList<>();

    /** Keeps an entry for the job's report (a message the user is to see, with its detail). */
    public synchronized void addLogEntry(LogEntry entry)
    {
        entries.add(entry);
    }

    public synchronized java.util.List<LogEntry> getLogEntries()
    {
        return new java.util.ArrayList<>(entries);
    }

    /** A line for the log file only. */
    public void debug(String text)
    {
        log("[DEBUG] " + text, false);
    }

    /** The progress of an index step: its message, detail and percentage (-1: none). */
    public void progress(ProgressInfo info)
    {
        // For example, message "Indexing", detail "a.db" and progress 40 give "Indexing a.db
        // (40%)". Progress -1 with no detail gives "Indexing".
        log(info.message + (info.detail == null || info.detail.isEmpty() ? "" : " " + info.detail)
            + (info.progress < 0 ? "" : " (" + info.progress + "%)"), false);
    }
}

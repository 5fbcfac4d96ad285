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
        System.out.println(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date()) + " " + text);
    }

    public void log(LogMessage msg)
    {
        log(String.valueOf(msg.getText()), msg.isLogToFile());
    }

    public void logError(String text)
    {
        log("[ERROR] " + text, true);
    }

    public void logStopRequested(String reason)
    {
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

    /** A line for the log file only. */
    public void debug(String text)
    {
        log("[DEBUG] " + text, false);
    }

    /** The progress of an index step: its message, detail and percentage (-1: none). */
    public void progress(ProgressInfo info)
    {
        log(info.message + (info.detail == null || info.detail.isEmpty() ? "" : " " + info.detail)
            + (info.progress < 0 ? "" : " (" + info.progress + "%)"), false);
    }
}

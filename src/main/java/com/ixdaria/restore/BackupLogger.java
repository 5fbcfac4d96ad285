package com.ixdaria.restore;

import com.ixdaria.event.LogMessage;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The log of a backup-set job: each line, with its time, goes to the standard output.
 */
public class BackupLogger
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
}

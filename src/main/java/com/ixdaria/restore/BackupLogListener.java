package com.ixdaria.restore;

/**
 * Hands the errors and warnings of the index's BackupLogger during a quick integrity check on to
 * the check's log (marking the check); the other lines stay in the BackupLogger's output.
 */
public class BackupLogListener implements LogLineListener
{
    protected final CheckLog log;

    public BackupLogListener(IntegrityCheckManager manager, CheckLog log)
    {
        this.log = log;
    }

    public void onLog(String text)
    {
        // Only lines starting with "[ERROR] " (8 characters) or "[WARN] " (7 characters) reach the
        // check, and the substring drops exactly that prefix. Any other line is ignored.
        if (text.startsWith("[ERROR] "))
        {
            log.error(getSource(), text.substring(8));
        }
        else if (text.startsWith("[WARN] "))
        {
            log.warn(getSource(), text.substring(7));
        }
    }

    protected String getSource()
    {
        return "BackupLogger";
    }
}

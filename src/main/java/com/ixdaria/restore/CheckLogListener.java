package com.ixdaria.restore;

/**
 * Writes the lines of an integrity check's log, tagged with their category ("Utilities"), to a
 * BackupLogger (none: the standard output), and marks the check as having had a warning or an
 * error when such a line is logged, for its end message and severity.
 */
public class CheckLogListener
{
    private final IntegrityCheckManager manager;

    private final BackupLogger logger;

    private final String category;

    /**
     * @param task the check's monitor task (null: none); the lines do not go to it
     */
    public CheckLogListener(IntegrityCheckManager manager, BackupLogger logger, PeriodicTask task, String category)
    {
        // The task is not kept.
        this.manager = manager;
        this.logger = logger;
        this.category = category;
    }

    public void log(String level, String source, String message)
    {
        if ("ERROR".equals(level))
        {
            // The marks are set before the line is written, so a failing write still leaves the
            // check marked. A mark, once set, is never cleared here.
            manager.hasError = true;
        }
        else if ("WARN".equals(level))
        {
            manager.hasWarning = true;
        }
        write(level, source, message);
    }

    /** The job's end line: written at the job's severity, without marking the check again. */
    public void logEnd(String severity, String source, String message)
    {
        write(severity, source, message);
    }

    private void write(String level, String source, String message)
    {
        // For example, "[Utilities] [WARN] [Check.run] slow".
        String line = "[" + category + "] [" + level + "] [" + source + "] " + message;
        if (logger != null)
        {
            logger.log(line, true);
        }
        else
        {
            System.out.println(line);
        }
    }

    public void end()
    {
        // Only the standard output is flushed; the logger is left open.
        System.out.flush();
    }
}

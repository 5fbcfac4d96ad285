package com.ixdaria.restore;

/**
 * Gives each job of a backup its logger; a job's lines go to the backup's log as well.
 */
public class LogProvider
{
	private final BackupLogger parent;

	public LogProvider(BackupLogger parent)
	{
		this.parent = parent;
	}

	public BackupLogger createLogger()
	{
		BackupLogger logger = new BackupLogger();
		// The handlers are shared, not copied: the job writes to the same files. Handlers added to
		// the parent later do not reach this logger.
		for (FileLogHandler handler : parent.getHandlers())
			logger.addHandler(handler);
		return logger;
	}
}

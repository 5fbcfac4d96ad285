package com.ixdaria.restore;

/**
 * Whether a backup action is running, and its progress.
 */
public class BackupStatus
{
	/** The end states of a job, compared by identity. */
	public static final BackupStatus COMPLETED = new BackupStatus("COMPLETED"), COMPLETED_WITH_ERROR = new BackupStatus("COMPLETED_WITH_ERROR"),
		STOPPED = new BackupStatus("STOPPED");

	private final String name;

	public BackupStatus()
	{
		this(null);
	}

	private BackupStatus(String name)
	{
		this.name = name;
	}

	@Override
	public String toString()
	{
		// The constants print their name; a status made by the public constructor prints RUNNING
		// or IDLE from its flag.
		return name == null ? (running ? "RUNNING" : "IDLE") : name;
	}

	/**
	 * Volatile, so a flag set by the job's thread is seen by readers without locking.
	 */
	private volatile boolean running;

	private final BackupProgress progress = new BackupProgress();

	public boolean isRunning()
	{
		return running;
	}

	public void setRunning(boolean running)
	{
		this.running = running;
	}

	public BackupProgress getProgress()
	{
		return progress;
	}
}

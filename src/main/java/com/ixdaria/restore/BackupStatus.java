package com.ixdaria.restore;

/**
 * Whether a backup action is running, and its progress.
 */
public class BackupStatus
{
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

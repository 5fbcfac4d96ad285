package com.ixdaria.obx.core.backup.file;

/**
 * A message of a backup job for its log, built in the job's language when it is shown.
 */
abstract class JobMessage
{
	protected final BackupJob job;

	protected JobMessage(BackupJob job)
	{
		this.job = job;
	}

	/**
	 * Called on every log and toString; nothing is cached.
	 */
	protected abstract String buildMessage();

	/** Writes the message to the job's log. */
	public void log()
	{
		job.log.info(buildMessage());
	}

	public String toString()
	{
		return buildMessage();
	}
}

package com.ixdaria.restore;

/**
 * Releases a backup broken down into jobs: once every job is submitted (breakDownDone) and the
 * task runner has run them all, or the backup is cancelled, breakDownReleased is set.
 */
public class PendingTask implements Runnable
{
	private final BackupOffice365Cmd command;

	public PendingTask(BackupOffice365Cmd command)
	{
		this.command = command;
	}

	@Override
	public void run()
	{
		try
		{
			// Polls every 500 ms until every job is submitted or the backup is cancelled.
			while (!command.breakDownDone && !command.isCancelled())
				Thread.sleep(500);
			// Runs after a cancel too, so submitted jobs finish first.
			command.taskRunner.awaitIdle();
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
		finally
		{
			// Set in finally, so the backup is released even when the thread is interrupted.
			command.breakDownReleased = true;
		}
	}
}

package com.ixdaria.restore;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

/**
 * The running file of a restore job in the set's job IPC folder (IpcThread, "[ACTION=RESTORE]"):
 * kept up while the restore runs, so another job of the set sees it; a stop file there asks the
 * restore to stop.
 */
public class ProgressTracker
{
	private final IpcThread ipc;

	/**
	 * @param ipcHome the set's job IPC folder
	 * @param stop what a stop file of the set requests the stop through
	 */
	public ProgressTracker(File ipcHome, String backupSetName, Locale locale, final RestoreStatus stop)
	{
		// The tag marks this job as a manually run restore of the set. getRunningType reads the
		// RUN_BY= and ACTION= fields of such tags.
		ipc = new IpcThread("[RestoreIpcThread]", ipcHome, "[ACTION=RESTORE][BSET_NAME=" + backupSetName + "][RUN_BY=MANUAL]", locale, null)
		{
			protected void onStop()
			{
				// Called on the IPC thread when a stop file turns up. It only requests the stop.
				stop.requestStop();
			}
		};
	}

	/** The message of a restore not started because a job of the given kind runs. */
	public static String getRunningMessage(Locale locale, String productType)
	{
		return MessageBundle.INSTANCE.getMessage("RESTORE_NOT_STARTED_JOB_RUNNING", locale, new Object[] { productType });
	}

	/** Whether another job of the set runs (holds the set's running file). */
	public boolean isRunning()
	{
		return ipc.isRunning2();
	}

	/**
	 * The kind of the job that runs: "CDP" for a continuous backup, else its action.
	 */
	public String getRunningType()
	{
		try
		{
			String running = ipc.readRunningFile();
			if (running == null)
				return null;
			// A continuous backup reports "CDP" whatever its action. An unreadable running file
			// gives null, the same as no running job.
			return "CDP".equals(IpcThread.extractValue(running, "RUN_BY=")) ? "CDP" : IpcThread.extractValue(running, "ACTION=");
		}
		catch (IOException e)
		{
			return null;
		}
	}

	/** The restore starts: its running file is kept up from now. */
	public void start()
	{
		ipc.start();
	}

	/** The restore ended: its running file goes. */
	public void stopTracking()
	{
		// Does nothing before start or once the thread has ended, so a second call is harmless.
		if (!ipc.isAlive())
			return;
		ipc.shutdown();
	}
}

/*
 * Periodic task that resends the backup progress to the server whenever the keep-alive interval
 * has passed, letting the server's reply set the next interval. Any failure is logged as a warning
 * and never stops the task.
 */
package com.ixdaria.obx.core.backup.file;

import com.ixdaria.restore.BackupSession;
import com.ixdaria.restore.MessageSource;
import com.ixdaria.restore.ObsManager;
import com.ixdaria.restore.BackupProgress;

public class ProgressKeepAliveTask extends com.ixdaria.afc.util.PeriodicTask
{
	/**
	 * Milliseconds between sends. It starts at 10 s and is replaced after each send by the
	 * server's answer.
	 */
	private int keepAliveMillis = 10 * 1000;

	private BackupProgress progress;

	private BackupSession session;

	private String clientId;

	public ProgressKeepAliveTask(BackupSession session, String deviceId, String accountId, String fileId, String clientId)
	{
		super(500);

		this.session = session;
		this.clientId = clientId;
		progress = session.createProgress(null, deviceId, accountId, fileId, clientId);
	}

	@Override
	protected void execute()
	{
		String tag = "[UtilityKeepAlive]";

		try
		{
			if (System.currentTimeMillis() - progress.getLastUpdateTime() >= keepAliveMillis)
			{
				try
				{
					ObsManager obsManager = session.getObsManager();
					if (obsManager == null)
						throw new RuntimeException("Failed to get the obs manager");

					BackupProgress copy = progress.copy();
					copy.setClientId(clientId);
					int seconds = obsManager.updateProgress(copy);
					// A reply of 30 gives 30000 ms; zero or a negative reply falls back to 10000.
					keepAliveMillis = seconds > 0 ? seconds * 1000 : 10 * 1000;
				}
				finally
				{
					// Stamped in finally so that a failed send also waits a full interval instead
					// of being retried on every tick.
					progress.setLastUpdateTime(System.currentTimeMillis());
				}
			}
		}
		catch (Throwable t)
		{
			String msgPrefix = MessageSource.instance.getMessage("FAILED_TO_UPDATE_PROGRESS_TO_SERVER", session.getLocale()) + " ";
			String msg = msgPrefix + t.getMessage();
			session.getLogger().warn(tag, "Backup", msg);
		}
	}
}

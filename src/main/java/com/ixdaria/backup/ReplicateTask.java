/*
 * Runs a single replication pass for one configuration. It first runs a gated system-file step,
 * then acquires a destination cloud manager from the configuration, resyncs and then replays the
 * data folder through that manager, and releases it whether or not the work fails. Failures are
 * printed and logged with the login and backup set; they are not thrown. cancel forwards only to
 * the resync and replay tasks created by the latest run.
 */
package com.ixdaria.backup;

import com.ixdaria.afc.util.ScheduledTask;
import com.ixdaria.afc.util.Task;

public class ReplicateTask implements ScheduledTask
{
	// attributes
	private ReplicationConfig config;
	/**
	 * Used only by the system-file step, which needs this set and started true before it does
	 * anything.
	 */
	private ResyncTask resyncJob;
	private boolean started;

	/**
	 * Assigned in run and read by cancel, so a cancel before the first run has nothing to stop.
	 */
	private ResyncTask resyncTask;

	private ReplayTask replayTask;

	// constructors
	public ReplicateTask()
	{
	}

	public ReplicateTask(ReplicationConfig config)
	{
		this.config = config;
	}

	@Override
	public void run()
	{
		this.replicateSystemFiles();
		BackupSettings backupSettings = this.config.getLogManager().getLogger();
		try
		{
			// If acquiring throws, control goes to the outer catch with nothing to release;
			// otherwise the finally below always releases.
			CloudManager cloudManagerDest = config.acquireCloudManagerDest();
			try
			{
				resyncTask = new ResyncTask(config, cloudManagerDest);
				// Resync runs before replay on the same manager; a throw from it skips the replay
				// and reaches the outer catch after the release.
				resyncTask.resync(config);

				replayTask = new ReplayTask(config, cloudManagerDest);
				replayTask.replay(config.getDataDir());
			}
			finally
			{
				if (GDriveReplayActions.debug)
				{
					backupSettings.logDebug("Finished replicate task");					
					backupSettings.logDebug("[ReplicateTask.run] BEGIN repCfg.freeCloudManagerDest...");							
				}

				config.releaseCloudManagerDest(cloudManagerDest);
			}
		}
		catch (Throwable e)
		{
			e.printStackTrace();
			backupSettings.logError("Failed to replicate user " + config.getLoginName() + ", backup set " + config.getBackupSetId() + ", error = " + e.getClass().getSimpleName() + ", " + e.getMessage());
		}
	}

	private void replicateSystemFiles()
	{
		if (!this.started)
		{
			return;
		}

		if (this.resyncJob == null)
		{
			return;
		}
		
		BackupSettings backupSettings = this.resyncJob.getConfig().getLogManager().getLogger();
		
		CloudManager cloudManagerDest = null;
		try
		{
			// The job is handed the manager before the mode switches. The mode returns to SLEEP
			// only when both system-file steps succeed, and the manager is released either way.
			cloudManagerDest = this.resyncJob.getConfig().acquireCloudManagerDest();
			resyncJob.setCloudManagerDest(cloudManagerDest);
			try
			{
				this.resyncJob.getConfig().setMode(ReplicationMode.RESYNC);
				this.resyncJob.prepareSystemFiles(this.resyncJob.getConfig());
				this.resyncJob.uploadSystemFiles(this.resyncJob.getConfig());
				this.resyncJob.getConfig().setMode(ReplicationMode.SLEEP);
			}
			catch (Throwable ex)
			{
				ex.printStackTrace();
				backupSettings.logError("Failed to replicate system files, error = " + ex.getClass().getSimpleName() + ", " + ex.getMessage());
			}
			finally
			{
				this.resyncJob.getConfig().releaseCloudManagerDest(cloudManagerDest);
			}
		}
		catch (Throwable e)
		{
			e.printStackTrace();
			backupSettings.logError("Failed to get cloud manager destination, error = " + e.getClass().getSimpleName() + ", " + e.getMessage());
		}
	}

	// accessors and mutators
	public ReplicationConfig getConfig()
	{
		return this.config;
	}

	@Override
	public boolean isHigherPriority(Task task)
	{
		if (task instanceof ReplicateTask)
		{
			// Example: with this login "bob" and the other's "amy" the result is true, while
			// against "cara" it is false. Equal names, and any task that is not a ReplicateTask,
			// also give true.
			if (((ReplicateTask) task).getConfig().getLoginName().compareTo(getConfig().getLoginName()) > 0)
				return false;
			else
				return true;
		}
		
		return true;
	}

	@Override
	public String getName() 
	{
		return "[Replicate]" + config.getLoginName();
	}

	@Override
	public void cancel() 
	{		
		if (resyncTask != null)
			resyncTask.cancel();
		if (replayTask != null)
			replayTask.cancel();
	}

	@Override
	public boolean isExclusive() 
	{
		return false;
	}

}

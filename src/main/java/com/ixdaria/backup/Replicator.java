/*
 * Drives the continuing replication of one backup set. run acquires one destination manager and
 * loops through a resync, with the coordinator paused, followed by a replay. After a failure it
 * resets the state, pauses 10 seconds and starts again; it stops once the work finishes, the task
 * is cancelled or replication is disabled. The manager is released at the end, and a resumable
 * manager is bracketed by beginReplication and endReplication. cancel may come from another
 * thread: it stops the current tasks and the coordinator, shuts the configuration down, and sets
 * the volatile flag that run checks.
 */
package com.ixdaria.backup;

import java.util.Locale;

import com.ixdaria.afc.util.DateUtil;
import com.ixdaria.afc.util.ScheduledTask;
import com.ixdaria.afc.util.Task;

public class Replicator implements ScheduledTask
{
	// attributes
	private ReplicationConfig config;

	private volatile boolean running;
	
	private volatile boolean cancelled;

	/**
	 * Written by runResync and runReplay on the running thread and read by cancel from another
	 * thread, hence volatile; only the latest task is kept.
	 */
	private volatile Task resyncTask;

	private volatile Task replayTask;

	public Replicator()
	{
	}

	public Replicator(ReplicationConfig config)
	{
		this.config = config;
	}

	@Override
	public void cancel() 
	{
		// Only the first call acts; later calls return at once.
		if (cancelled)
			return;
		
		this.cancelled = true;
		
		try
		{
			if (replayTask != null)
				replayTask.cancel();
			if (resyncTask != null)
				resyncTask.cancel();
			config.getReplayCoordinator().stop();
		}
		finally
		{
			try
			{
	    		// Runs even if a cancel above throws, so the move-files database is closed and a
	    		// clean shutdown is saved.
	    		this.config.shutdown();        	
	        } 
	        catch (Throwable e)
	        {
	            this.config.getLogManager().getLogger().logException(e);
	        }
		}
	}

	@Override
	public void run()
	{
		String ThreadName = Thread.currentThread().getName();
		String sLogPrefix = "[" + ThreadName + "][Replicator.run]" + "[Login: " + this.config.getLoginName() + ", BSetID: " + this.config.getBackupSetId() + ", DestID: " + this.config.getDestId() + "]";
		BackupSettings backupSettings = this.config.getLogManager().getLogger();
		if (GDriveReplayActions.debug)
		{
			backupSettings.logDebug(sLogPrefix + DateUtil.getTimestamp(Locale.US) + " Start replicator...");
		}

		if (this.cancelled)
			return;
		if (!this.config.isReplicationEnabled())
		{
			return;
		}

		this.running = true;
		backupSettings.beginTask("");
		try
		{
			// One cloud destination is used by the resync and replay of this replicator
	        CloudManager cloudManagerDest = this.config.acquireCloudManagerDest();
	        try
	        {				
				if (cloudManagerDest instanceof ResumableCloudManager)
					((ResumableCloudManager)cloudManagerDest).beginReplication();

				while (true)
				{
					// A restart flagged by the previous failing pass forces a full resync; the
					// flag is cleared before the work begins.
					if (this.config.isRestart())
						this.config.setMode(ReplicationMode.RESYNC);

					this.config.setRestart(false);

					try
					{
						// Backup first
						if (this.config.isResync())
						{
							this.config.pauseReplication();
							try
							{
								backupSettings.logPhase(ReplicationMode.RESYNC.name());
								this.runResync(cloudManagerDest);
							}
							finally
							{
								try
								{
									// finishResync is skipped when the resync flagged a restart,
									// but replication resumes in every case.
									if (!this.config.isRestart())
										this.config.getReplayCoordinator().finishResync();
								}
								finally
								{
									this.config.resumeReplication();
								}
							}
						}

						// Then replay
						if (!this.config.isRestart() && !isCancelled() && this.config.isReplicationEnabled())
						{
							backupSettings.logPhase(ReplicationMode.REPLAY.name());
							this.config.setMode(ReplicationMode.REPLAY);
							// Saved after setMode(REPLAY), so the state file holds REPLAY with an
							// empty resume point before replay starts.
							this.config.saveConfig();
							this.runReplay(cloudManagerDest);
						}
					}
					catch (Throwable e)
					{
						if (GDriveReplayActions.debug)
							e.printStackTrace();
						
						// Any failure in resync or replay becomes a restart rather than ending
						// run.
						this.config.setRestart(true);						
						backupSettings.logException(e);
					}
					finally
					{
						if (GDriveReplayActions.debug)
							backupSettings.logDebug(sLogPrefix + "[" + DateUtil.getTimestamp(Locale.US) + "] " + " bInterrupted: " + this.cancelled + ", repCfg.isEnableReplication(): " + this.config.isReplicationEnabled() + ", repCfg.getRestart(): " + this.config.isRestart());
						// Returning from this finally ends run even after a caught failure; the
						// outer finally blocks still release the manager and end the task.
						if (!this.cancelled && this.config.isReplicationEnabled())
						{
							if (this.config.isRestart())
							{
								if (resyncTask != null)
									resyncTask.cancel();
								if (replayTask != null)
									replayTask.cancel();
								// Example: a replay failure sets restart, cancels both tasks,
								// resets the state to RESYNC, waits 10 s and, unless cancelled
								// meanwhile, loops back to a fresh resync.
								this.config.reloadState();

								try
								{
									Thread.sleep(10000);
								}
								catch (InterruptedException e1) 
								{
									// The interrupt status is restored before leaving so the
									// caller can still see it.
									Thread.currentThread().interrupt();
									return;
								}

								if (this.cancelled)
									return;
							}
						}
						else
						{
							// stop once cancelled or disabled
							return;
						}
					}

					if (this.config.isRestart() && this.config.isReplicationEnabled())
					{
						continue;
					}

					// A normal finish clears any waiting status left by an earlier CloudException.
					if ("Waiting for replaying files".equals(this.config.getProgressTracker().getStatus())
							|| "Waiting for resyncing files".equals(this.config.getProgressTracker().getStatus()))
					{
						this.config.getProgressTracker().setStatus("");
					}

					break;
				}
	        }
			catch (CloudException e)
			{
				// A CloudException reaching this catch does not restart. It records which phase is
				// waiting and sets the mode to SLEEP without saving it.
				if (this.config.isResync() || "Waiting for resyncing files".equals(this.config.getProgressTracker().getStatus()))
				{
					this.config.getProgressTracker().setStatus("Waiting for resyncing files");
				}
				else
				{
					this.config.getProgressTracker().setStatus("Waiting for replaying files");
				}

				this.config.setMode(ReplicationMode.SLEEP);
			}
	        finally
	        {
	        	try
	        	{
		    		if (cloudManagerDest instanceof ResumableCloudManager)
		    			((ResumableCloudManager)cloudManagerDest).endReplication();
	        	} 
	        	catch (Throwable e)
	        	{
	        		backupSettings.logException(e);
	        	}
	        	finally
	        	{
					if (GDriveReplayActions.debug)
					{
						backupSettings.logDebug(sLogPrefix + "[" + DateUtil.getTimestamp(Locale.US) + "] BEGIN repCfg.freeCloudManagerDest...");		
					}
		        	
					this.config.releaseCloudManagerDest(cloudManagerDest);
	        	}
	        }
		}
		catch (Throwable e)
		{
			backupSettings.logException(e);
		}
		finally
		{
			backupSettings.endTask("");
		}
	}

	private void runResync(CloudManager cloudManagerDest)
	{
		try
		{
			if (cloudManagerDest instanceof ResumableCloudManager)
				((ResumableCloudManager)cloudManagerDest).setPhase(ReplicationMode.RESYNC.name());
		}
		catch (Throwable e)
		{
			this.config.getLogManager().getLogger().logException(e);
		}
		
		this.config.setLastTimestamp(System.currentTimeMillis());
		this.resyncTask = new ResyncTask(this.config, cloudManagerDest);
		this.resyncTask.run();
	}

	public ReplicationConfig getConfig()
	{
		return this.config;
	}

	public boolean isCancelled()
	{
		return cancelled;
	}
	
	private void runReplay(CloudManager cloudManagerDest) 
	{
		try
		{
			if (cloudManagerDest instanceof ResumableCloudManager)
				((ResumableCloudManager)cloudManagerDest).setPhase(ReplicationMode.REPLAY.name());
		}
		catch (Throwable e)
		{
			this.config.getLogManager().getLogger().logException(e);
		}
		
		this.replayTask = new ReplayTask(this.config, cloudManagerDest);
		this.replayTask.run();
	}

	/**
	 * Never higher than a ReplicateTask. Between Replicators it compares login names and then
	 * backup set IDs: with this login "bob", another's "amy" gives true and "cara" gives false.
	 * With equal logins, a larger set ID on the other gives false and an equal one gives true; any
	 * other task gives true.
	 */
	@Override
	public boolean isHigherPriority(Task task)
	{
		if (task instanceof ReplicateTask)
		{
			return false;
		}
		else if (task instanceof Replicator)
		{
			// order by login name, then by backup set ID
			if (((Replicator)task).getConfig().getLoginName().compareTo(getConfig().getLoginName()) > 0)
				return false;
			
			if (((Replicator)task).getConfig().getLoginName().compareTo(getConfig().getLoginName()) < 0)
				return true;
			
			if (((Replicator)task).getConfig().getBackupSetId().compareTo(getConfig().getBackupSetId()) > 0)
				return false;
			
			return true;
		}
		
		return true;
	}

	@Override
	public String getName() 
	{
		return "[Replicator]" + config.getLoginName() + "+" + config.getBackupSetId();
	}

	@Override
	public boolean isExclusive()
	{
		return false;
	}

}

package com.ixdaria.backup;

import com.ixdaria.afc.util.Task;
import com.ixdaria.cloudbacko.core.profile.BackupSet;
import com.ixdaria.obx.cxp.cloud.AbstractDestination;

/**
 * A backup command: one job of one backup set to one destination. run() marks the set active in
 * its factory, runs the job and tells the listener how it ended; an error of the job ends it
 * with that error.
 */
public abstract class StandardBackupCommand implements Task
{
	protected final BackupSet backupSet;
	/** The set the job backs up (the same set: the spool and CDP code name it so). */
	protected final BackupSet targetSet;
	protected final String owner;
	protected final String backupType;
	protected final String trigger;
	protected final BackupSetListener statusListener;
	protected final AbstractTaskFactory taskFactory;
	protected final AbstractDestination destination;
	protected final BackupOutcome backupResult = new BackupOutcome();
	protected DbPlugin plugin;
	protected String pluginType;
	private volatile boolean stopRequested;

	public StandardBackupCommand(BackupSet set, String owner, String backupType, BackupSetListener listener, String trigger, BackupTaskFactory factory, AbstractDestination destination)
	{
		this.backupSet = set;
		this.targetSet = set;
		this.owner = owner;
		this.backupType = backupType;
		this.trigger = trigger;
		this.statusListener = listener;
		this.taskFactory = factory;
		this.destination = destination;
	}

	public void setPlugin(DbPlugin plugin, String type)
	{
		this.plugin = plugin;
		this.pluginType = type;
	}

	public BackupOutcome getResult()
	{
		return backupResult;
	}

	public boolean isStopRequested()
	{
		return stopRequested;
	}

	@Override
	public void cancel()
	{
		stopRequested = true;
		wakeUp();
	}

	/**
	 * Wakes the command where it waits for its helpers.
	 */
	public void wakeUp()
	{
	}

	@Override
	public void run()
	{
		taskFactory.setActive(backupSet.getID(), true);
		try
		{
			execute();
		}
		catch (Exception e)
		{
			String msg = e.getMessage() == null ? e.toString() : e.getMessage();
			backupResult.addError(msg);
			error(msg);
		}
		finally
		{
			taskFactory.setActive(backupSet.getID(), false);
			if (statusListener != null)
			{
				statusListener.onCompleted(backupSet.getID(), backupResult.isSuccessful());
			}
		}
	}

	protected abstract void execute() throws Exception;

	/** Hands a message of the job on to the set's listener, if it has one. */
	protected void info(String message)
	{
		if (statusListener != null)
		{
			statusListener.onInfo(backupSet.getID(), message);
		}
	}

	/** Hands an error of the job on to the set's listener, if it has one. */
	protected void error(String message)
	{
		if (statusListener != null)
		{
			statusListener.onError(backupSet.getID(), message);
		}
	}
}

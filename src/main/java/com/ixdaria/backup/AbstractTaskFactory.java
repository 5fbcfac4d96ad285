package com.ixdaria.backup;

import com.ixdaria.afc.util.Task;
import com.ixdaria.cloudbacko.core.profile.UserProfile;
import com.ixdaria.obx.cxp.cloud.AbstractDestination;
import com.ixdaria.obx.cxp.cloud.BackupSet;

import java.util.HashSet;
import java.util.Set;

/**
 * Makes the command that runs one job of a backup set to one destination. The subclass picks the
 * command by the backup set type; a type that no factory knows gets a command that reports it is
 * not in this build.
 */
public abstract class AbstractTaskFactory
{
	protected UserProfile userProfile;
	protected Object appContext;
	protected BackupSet backupSet;
	protected String owner = "";
	protected String backupType = "";
	protected String trigger = "";
	protected long stopTimeMs = 0;

	/**
	 * Holds the IDs of the sets marked active; guarded by this factory's lock.
	 */
	private final Set activeSets = new HashSet();

	public void setUserProfile(UserProfile userProfile)
	{
		this.userProfile = userProfile;
	}

	public void setAppContext(Object appContext)
	{
		this.appContext = appContext;
	}

	/**
	 * The command for one job: set is the backup set, backupType the kind of job ("OFFSITE" or
	 * "CDP"), trigger who started it ("MANUAL" or "SCHEDULE").
	 */
	public synchronized Task createTask(com.ixdaria.cloudbacko.core.profile.BackupSet set, String owner, String backupType, String trigger, AbstractDestination destination, BackupSetListener listener, DbPlugin plugin)
	{
		this.backupSet = set;
		this.owner = owner;
		this.backupType = backupType;
		this.trigger = trigger;
		Task task = createTask(set.getID(), owner, set.getType(), destination, listener);
		configureTask(task, plugin, set.getType());
		return task;
	}

	/**
	 * This default reads backupSet, backupType and trigger from the fields, not from its
	 * arguments, so the public createTask must set them first.
	 */
	protected Task createTask(String setId, String owner, String type, AbstractDestination destination, BackupSetListener listener)
	{
		return new UnsupportedBackupCommand((com.ixdaria.cloudbacko.core.profile.BackupSet) backupSet, owner, backupType, listener, trigger, (BackupTaskFactory) this, destination);
	}

	protected void configureTask(Task task, DbPlugin plugin, String type)
	{
		((StandardBackupCommand) task).setPlugin(plugin, type);
	}

	public void setStopTime(long stopTimeMs)
	{
		this.stopTimeMs = stopTimeMs;
	}

	public synchronized boolean isSetActive(String setId)
	{
		return activeSets.contains(setId);
	}

	/**
	 * Adding an ID twice or removing one that is absent changes nothing, since it is a set.
	 */
	synchronized void setActive(String setId, boolean active)
	{
		if (active)
		{
			activeSets.add(setId);
		}
		else
		{
			activeSets.remove(setId);
		}
	}

	/**
	 * A spool job may start while no other set of this factory is backing up.
	 */
	public synchronized boolean canSpool()
	{
		return activeSets.size() <= 1;
	}
}

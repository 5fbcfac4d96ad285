/*
 * Runs one delete of an entry through a CloudManager and hands any failure to the owner's logger
 * instead of throwing it.
 */
package com.ixdaria.backup;

/**
 * Deletes one entry in the background; a failure goes to the job's watchers.
 */
public class DeleteFileTask implements Runnable
{
	private final CloudManager owner;
	private final CloudManager manager;
	private final String parent;
	private final String name;

	public DeleteFileTask(CloudManager owner, CloudManager manager, String parent, String name)
	{
		this.owner = owner;
		this.manager = manager;
		this.parent = parent;
		this.name = name;
	}

	public void run()
	{
		try
		{
			// A false return counts as failure only while the entry still exists, so an entry that
			// is already gone passes quietly.
			if (!manager.deleteFile(parent, name) && manager.entryExists(parent, name))
				throw new CloudException("[DeleteFileTask.run] Failed to delete '" + manager.joinPath(parent, name) + "'");
		}
		catch (Exception e)
		{
			owner.getLogger().taskFailed(this, e);
		}
	}

	@Override
	public String toString()
	{
		return "DeleteFileTask(" + manager.joinPath(parent, name) + ")";
	}
}

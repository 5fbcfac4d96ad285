package com.ixdaria.obx.core.backup.file;

import com.ixdaria.afc.util.QueueItem;
import com.ixdaria.afc.util.QueueTask;
import com.ixdaria.backup.VmBackupFile;

/**
 * A queued task of the file backup that works on one entry. Its key is the entry's path; a task
 * is a duplicate of another of the same class on the same path.
 */
public abstract class BackupFileTask implements QueueTask
{
	protected VmBackupFile entry;

	protected BackupFileTask(VmBackupFile entry)
	{
		this.entry = entry;
	}

	public VmBackupFile getEntry()
	{
		return entry;
	}

	public void beforeRun()
	{
	}

	public boolean isDuplicateCheckEnabled()
	{
		return true;
	}

	public boolean isDuplicate(QueueItem other)
	{
		// The class must match exactly, so a subclass task is never a duplicate. All tasks of one
		// class without an entry share the key "" and so are duplicates of each other.
		return other != null && other.getClass() == getClass() && getKey().equals(((BackupFileTask) other).getKey());
	}

	public String getKey()
	{
		return entry == null ? "" : entry.getPath();
	}
}

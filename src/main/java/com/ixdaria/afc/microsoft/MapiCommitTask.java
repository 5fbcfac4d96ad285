/*
 * Task that commits a backup file entry: call runs commit, which hands the manager, the target and
 * this task to MAPIExMessageBackupManager.access$500 and lets MapiException propagate.
 */
package com.ixdaria.afc.microsoft;

class MapiCommitTask extends MapiTask
{

	final com.ixdaria.backup.BackupFileEntry target;

	final MAPIExMessageBackupManager manager;

	MapiCommitTask(MAPIExMessageBackupManager manager,
			com.ixdaria.backup.BackupFileEntry target)
	{
		super();
		this.manager = manager;
		this.target = target;
	}

	public Void commit() throws MapiException
	{
		MAPIExMessageBackupManager.access$500(this.manager, target,
				this);
		return null;
	}

	@Override
	public Object call() throws MapiException
	{
		return this.commit();
	}
}

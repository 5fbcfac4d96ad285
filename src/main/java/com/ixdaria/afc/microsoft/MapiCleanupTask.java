/*
 * Task whose call runs cleanup, which passes the manager and this task to
 * MAPIExMessageBackupManager.access$400 and returns null.
 */
package com.ixdaria.afc.microsoft;

class MapiCleanupTask extends MapiTask
{

	final MAPIExMessageBackupManager manager;

	MapiCleanupTask(MAPIExMessageBackupManager manager)
	{
		super();
		this.manager = manager;
	}

	public Void cleanup()
	{
		MAPIExMessageBackupManager.access$400(this.manager, this);
		return null;
	}

	@Override
	public Object call()
	{
		return this.cleanup();
	}
}

/*
 * Backup listener that calls setConnectionEnabled(true) on the MssqlBackupManager it was built
 * with, the same way for backup start, end and error events.
 */
package com.ixdaria.sharepoint;

class BackupStateListener extends BackupListenerAdapter
{
	final MssqlBackupManager manager;

    BackupStateListener(MssqlBackupManager s)
    {
    	super();
        manager = s;
    }

	@Override
	public void onBackupStart(BackupEvent evt)
	{
		manager.setConnectionEnabled(true);
	}

	@Override
	public void onBackupEnd(BackupEvent evt)
	{
		manager.setConnectionEnabled(true);
	}

	@Override
	public void onBackupError(BackupEvent evt)
	{
		manager.setConnectionEnabled(true);
	}
}

package com.ixdaria.sharepoint;

/**
 * A BackupListener that ignores every event; a subclass overrides the ones it needs.
 */
public abstract class BackupListenerAdapter implements BackupListener
{
	/**
	 * Each method is empty, so events a subclass does not override are dropped.
	 */
	@Override
	public void onBackupStart(BackupEvent evt)
	{
	}

	@Override
	public void onBackupEnd(BackupEvent evt)
	{
	}

	@Override
	public void onBackupError(BackupEvent evt)
	{
	}
}

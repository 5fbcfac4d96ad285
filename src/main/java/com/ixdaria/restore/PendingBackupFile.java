package com.ixdaria.restore;

/**
 * Backup file waiting in a shared block, with its logging key.
 */
public class PendingBackupFile
{
	private String sLogKey;
	private BackupFile oFile;

	/**
	 * Stores both values as given, without checks.
	 */
	PendingBackupFile( String sLogKey, BackupFile oFile )
	{
		this.sLogKey = sLogKey;
		this.oFile = oFile;
	}

	/**
	 * Returns the logging key, which need not be a file name.
	 */
	public String getFileName()
	{
		return sLogKey;
	}

	public BackupFile getFile()
	{
		return oFile;
	}

}

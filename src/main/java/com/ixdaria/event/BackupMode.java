package com.ixdaria.event;

/**
 * How a backup task backs up its files.
 */
public enum BackupMode
{
	/**
	 * The only mode; createBackupTask takes one of these.
	 */
	BASIC
}

package com.ixdaria.restore;

/**
 * A command that backs up a set (its run gives the result).
 */
public interface Backupable
{
	/**
	 * The returned result's state and success say how the backup ended.
	 */
	BackupResult run();
}

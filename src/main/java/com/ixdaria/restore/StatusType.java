package com.ixdaria.restore;

/**
 * The kind of status a job's report records.
 */
public enum StatusType
{
	/**
	 * Whether the report is of a backup or a restore.
	 */
	BACKUP, RESTORE
}

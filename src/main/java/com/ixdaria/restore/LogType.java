package com.ixdaria.restore;

/**
 * The log a job's report records belong to.
 */
public enum LogType
{
	/**
	 * Picks which log a report record goes to.
	 */
	BACKUP, RESTORE
}

package com.ixdaria.restore;

/**
 * The log of a backup run, as the storage's recycle bin writes to it.
 */
public interface BackupRunContext
{
	void logInfo(String message);

	void logDetail(String message);

	/**
	 * Takes a whole entry for the run's report, unlike the two plain-text calls.
	 */
	void addLogEntry(LogEntry entry);
}

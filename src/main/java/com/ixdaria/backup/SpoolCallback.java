package com.ixdaria.backup;

/**
 * Told by a spool command when its spool job has run: the set ID and whether the job succeeded.
 */
public interface SpoolCallback
{
	/**
	 * successful is false when the set's spool job did not succeed.
	 */
	void spoolFinished(String backupSetId, boolean successful);
}

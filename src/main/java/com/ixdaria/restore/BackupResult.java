package com.ixdaria.restore;

/**
 * How a backup command ended: its state (COMPLETED, COMPLETED_WITH_WARNING when a source was
 * skipped or an error logged) and whether it succeeded.
 */
public class BackupResult
{
	/**
	 * Stays PENDING, with success false, until the command sets an end state.
	 */
	public TaskState state = TaskState.PENDING;

	public boolean success;
}

package com.ixdaria.cloudbacko.core.action;

/**
 * Receives the messages of a backup command: information, and errors of the job.
 */
public interface BackupCallback
{
	void onInfo(String message);

	/**
	 * For errors of the job; all other messages go to onInfo.
	 */
	void onError(String message);
}

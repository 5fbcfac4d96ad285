package com.ixdaria.cloudbacko.core.action;

/**
 * Told what a backup action does: each message it logs and each file it stores.
 */
public interface BackupEventListener
{
	/**
	 * Called once for each message the action logs.
	 */
	void onMessage(String message);
}

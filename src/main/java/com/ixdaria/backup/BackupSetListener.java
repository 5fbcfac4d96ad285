package com.ixdaria.backup;

/**
 * Told how a backup command of a backup set goes: its messages and its end.
 */
public interface BackupSetListener
{
	/**
	 * Each call names its set, so one listener can follow several sets.
	 */
	void onInfo(String backupSetId, String message);

	void onError(String backupSetId, String message);

	void onCompleted(String backupSetId, boolean successful);
}

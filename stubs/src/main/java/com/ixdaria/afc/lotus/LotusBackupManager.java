package com.ixdaria.afc.lotus;

/**
 * Stand-in for the Lotus Domino/Notes backup library (a native library, not present here): no
 * Lotus data path takes batch (transaction-log) backups, so the callers take their other paths.
 */
public class LotusBackupManager
{
	public static boolean isBatchSupported(String targetPath)
	{
		return false;
	}
}

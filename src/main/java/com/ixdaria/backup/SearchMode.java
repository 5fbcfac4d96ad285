package com.ixdaria.backup;

/**
 * Which restorable version findBackupFile looks for: FIRST the last full copy, LAST the last full
 * copy or an incremental version with its delta.
 */
public enum SearchMode
{
	/**
	 * LAST may give a version that needs its delta applied; FIRST never does.
	 */
	FIRST, LAST
}

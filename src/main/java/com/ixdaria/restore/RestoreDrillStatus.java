package com.ixdaria.restore;

/**
 * Result of the restore drill (trial restore) recorded for a chunk; read from the index as the
 * ordinal (see RestoreDrillConstants.DRILL_STATUSES).
 */
public enum RestoreDrillStatus
{
	UNKNOWN;

	/**
	 * Whether the restore drill found the data at fault (any result but none or unknown).
	 */
	public static boolean isProblem(RestoreDrillStatus status)
	{
		// Null and UNKNOWN are not problems; every other constant counts as one.
		return status != null && status != UNKNOWN;
	}
}

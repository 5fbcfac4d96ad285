package com.ixdaria.restore;

/**
 * Result of the restore drill (trial restore) recorded for a chunk; read from the index as the
 * ordinal (see RestoreDrillConstants.DRILL_STATUSES).
 */
public enum RestoreDrillStatus
{
	UNKNOWN
}

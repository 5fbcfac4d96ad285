package com.ixdaria.restore;

/**
 * The restore drill values by the number the index stores for them.
 */
public interface RestoreDrillConstants
{
	/**
	 * Indexed by the stored number. values() follows declaration order, so reordering the
	 * constants changes what stored numbers mean.
	 */
	RestoreDrillStatus[] DRILL_STATUSES = RestoreDrillStatus.values();

	RestoreDrillStatusReason[] DRILL_STATUS_REASONS = RestoreDrillStatusReason.values();
}

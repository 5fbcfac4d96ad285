package com.ixdaria.restore;

/**
 * A storage manager that can keep a copy of its destination in step (cloud sync); isSyncEnabled
 * tells whether that is switched on.
 */
public interface SyncableCloudManager
{
	/**
	 * True when the manager keeps its destination's copy in step.
	 */
	boolean isSyncEnabled();
}

package com.ixdaria.event;

import com.ixdaria.obx.cxp.cloud.AbstractDestination;
import com.ixdaria.obx.cxp.cloud.BackupSet;

/**
 * Removes the backup data that the backup set's retention settings no longer keep.
 */
public interface RetentionPolicy
{
	/**
	 * A failure of the run is reported by throwing RetentionException; messages go to the given
	 * LogListener.
	 */
	void apply(BackupServer server, BackupSet backupSet, AbstractDestination destination, boolean destinationAccessible, Object snapshot, LogListener log, boolean removeFiles, BackupTask task, BackupFilter filter) throws RetentionException;
}

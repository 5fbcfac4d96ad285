package com.ixdaria.event;

import com.ixdaria.obx.cxp.cloud.AbstractDestination;

/**
 * The file filter of a backup set, shared by the jobs of its destinations.
 */
public interface BackupFilter
{
	/**
	 * prepare takes a destination; clear takes only the event source.
	 */
	void prepare(AbstractDestination destination, BackupSetEventSource eventSource);

	void clear(BackupSetEventSource eventSource);
}

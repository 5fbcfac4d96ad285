package com.ixdaria.obx.core.backup.file;

import com.ixdaria.outlook.CloudPath;

/**
 * Hears of each item a backup task finished: backed up (ok) or failed.
 */
public interface TaskListener
{
	/**
	 * ok is false for an item that failed; the item is named by its cloud path.
	 */
	void report(CloudPath item, boolean ok);
}

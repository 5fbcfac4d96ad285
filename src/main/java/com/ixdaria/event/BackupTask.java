package com.ixdaria.event;

import com.ixdaria.afc.util.Cancellable;
import com.ixdaria.obx.cxp.cloud.BackupSet;

/**
 * The backup of one backup set to one destination, as the server created it for a job; running
 * it backs up the files.
 */
public interface BackupTask extends Cancellable, Runnable
{
	/**
	 * BackupTask extends Runnable, which is what lets BackupJob.runTask run it.
	 */
	BackupSet getBackupSet();

	ReportLog getReportLog();

	FilterList getFilterList();

	Object getFilterOptions(FilterItem item);

	TaskOptions getSettings();

	/** The source of the task's events; the job adds its {@link AbstractEventListener} to it. */
	AbstractEvent getEventDispatcher();
}

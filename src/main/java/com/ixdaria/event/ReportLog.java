package com.ixdaria.event;

/**
 * The report of a backup task.
 */
public interface ReportLog
{
	/**
	 * The locale arrives as a string here, and runDirectEnabled matches the TaskOptions flag of
	 * that name.
	 */
	void init(String locale, String productName, String productVersion, String backupSetId, String backupSetName, String backupSetType, String applicationVersion, boolean runDirectEnabled, boolean openDirectEnabled);
}

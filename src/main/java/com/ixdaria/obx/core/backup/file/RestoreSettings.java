package com.ixdaria.obx.core.backup.file;

/**
 * Restore settings given as system properties.
 */
public class RestoreSettings
{
	/** The number of restore threads; null or not a number leaves the restore's own default. */
	public static final String RESTORE_THREAD_COUNT = System.getProperty("com.ixdaria.obx.core.backup.file.RestoreSettings.threadCount");
}

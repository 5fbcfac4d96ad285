package com.ixdaria.event;

import com.ixdaria.obx.core.backup.file.BackupException;
import com.ixdaria.obx.cxp.cloud.AbstractDestination;
import com.ixdaria.obx.cxp.cloud.BackupSet;
import com.ixdaria.obx.cxp.cloud.User;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * The backup server as a backup job sees it: the checks before a start, the user's profile, the
 * backup session and storage settings, the backup task for a destination, the retention policy
 * and the activity log. The client's connection to the server (or its standalone setup)
 * implements it.
 */
public interface BackupServer
{
	/** Standalone: no backup server; the client works on its own settings. */
	boolean isStandalone();

	boolean isServerConnected();

	boolean initialize(BackupSetEventSource eventSource);

	User getUser();

	String getLanguage();

	ProductInfo getProductInfo();

	ActivityLog getActivityLog();

	/**
	 * Both checks report a failure by throwing; they return nothing.
	 */
	void checkBackupSource(BackupSet backupSet) throws Exception;

	void checkClientAccess(BackupSet backupSet) throws Exception;

	void uploadEncryptionKey(BackupSet backupSet, BackupSetEventSource eventSource);

	boolean isCdpEnabled(BackupSet backupSet);

	/**
	 * Keyed by the backup set id rather than the BackupSet.
	 */
	File getCdpFolder(String backupSetId);

	/**
	 * Unlike requestStorageSettings, this takes a session token.
	 */
	void requestBackupSession(BackupSet backupSet, String destinationId, BackupSetEventSource eventSource, String locale, TaskOptions options, String tempFolder, BackupJob job, String sessionToken) throws BackupException, SessionException, JobException, ProcessException, StorageException, QuotaException, ConfigException;

	void requestStorageSettings(BackupSet backupSet, String destinationId, BackupSetEventSource eventSource, String locale, TaskOptions options, String tempFolder, BackupJob job) throws BackupException, SessionException, JobException, ProcessException, StorageException, QuotaException, ConfigException;

	Object getDestinationContext(String destinationId);

	/**
	 * Returns the task without running it; running it, as BackupJob.runTask does, backs up the
	 * files.
	 */
	BackupTask createBackupTask(BackupTask parent, String offlineTarget, BackupSet backupSet, AbstractDestination destination, String locale, String source, BackupSetEventSource eventSource, Object destinationContext, TaskOptions options, String tempFolder, BackupMode mode, boolean createIndex, boolean offline, boolean seed, boolean verify) throws JobException, ProcessException, StorageException, QuotaException, ConfigException;

	void saveDestinationSettings(String backupSetId) throws IOException;

	void checkDataMigration(BackupSet backupSet, AbstractDestination destination, boolean wait) throws Exception;

	/**
	 * Answers by a boolean rather than by throwing like the two checks above.
	 */
	boolean isAccessible(BackupSet backupSet);

	RetentionPolicy createRetentionPolicy();

	/**
	 * filterValues is a raw List, so its element type is not checked here.
	 */
	BackupFilter buildFilter(BackupSet backupSet, List filterValues, String locale) throws AccessException;
}

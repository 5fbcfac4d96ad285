package com.ixdaria.exchange;

import com.ixdaria.afc.util.FileUtil;
import com.ixdaria.ani.fsutil.FolderIterator;
import com.ixdaria.cloudbacko.core.profile.BackupSet;
import com.ixdaria.cloudbacko.core.profile.UserProfile;
import com.ixdaria.obx.cxp.IConstant;
import com.ixdaria.obx.cxp.cloud.AbstractDestination;
import com.ixdaria.obx.cxp.cloud.LocalDestination;
import com.ixdaria.obx.cxp.cloud.ObsDestination;
import com.ixdaria.obx.cxp.cloud.ServerSettings;

import java.io.File;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Migrates the v6 index of a backup set destination to the current index format.
 *
 * <p>The migration process involves:
 * <ol>
 *   <li>Check if migration is required (destination type, v6 index flag, cluster lock)</li>
 *   <li>Download v6 index</li>
 *   <li>Write the v6 index entries to the current index</li>
 *   <li>For multi-host backup sets, reset the index file timestamps</li>
 *   <li>Delete v6 index</li>
 *   <li>Mark migration complete on CBS</li>
 * </ol>
 *
 * @see MigrationException
 * @see BackupListener
 */
public class MigrateV6Index
{
	private PlatformUtil session;
	private BackupSet backupSet;
	private String destinationName;
	private String userId;
	private BackupListener progressReporter;
	private BackupLogger indexSettings;
	private ProgressInfo indexContext;
	private V6IndexReader indexMigrator;
	private String indexPath;
	private RuntimeSettings indexSource;
	private boolean multiHost;
	private IndexPathRewriter pathRewriter;

	/**
	 * Creates a new MigrateV6Index instance.
	 *
	 * @param session Platform utility for destination access
	 * @param backupSet The backup set being migrated
	 * @param destinationName Destination name
	 * @param progressReporter Progress reporter
	 * @param userId User ID
	 * @param indexSettings Index settings
	 * @param indexContext Progress context for index operations
	 * @param indexPath Path to index on local disk
	 * @param indexSource Source index for multi-host (can be null for single-host)
	 * @param pathMapper Client path mapper (can be null to disable path rewriting)
	 */
	public MigrateV6Index(PlatformUtil session,
	                       BackupSet backupSet,
	                       String destinationName,
	                       BackupListener progressReporter,
	                       String userId,
	                       BackupLogger indexSettings,
	                       ProgressInfo indexContext,
	                       String indexPath,
	                       RuntimeSettings indexSource,
	                       ClientPathMapper pathMapper)
	{
		this.session = session;
		this.backupSet = backupSet;
		this.destinationName = destinationName;
		this.progressReporter = progressReporter;
		this.userId = userId;
		this.indexSettings = indexSettings;
		this.indexContext = indexContext;
		this.indexPath = indexPath;
		this.indexSource = indexSource;
		// Read once here, so later steps use the multi-host setting as it was when this instance
		// was built.
		this.multiHost = backupSet.isMultipleHostBackupSet();
		// Path rewriting only works with a PathMapper; any other ClientPathMapper, or null, leaves
		// pathRewriter null and index paths are copied unchanged.
		this.pathRewriter = (pathMapper instanceof PathMapper) ? new IndexPathRewriter(session, backupSet, destinationName, (PathMapper) pathMapper) : null;
	}

	/**
	 * Main entry point for migration.
	 *
	 * <p>Checks if migration is required and performs it if needed.
	 *
	 * @throws MigrationException if migration fails
	 */
	public void migrate() throws MigrationException
	{
		// Returns quietly when the destination is not local or OBS, has no pending v6 index, or
		// the cluster lock reports another host already migrated it.
		if (!isMigrationRequired())
		{
			return;
		}

		try
		{
			downloadV6Index();
			migrateIndex();
			migrateMultiHostIndices();
			deleteV6Index();
			markMigrated();
		}
		catch (MigrationException e)
		{
			// On failure, delete the v6 index and the migrated index files, then rethrow
			try
			{
				deleteV6Index();
			}
			catch (MigrationException de)
			{
				e.addSuppressed(de);
			}
			// Only MigrationException is caught; any other exception leaves the partly written
			// index on disk.
			String sBackupIndexPath = CloudBackup.getRelativeIndexPath(backupSet, backupSet.getDestination(destinationName));
			FileUtil.deleteAll(new File(sBackupIndexPath));
			throw e;
		}

		// Reached only when every step succeeded, because the catch block always rethrows.
		onMigrationComplete();
	}

	/**
	 * Checks if migration is required.
	 *
	 * @return true if migration should be performed
	 * @throws MigrationException if check fails
	 */
	private boolean isMigrationRequired() throws MigrationException
	{
		try
		{
			// First check: Does this destination need v6 index migration?
			AbstractDestination destination = backupSet.getDestination(destinationName);
			// Only OBS and local destinations keep a v6 index; every other destination type
			// returns false.
			boolean cloud = (destination instanceof ObsDestination
					|| destination instanceof LocalDestination);
			if (!cloud)
				return false;

			if (!destination.isV6Index2Migrate())
				return false;

			// Multi-host must check CBS cluster lock
			if (!multiHost)
				return true;

			// Multi-host sets share one destination, so a CBS cluster lock makes sure only one
			// host runs the migration.
			String sBackupSetID = backupSet.getID();
			SecureRandom random = new SecureRandom();

			// Destination of the backup set in the UserProfile object
			AbstractDestination pd = findDestination(session, sBackupSetID, destinationName);

			// With no profile copy of the destination there is no lock to take, so this host
			// migrates.
			if (pd == null)
			{

				return true;
			}

			String sClusterLock;
			while (true)
			{
				// Sets this host as lock owner before each request, so CBS sees the same owner on
				// every retry.
				pd.setV6ClusterMigrateLock(AppConfig.getClusterLockOwner());
				sClusterLock = ClusterLockClient.update(session, sBackupSetID, destinationName, false).get("clusterLock").asText();
				// Keeps polling while CBS answers Wait; any other answer ends the loop.
				if (!IConstant.ClusterLock.Wait.name().equals(sClusterLock))
				{
					break;
				}

				// Waits 30 to 59 seconds; the random extra spreads out hosts that started together
				// so they do not poll in step.
				int iSleep = 30; // seconds
				iSleep += random.nextInt(30); // up to extra 30 seconds
				Thread.currentThread().sleep(iSleep * 1000);
			}

			// Another host finished the migration, so the profile flag and lock are cleared and
			// this host skips the work.
			if (IConstant.ClusterLock.Migrated.name().equals(sClusterLock))
			{
				pd.setV6Index2Migrate(false);
				pd.setV6ClusterMigrateLock("");

				return false;
			}

			return true;

		}
		catch (Throwable t)
		{
			throw new MigrationException("[MigrateV6Index.isMigrationRequired] Failed to find whether v6 index required migration", t);
		}
	}

	/**
	 * Downloads v6 index.
	 *
	 * @throws MigrationException if download fails
	 */
	private void downloadV6Index() throws MigrationException
	{
		String sMessage = MessageBundle.instance
				.getMessage("BS_GENERAL_MSG_WITH_SYMBOL", MessageBundle.instance.getMessage("BS_START_DOWNLOAD_REMOTE_FILES"));
		try
		{
			LogEntry2 logEntry = new LogEntry2();
			logEntry.message = sMessage;
			logEntry.detail = "";
			logEntry.type = -1;
			progressReporter.addLogEntry(logEntry);
			progressReporter.showMessage(sMessage);

			AbstractDestination ad = backupSet.getDestination(destinationName);
			// Canonical path makes the index package location absolute and resolves any links
			// before the reader uses it.
			String indexPakcage = new File(indexPath).getCanonicalPath();
			if (ad instanceof ObsDestination)
			{
				indexMigrator = new V6IndexReader(session, backupSet, destinationName,
						indexPakcage, progressReporter, userId, sMessage, indexSettings,
						indexContext);
			}
			else
			{
				// The local top directory gets host and user subfolders, and is written back into
				// the destination so later steps use the same path.
				File localDestPath = localDestPath(session, ad.getTopDir());
				ad.setTopDir(localDestPath.getAbsolutePath());

				indexMigrator = new LocalV6IndexReader(session, backupSet, destinationName,
						indexPakcage, progressReporter, userId, sMessage, indexSettings,
						indexContext, localDestPath);
			}
			// The reader must be prepared before download; every later step uses indexMigrator and
			// needs this method to have succeeded.
			indexMigrator.prepare();

			indexMigrator.download();
		}
		catch (Throwable t)
		{
			throw new MigrationException("[MigrateV6Index.downloadV6Index] Failed to download v6 index", t);
		}
	}

	/**
	 * Migrates v6 index entries to the current index.
	 *
	 * @throws MigrationException if migration fails
	 */
	private void migrateIndex() throws MigrationException
	{
		try
		{
			int iItemCount = 0;
			// 1023 is 2^10 - 1 and is used as a bit mask, so (count & 1023) == 0 holds at counts
			// 0, 1024, 2048, and so on.
			int iCheckCancelCount = 1023;
			IndexSession session = indexMigrator.getIndexSession();
			Iterator itemIterator = indexMigrator.getPrimaryIndex().iterator();
			while (itemIterator.hasNext())
			{
				BackupFile backupFile = (BackupFile) itemIterator.next();
				String sBackupJobText = backupFile.getBackupJobText();
				// Attribute options and filters are cleared and the entry is marked compressed
				// before it is written into the current index.
				backupFile.setAttributeOptions((AttributeOptions) null);
				backupFile.setAttributeFilter((AttributeFilter) null);
				backupFile.setCompressed(true);

				// Replace indexed client path with the mapped path
				if (pathRewriter != null)
				{
					pathRewriter.rewriteIndexPaths(backupFile);
				}

				// Encodes the edn only after any path rewrite, so the stored value matches the
				// final path.
				backupFile.setEdn(FileUtil.encodePath(backupFile.getEdn()));

				// Create directory item if it was not found
				createDirEntry(BackupFile.getParentPath(backupFile.getClientPath()), backupFile.getJobId(), backupFile.getBackupJobText(), session);
				session.putEntry(backupFile, sBackupJobText, backupFile);

				String sClientPath = backupFile.getClientPath();
				String sJobID = backupFile.getJobId();
				String sMessage = IndexMessageBundle.instance.getMessage("MIGRATING_V6_INDEX_FILE_PROGRESS", sJobID, sClientPath, backupFile.getTypeName());
				LogEntry2 logEntry = new LogEntry2();
				logEntry.message = sMessage;
				logEntry.detail = "";
				logEntry.type = -1;
				progressReporter.addLogEntry(logEntry);
				// The last flag is true only for the first 1024 items (counts 0 to 1023).
				progressReporter.showProgress(new ProgressMessage(sMessage, true, iItemCount <= iCheckCancelCount));

				// Commits the first item, then every 1024th, so the uncommitted work stays bounded
				// on large indexes.
				if ((iItemCount++ & iCheckCancelCount) == 0) // commit at every 1024 items
				{
					session.commit();
				}
			}

			// iItemCount is not reset, so the commit rhythm carries on from the primary index.
			itemIterator = indexMigrator.getSecondaryIndex().iterator();
			while (itemIterator.hasNext())
			{
				BackupFile backupFile = (BackupFile) itemIterator.next();
				String sBackupJobText = backupFile.getBackupJobText();
				backupFile.setAttributeOptions((AttributeOptions) null);
				backupFile.setAttributeFilter((AttributeFilter) null);
				backupFile.setCompressed(true);

				// Replace indexed client path with the mapped path
				if (pathRewriter != null)
				{
					pathRewriter.rewriteIndexPaths(backupFile);
				}

				backupFile.setEdn(FileUtil.encodePath(backupFile.getEdn()));

				createDirEntry(BackupFile.getParentPath(backupFile.getClientPath()), backupFile.getJobId(), backupFile.getBackupJobText(), session);
				session.putEntry(backupFile, sBackupJobText, backupFile);

				String sClientPath = backupFile.getClientPath();
				String sJobID = backupFile.getJobId();
				String sMessage = IndexMessageBundle.instance.getMessage("MIGRATING_V6_INDEX_FILE_PROGRESS", sJobID, sClientPath, backupFile.getTypeName());
				LogEntry2 logEntry = new LogEntry2();
				logEntry.message = sMessage;
				logEntry.detail = "";
				logEntry.type = -1;
				progressReporter.addLogEntry(logEntry);
				progressReporter.showProgress(new ProgressMessage(sMessage, true, iItemCount <= iCheckCancelCount));

				if ((iItemCount++ & iCheckCancelCount) == 0) // commit at every 1024 items
				{
					session.commit();
				}
			}

			// The final commit saves the items left after the last 1024 boundary, including when
			// both indexes are empty.
			session.commit();
		}
		catch (Throwable t)
		{
			throw new MigrationException("[MigrateV6Index.migrateIndex] Failed to migrate v6 index", t);
		}
	}

	/**
	 * Creates directory entry in index if it was not found, including its missing parents.
	 *
	 * @param sDirClientPath The directory client path
	 * @param sJobID The job ID for the index entry
	 * @param backupJobText The backup job text for the index entry
	 * @param session The index session for writing entries
	 * @throws DestinationException2 if unable to create directory entry
	 */
	public void createDirEntry(String sDirClientPath, String sJobID, String backupJobText, IndexSession session) throws DestinationException2
	{
		// A null parent path means the root was passed, which ends the recursion.
		if (sDirClientPath == null) {
			return;
		}

		// An existing directory entry stops the recursion, so ancestors that are already indexed
		// are not written again.
		BackupFile be = session.findEntry(sJobID, sDirClientPath, EntryType.DIR, "");
		if (be != null) {
			return;
		}

		// Recurses first so the top-level ancestors are written before this directory.
		createDirEntry(BackupFile.getParentPath(sDirClientPath), sJobID, backupJobText, session);

		be = new BackupFile(
				null,
				"T",
				"",
				sDirClientPath,
				"0",
				-1L,
				"",
				false,
				"",
				0L,
				0L,
				sJobID,
				-1,
				-1,
				"",
				"",
				"",
				"",
				"",
				"0",
				"0",
				"",
				"",
				"0",
				"",
				System.currentTimeMillis(),
				0L,
				-1L,
				false,
				-1L,
				FileUtil.encodePath(sDirClientPath));

		// Synthetic directory entries have no link target and are marked complete so they count as
		// finished records.
		be.setFileSystemObjectType((byte) 0);
		be.setFileSystemObjectTargetPath("");
		be.setTargetCanonicalPath("");
		be.setTargetType((byte) 0);
		be.setComplete(true);

		session.putEntry(be, backupJobText, be);
	}

	/**
	 * Migrates multi-host indices.
	 *
	 * <p>For multi-host backup sets, deserializes the named indices and resets the
	 * timestamp of each index file to 0.
	 *
	 * @throws MigrationException if multi-host migration fails
	 */
	private void migrateMultiHostIndices() throws MigrationException
	{
		// If not a multi-host backup set, no migration needed
		if (!multiHost)
			return;

		// Multi-host sets require index names; a null list is a hard failure instead of a silent
		// skip.
		ArrayList<String> alIndex = indexSource.getIndexNames();
		if (alIndex == null)
		{
			String message = "[MigrateV6Index.migrateMultiHostIndices] No index names can be found for " + indexSource.getClass().getName();
			throw new MigrationException(message);
		}

		IndexSession indexSession;
		try
		{
			indexSession = indexMigrator.getIndexSession();
			indexSession.setIndexNames(alIndex);
			indexSession.deserialize();
		}
		catch (Throwable t)
		{
			throw new MigrationException("[MigrateV6Index.migrateMultiHostIndices] Failed to deserialize v6 index", t);
		}

		// Resets every file's timestamp to 0 without going into subfolders.
		File sessionIndexPath = indexSession.getIndexDir();
		FolderIterator fi = FolderIterator.getInstance(sessionIndexPath.getAbsolutePath());
		while (fi.hasNext())
		{
			String sIndexFile = (String) fi.next();
			File f = new File(sessionIndexPath, sIndexFile);

			if (!f.isDirectory())
			{
				// setLastModified returns false on failure; that fails the whole migration and
				// causes a rollback in migrate().
				if (!f.setLastModified(0))
				{
					String message = "[MigrateV6Index.migrateMultiHostIndices] Failed to update '" + f.getPath() + "' timestamp to 0";
					throw new MigrationException(message);
				}
			}
		}
	}

	/**
	 * Deletes the v6 index.
	 *
	 * @throws MigrationException if deletion fails
	 */
	private void deleteV6Index() throws MigrationException
	{
		try
		{
			indexMigrator.delete();
			// Closed right after delete; the same call runs again in the rollback path of
			// migrate().
			indexMigrator.closeSession(true, true, false);
		}
		catch (Throwable t)
		{
			throw new MigrationException("[MigrateV6Index.deleteV6Index] Failed to delete v6 index", t);
		}
	}

	/**
	 * Marks migration complete on CBS.
	 *
	 * @throws MigrationException if marking fails
	 */
	private void markMigrated() throws MigrationException
	{
		try
		{
			String sBackupSetID = backupSet.getID();
			AbstractDestination pd = findDestination(session, sBackupSetID, destinationName);
			// Clears the profile flags only when the profile holds this destination; the CBS
			// update below always runs.
			if (pd != null)
			{
				pd.setV6Index2Migrate(false);
				pd.setV6ClusterMigrateLock("");
			}

			String sMessage = IndexMessageBundle.instance.getMessage("MARKING_V6_INDEX_MIGRATED");
			LogEntry2 logEntry = new LogEntry2();
			logEntry.message = sMessage;
			logEntry.detail = "";
			logEntry.type = -1;
			progressReporter.addLogEntry(logEntry);
			progressReporter.showMessage(sMessage);

			AbstractDestination backupSetDest = backupSet.getDestination(destinationName);
			// For local destinations the rewritten top directory is copied to the profile, and CBS
			// is told to clear its top directory.
			if (backupSetDest instanceof LocalDestination)
			{
				if (pd != null)
					pd.setTopDir(backupSetDest.getTopDir());

				updateClusterLock(session, sBackupSetID, destinationName, true);
			}
			else
			{
				updateClusterLock(session, sBackupSetID, destinationName, false);
			}
		}
		catch (Throwable t)
		{
			throw new MigrationException("[MigrateV6Index.markMigrated] Failed to mark v6 index as migrated on CBS", t);
		}
	}

	/**
	 * Called after a successful migration. Does nothing.
	 */
	private void onMigrationComplete()
	{
	}

	/**
	 * Finds the destination from user profile.
	 */
	protected AbstractDestination findDestination(PlatformUtil session, String backupSetID, String destinationName)
	{
		// Any null along session, profile or backup set gives null instead of throwing.
		UserProfile up = session != null ? session.getUserProfile() : null;
		BackupSet backupSet = up != null ? up.getBackupSet(backupSetID) : null;
		return backupSet != null ? backupSet.getDestination(destinationName) : null;
	}

	/**
	 * Gets the local destination path after migration.
	 */
	protected File localDestPath(PlatformUtil session, String topDir)
	{
		// With no session the top directory is used unchanged.
		if (session == null)
			return new File(topDir);

		UserProfile up = session.getUserProfile();
		if (up == null)
			throw new RuntimeException("[MigrateV6Index.getLocalDestPathAfterMigrate] User profile cannot be NULL.");

		ServerSettings ss = up.getServerSettings();
		if (ss == null)
			throw new RuntimeException("[MigrateV6Index.getLocalDestPathAfterMigrate] Server settings cannot be NULL.");

		String host = ss.getHost();
		String userId = up.getFullName();
		// Uses the login name when the full name is empty.
		if (userId == null || "".equals(userId))
			userId = up.getName();

		// Example: topDir "/bk", host "h1", user "u1" gives "/bk/h1/u1" on systems that use '/' as
		// the separator.
		return new File(topDir, host + File.separatorChar + userId);
	}

	/**
	 * Updates the cluster lock status on CBS.
	 */
	protected void updateClusterLock(PlatformUtil session, String backupSetID, String destinationName, boolean clearTopDir)
	{
		ClusterLockClient.update(session, backupSetID, destinationName, clearTopDir);
	}
}

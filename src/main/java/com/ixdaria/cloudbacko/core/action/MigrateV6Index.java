/*
 * Migrates a backup set's v6 file index into the target index for one Cloud or File destination.
 * migrate first asks isMigrationRequired, which for multi-host sets negotiates a cluster lock
 * through MigrationSync. It then downloads and loads the v6 index, copies its retention and
 * current entries into the target index with optional path remapping, and for multi-host sets
 * reloads the target and zeroes retention timestamps. The downloaded v6 copy is deleted whether
 * the run succeeds or fails, and a failure also removes the migrated index folder. markMigrated is
 * a separate entry point that clears the profile's migration flags and syncs the state.
 */
package com.ixdaria.cloudbacko.core.action;

import com.ixdaria.afc.util.FileUtil;
import com.ixdaria.afc.util.RetryTimer;
import com.ixdaria.ani.fsutil.ChildFile;
import com.ixdaria.ani.fsutil.DirectoryIterator;
import com.ixdaria.restore.AppFlags;
import com.ixdaria.restore.BackupFile;
import com.ixdaria.restore.BackupIndex;
import com.ixdaria.restore.BackupRunContext;
import com.ixdaria.restore.DisplayFormat;
import com.ixdaria.restore.DuplicateEntryException;
import com.ixdaria.restore.EntryType;
import com.ixdaria.restore.ExceptionFormatter;
import com.ixdaria.restore.IndexException;
import com.ixdaria.restore.IndexMigration;
import com.ixdaria.restore.IndexSource;
import com.ixdaria.restore.JobContext;
import com.ixdaria.restore.JobSettings;
import com.ixdaria.restore.Key;
import com.ixdaria.restore.LocalV6Index;
import com.ixdaria.restore.LogEntry;
import com.ixdaria.restore.LogMessage;
import com.ixdaria.restore.MessageBundle;
import com.ixdaria.restore.MigrationMessageBundle;
import com.ixdaria.restore.MigrationSync;
import com.ixdaria.restore.ProjectInfo;
import com.ixdaria.restore.RemoteV6Index;
import com.ixdaria.restore.ValueOffset;
import com.ixdaria.cloudbacko.core.profile.BackupSet;
import com.ixdaria.cloudbacko.core.profile.UserProfile;
import com.ixdaria.obx.core.backup.file.BackupFileException;
import com.ixdaria.obx.core.backup.file.DeleteResult;
import com.ixdaria.obx.core.backup.file.IndexPaths;
import com.ixdaria.obx.core.backup.file.PathHandler;
import com.ixdaria.obx.cxp.IConstant;
import com.ixdaria.obx.cxp.cloud.AbstractDestination;
import com.ixdaria.obx.cxp.cloud.LocalDestination;
import com.ixdaria.obx.cxp.cloud.MigrationFlag;
import com.ixdaria.obx.cxp.cloud.ObsDestination;
import com.ixdaria.obx.cxp.cloud.ServerSettings;

import java.io.File;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Iterator;

public class MigrateV6Index implements IndexMigration
{
	/**
	 * Read once at class load. It is true only when the MigrateV6Index debug system property
	 * equals "true", ignoring case, and it enables per-entry logging and stack traces.
	 */
	public final static boolean DEBUG = "true".equalsIgnoreCase(System.getProperty("com.ixdaria.cloudbacko.core.action.MigrateV6Index.debug"));

	private ProjectInfo projectInfo;
	private BackupSet backupSet;
	private String destinationName;
	private BackupRunContext progressListener;
	private String backupJob;
	private String indexDir;
	private JobSettings settings;
	private JobContext context;
	private String indexPath;
    private IndexSource indexSource;
	/**
	 * Assigned by downloadV6Index and read by migrateIndex, migrateMultiHostIndices and
	 * deleteV6Index, so those steps depend on a download having run.
	 */
	private RemoteV6Index v6Index;

	private MigrationPathRemapper pathRemapper;
	private boolean multiHostBackupSet;

	/**
	 * Becomes true only after the download, entry migration and multi-host steps all return
	 * without an exception; isMigrated reports it.
	 */
	private boolean migrated = false;

    public MigrateV6Index(ProjectInfo projectInfo, BackupSet backupSet, String destinationName,
                          BackupRunContext progressListener, String backupJob,
                          String indexDir, JobSettings settings, JobContext context,
                          String indexPath, IndexSource indexSource, PathHandler pathMapper)
    {
        this.projectInfo = projectInfo;
        this.backupSet = backupSet;
        this.destinationName = destinationName;
        this.progressListener = progressListener;
        this.backupJob = backupJob;
        this.indexDir = indexDir;
        this.settings = settings;
        this.context = context;
        this.indexPath = indexPath;
        this.indexSource = indexSource;

        multiHostBackupSet = backupSet.isMultipleHostBackupSet();
        // Remapping is active only when the supplied PathHandler is also a PathMapper. Otherwise
        // every entry keeps its path.
        pathRemapper = pathMapper instanceof PathMapper ? new MigrationPathRemapper(projectInfo, backupSet, destinationName, (PathMapper)pathMapper) : null;
    }

	public void migrate(boolean isBackup) throws BackupFileException
	{
		if(!isMigrationRequired())
		{
			return;
		}

		// The order matters: migrateIndex and migrateMultiHostIndices read the index that
		// downloadV6Index loads, and the v6 copy is removed only after the flag is set.
		try
		{
            downloadV6Index(isBackup);
            migrateIndex();
            migrateMultiHostIndices();

		    // set flag
		    migrated = true;

		    // clean up
            deleteV6Index(false);
		}
		catch(BackupFileException e)
		{
			// Cleans up both sides on a best-effort basis. A failed v6 delete is only logged, the
			// migrated index folder for this destination is removed, and the original exception is
			// rethrown.
			logError("Failed to migrate v6 index. Reason = " + e.getMessage(), progressListener, null);
		    try
		    {
		        deleteV6Index(false);
		    }
		    catch(BackupFileException de)
		    {
		        logError("Failed to delete v6 index. Reason = " + de.getMessage(), progressListener, null);
		    }
		    // delete the migrated index folder
			AbstractDestination dest = backupSet.getDestination(destinationName);
			String migratedIndexPath = IndexPaths.getMigratedIndexPath(backupSet, dest);
			FileUtil.delete(new File(migratedIndexPath));
			throw e;
		}
	}

	@Override
	public boolean isMigrated()
	{
		return migrated;
	}

	/**
	 * Returns false for destinations other than Obs or Local, for a v7 index, or when no v6 index
	 * is flagged for migration. A single-host set then returns true, while a multi-host set
	 * consults the shared cluster lock. Any error, including an interruption while waiting, is
	 * wrapped in BackupFileException.
	 */
	private boolean isMigrationRequired() throws BackupFileException
	{
		try
		{
			AbstractDestination dest = backupSet.getDestination(destinationName);

			// no migration, if not Cloud/File destination
			boolean isSupportedDest = (dest instanceof ObsDestination || dest instanceof LocalDestination);
			if(!isSupportedDest)
			{
				return false;
			}

            MigrationFlag successFlg = MigrationFlag.SUCCESS;
            // already v7 index
            if( indexSource.isV7Index(dest) && !dest.getMigrationFlags().equals(successFlg))
            {
                // A v7 index whose flag is not yet SUCCESS only needs the flag recorded, on this
                // destination and on the profile copy, and the backup set is synced. A v7 index
                // already marked SUCCESS falls through to the v6 flag check below.
                String backupSetID = backupSet.getID();
                AbstractDestination migratedDest = findDestination(projectInfo, backupSetID, destinationName);

                dest.setMigrationFlags(successFlg);
                // findDestination can return null, so the profile copy is updated only when found.
                if(migratedDest != null)
                {
                    migratedDest.setMigrationFlags(successFlg);
                }

                // update backup set
                MigrationSync.updateBackupSet(projectInfo, backupSetID, destinationName);

                return false;
            }

			// nothing to migrate
			if( !dest.isV6Index2Migrate() )
			{
			    return false;
			}
			if( !multiHostBackupSet )
			{
			    return true;
			}

			// check migration status - for multi-host backup set
            String lock = "";
            String backupSetID = backupSet.getID();
            SecureRandom random = new SecureRandom();
            AbstractDestination migratedDest = findDestination( projectInfo, backupSetID, destinationName);
            // With no profile copy of the destination there is nothing to write the lock to, so
            // this node migrates unconditionally.
            if( migratedDest == null )
            {
            	return true;
            }

            // Each pass claims the lock with this node's ID, syncs, and reads the clusterLock
            // field. While it reads Wait, the thread sleeps 30 + nextInt(30) seconds, that is 30
            // to 59 seconds, and then claims again; any other value ends the loop.
            while(true)
            {
	            migratedDest.setV6ClusterMigrateLock( AppFlags.getNodeId() );

	            lock = MigrationSync.syncMigrationState(projectInfo, backupSetID, destinationName, false).get("clusterLock").asText();

	            if( !IConstant.ClusterLock.Wait.name().equals(lock) )
	            { // if not waiting for lock, break loop
	                break;
	            }
	            // wait before checking the lock again
	            Thread.currentThread().sleep((30 + random.nextInt( 30 )) * 1000);
            }

            // already migrated, no need to migrate
            if(IConstant.ClusterLock.Migrated.name().equals(lock))
            {
                // clear flag
            	migratedDest.setV6Index2Migrate(false);
            	migratedDest.setV6ClusterMigrateLock( "" );
            	// Another node reported Migrated, so this node clears the pending flag and the
            	// lock on the profile copy and skips migration.
            	return false;
            }

		}
		catch(Throwable t)
		{
			throw new BackupFileException("[MigrateV6Index.isMigrationRequired] Failed to find whether v6 index required migration", t);
		}

		return true;
	}

	/**
	 * Downloads and loads the v6 index, retrying until the RetryTimer reports exhaustion. Obs
	 * destinations use RemoteV6Index, which fetches only index and stamp files for a backup and
	 * everything otherwise. Local destinations use LocalV6Index, rooted at the per-user subfolder.
	 * Between attempts the partial v6 copy and the migrated index folder are deleted so the next
	 * attempt starts empty, and an interrupted wait is ignored.
	 */
	private void downloadV6Index(boolean isBackup) throws BackupFileException
	{
		String msg = MessageBundle.INSTANCE.getMessage("BS_GENERAL_MSG_WITH_SYMBOL", MessageBundle.INSTANCE.getMessage("BS_START_DOWNLOAD_REMOTE_FILES"));
		RetryTimer _continue = new RetryTimer(RetryTimer.DEFAULT_POLICY, 2, 10, 600000L);
		while(true)
		{
			try
			{
				logProgress(msg, progressListener, null, true, false);

				AbstractDestination dest = backupSet.getDestination(destinationName);
		    	String osIndexPath = new File(indexPath).getCanonicalPath();
		    	if(dest instanceof ObsDestination)
		    	{
		    		v6Index = new RemoteV6Index(projectInfo, backupSet, destinationName, osIndexPath, progressListener, backupJob, indexDir, msg, settings, context);

		    		if(isBackup)
                    {
                        v6Index.downloadIndexFiles();
                        v6Index.downloadStampFiles();
                    }
                    else
                    {
                        v6Index.download();
                    }
		    	}
		    	else
		    	{
		    		// The destination's top directory is rewritten to the per-user path.
		    		// getLocalDestPath returns a path that already ends in host/name unchanged, so
		    		// a retry does not append it twice: with host h and profile u, /bk becomes
		    		// /bk/h/u and then stays /bk/h/u.
		    		File fTmpDir = getLocalDestPath(projectInfo, dest.getTopDir());
				    dest.setTopDir(fTmpDir.getAbsolutePath());

					v6Index = new LocalV6Index(projectInfo, backupSet, destinationName, osIndexPath, progressListener, backupJob, indexDir, msg, settings, context, fTmpDir);
					v6Index.download();
			    }

				v6Index.load();
				break;
			}
			catch(Throwable e)
			{
		        if( _continue.isExhausted() )
		        {
		    		throw new BackupFileException("[MigrateV6Index.downloadV6Index] Failed to download v6 index after retried 10 times.", e);
		        }
		        // clean up the downloaded v6 index
				deleteV6Index(false);
				// delete the migrated index folder
				AbstractDestination dest = backupSet.getDestination(destinationName);
				String migratedIndexPath = IndexPaths.getMigratedIndexPath(backupSet, dest);
				FileUtil.delete(new File(migratedIndexPath));
		        logInfo("[MigrateV6Index.downloadV6Index] Failed to download v6 index. Reason = " + e.getMessage() + ", retry after " + (_continue.getDelay() / 1000L) + " seconds (# of retry: " + (_continue.getRetryCount() + 1) + "/" + 10 + ")", progressListener, null);
		        try
		        {
					_continue.waitForRetry(this);
				}
		        catch (InterruptedException ie) { }
			}
		}
	}

	/**
	 * Copies the v6 entries into the target index, retention history first and current files
	 * second, with one counter shared across both loops. Each entry is detached from its v6 key
	 * and value offset, marked migrated, optionally remapped, and given a path key. It is then
	 * added under its v6 sub key once its parent directories exist. Counts and sizes go to a
	 * per-job IndexMigrationLogger, any failure is logged there and rethrown as
	 * BackupFileException, and the logger is closed in every case.
	 */
	private void migrateIndex() throws BackupFileException
	{
		IndexMigrationLogger logger = null;
		try
		{
			File fHome = projectInfo.getBackupSetHome(backupSet.getID());
			logger = new IndexMigrationLogger(fHome, backupJob);

			logProgress("Start to migrate v6 backupFile.", progressListener, logger, false, false);

			int count = 0;

			// migrate retention file history
			int iCount = 1023;
			BackupIndex index = v6Index.getTargetIndex();
			Iterator it = v6Index.getRetentionFiles().iterator();
			while(it.hasNext())
			{
				BackupFile bfv6 = (BackupFile)it.next();

                // v6 sub key
            	String v6Key  = bfv6.getSubKey();

                // The sub key was read first because the entry is re-added under it after its key
                // and value offset are cleared here.
                bfv6.setKey((Key) null);
                bfv6.setValueOffset((ValueOffset) null);

                bfv6.setMigrated(true);

                // remap backup source path
                if( pathRemapper != null )
                {

                    // An entry the mapper excludes is skipped entirely: it is not added or
                    // counted, and it does not advance the flush counter.
                    if( !pathRemapper.remapEntry(bfv6) )
                    {
                        if( DEBUG )
                        {
                            logProgress("Exclude path migration of v6 backupFile \"" + bfv6.getPath() + "\"", null, logger, false, false);
                        }
                        continue;
                    }
                }
                bfv6.setPathKey( FileUtil.toPathKey(bfv6.getNativePath()));

				// create the parent folders
				addDirectoryEntry(BackupFile.getParentPath(bfv6.getPath()), bfv6.getParentId(), bfv6.getSubKey(), index);

                if(DEBUG)
                {
                    logProgress("Add to retention: " + bfv6.describe((DisplayFormat) null), null, logger, false, false);
                }

                // add to retention
                try{
	                // A duplicate in the retention pass is logged and skipped without being
	                // counted. The same case in the current pass is not caught and aborts the
	                // whole migration.
	                bfv6.setAction((short) 10042);
	                index.add(bfv6, v6Key, bfv6);
                }
                catch(DuplicateEntryException e)
                {
                	//if the file exists already in new index.
                	logProgress("[MigrateV6Index.migrateIndex] File '" + bfv6.toString() + "' exists already in new index.", progressListener, logger, false, false);
                	continue;
                }

                logger.retentionCount++;
                logger.retentionBytes += bfv6.getSize();

                String msg = MigrationMessageBundle.INSTANCE.getMessage("MIGRATING_V6_INDEX_FILE_PROGRESS", bfv6.getParentId(), bfv6.getPath(), bfv6.getVersion());
                // The last argument is the product-center-only flag. It is true while count is at
                // most 1023, so the first 1024 migrated entries across both passes carry it and
                // later entries do not.
                logProgress(msg, progressListener, logger, true, count <= iCount);

                // Flushes when the count before the increment is a multiple of 1024, that is at
                // the 1st, 1025th and 2049th added entry across both passes.
                if((count++ & 0x003FF) == 0)
                {
                    index.flush();
                }
			}

			// migrate current file history
			it = v6Index.getCurrentFiles().iterator();
			while(it.hasNext())
			{
                // Follows the same steps as the retention pass, except that a duplicate entry
                // propagates out of the method.
                BackupFile bfv6 = (BackupFile) it.next();

                // v6 sub key
                String v6Key = bfv6.getSubKey();

                bfv6.setKey((Key) null);
                bfv6.setValueOffset((ValueOffset) null);

                bfv6.setMigrated(true);

                // remap backup source path
                if( pathRemapper != null )
                {
	                
                    if( !pathRemapper.remapEntry(bfv6) )
					{
						if( DEBUG )
						{
	                    	logProgress("Exclude path migration of v6 backupFile \"" + bfv6.getPath() + "\"", null, logger, false, false);
	                	}
						continue;
					}
                }
                bfv6.setPathKey( FileUtil.toPathKey(bfv6.getNativePath()));
                
                // create the parent folders
                addDirectoryEntry(BackupFile.getParentPath(bfv6.getPath()), bfv6.getParentId(), bfv6.getSubKey(), index);

                if(DEBUG)
                {
                    logProgress("Add to current: " + bfv6.describe((DisplayFormat) null), null, logger, false, false);
                }

                // add to current
                bfv6.setAction((short) 10042);
                index.add(bfv6, v6Key, bfv6);

				logger.currentCount++;
				logger.currentBytes += bfv6.getSize();

                String msg = MigrationMessageBundle.INSTANCE.getMessage("MIGRATING_V6_INDEX_FILE_PROGRESS", bfv6.getParentId(), bfv6.getPath(), bfv6.getVersion());
                logProgress(msg, progressListener, logger, true, count <= iCount);

                if((count++ & 0x003FF) == 0)
                {
                    index.flush();
                }
			}

			// save the index
			if(index.isModified())
            {
                // Saved to the project temp dir only if the migration changed the index, and
                // flushed either way.
                index.save(projectInfo.getTempDir(), false, false);
            }
			index.flush();

			logProgress("End of migrating v6 backupFile.", progressListener, logger, false, false);
			logProgress(logger.getSummary(), progressListener, logger, false, false);
		}
		catch(Throwable e)
		{
			// The error goes only to the job log here. migrate writes its own message to the
			// listener when it catches the rethrown exception.
			if(logger != null)
			{
				logError("Failed to migrate v6 backupFile. Reason=" + ExceptionFormatter.format(e, DEBUG), null, logger);
			}
			throw new BackupFileException("[MigrateV6Index.migrateIndex] Failed to migrate v6 index", e);
		}
		finally
		{
			if(logger != null)
			{
				logger.close();
			}
		}
	}
	
	/**
	 * Ensures every ancestor directory of sSrcPath exists in the index under sDestParentID, adding
	 * missing ones from the outermost inward. Recursion stops at a null parent path or at the
	 * first ancestor already found as a directory. New directory entries carry placeholder
	 * metadata, the current time in two timestamp fields and a path key built from the path. They
	 * are added under sName, which migrateIndex passes as the migrated entry's sub key.
	 */
	public void addDirectoryEntry(String sSrcPath, String sDestParentID, String sName, BackupIndex ydtPool) throws IndexException
	{
		if(sSrcPath == null)
		{
			return;
		}
		
		// the folder exists already
		if(ydtPool.find(sDestParentID, sSrcPath, EntryType.DIR, "") != null)
		{
			return;
		}
		
		// create the parent folders first
		addDirectoryEntry(BackupFile.getParentPath(sSrcPath), sDestParentID, sName, ydtPool);
		
		String sDestPath = sSrcPath;
		long timestamp = System.currentTimeMillis();
		BackupFile newMetaData = new BackupFile(null, "T", "1970-01-01-00-00-00", sDestPath, "0", -1L, "", false, "", 0L,
				0L, sDestParentID, -1, -1, "", "", "", "", "", "0", "0", "", "", "", "", "", "0", "", timestamp,
				timestamp, -1L, false, -1L, FileUtil.toPathKey(sDestPath));
		newMetaData.setType((byte) 0);
		newMetaData.setExtendedInfo("");
		newMetaData.setAccessInfo("");
		newMetaData.setStatus((byte) 0);
		newMetaData.setDirectory(true);
		newMetaData.setAction((short) 10042);
		ydtPool.add(newMetaData, sName, newMetaData);
	}
	
	/**
	 * Runs for multi-host sets only. It reloads the target index with the index names from the
	 * index source, then sets the last-modified time of each non-directory file directly in the
	 * retention directory to 0. A null name list, a load failure or a timestamp update that
	 * returns false raises BackupFileException, and the directory iterator is closed in every
	 * case.
	 */
	private void migrateMultiHostIndices() throws BackupFileException
    {
        if( !multiHostBackupSet )
        {
            return;
        }

        ArrayList<String> indices  = indexSource.getIndexNames();
        if( indices == null )
        {
            String msg = "[MigrateV6Index.migrateMultiHostIndices] No index names can be found for " + indexSource.getClass().getName();
            throw new BackupFileException(msg);
        }

        // deserialize index
        BackupIndex index;
        try
        {
            index = v6Index.getTargetIndex();
            index.setIndexNames(indices);
            index.load(false);
        }
        catch(Throwable t)
        {
            throw new BackupFileException("[MigrateV6Index.migrateMultiHostIndices] Failed to deserialize v6 index", t);
        }

        // reset the timestamps in the retention area to 0
        File fRetDir = index.getRetentionDir();
        DirectoryIterator it = DirectoryIterator.open(fRetDir.getAbsolutePath());
        try
        {
            while( it.hasNext() )
            {
                ChildFile childFile = (ChildFile)it.next();
                String sBSKey = childFile.getName();
    
                // update retention timestamp
                File f = new File(fRetDir, sBSKey);
                if( !FileUtil.isDirectory(f) && !f.setLastModified(0) )
                {
                    String msg = "[MigrateV6Index.migrateMultiHostIndices] Failed to update '" + f.getPath() + "' timestamp to 0";
                    throw new BackupFileException(msg);
                }
            }
        }
        finally
        {
            it.close();
        }
    }

	/**
	 * Closes the v6 copy and then deletes it. A non-null result that reports failure has its error
	 * thrown, and that error or any other is wrapped in BackupFileException; a null result counts
	 * as success.
	 */
	private void deleteV6Index(boolean success) throws BackupFileException
	{
		try
		{
            v6Index.close();
            DeleteResult delResult = v6Index.delete(success, false, false);
            if (delResult != null && !delResult.isSuccess()) {
                throw delResult.getError();
            }
		}
		catch(Throwable t)
		{
			throw new BackupFileException("[MigrateV6Index.deleteV6Index] Failed to delete v6 index", t);
		}
	}

	/**
	 * Clears the pending v6 flag and the cluster lock on the profile copy of the destination, when
	 * one is found, and then syncs the migration state. For a Local destination the profile copy
	 * also takes the top directory that downloadV6Index rewrote to the per-user path. Any failure
	 * is wrapped in BackupFileException.
	 */
	@Override
	public void markMigrated() throws BackupFileException
	{
	    try
		{
	        String bsID = backupSet.getID();
	        AbstractDestination migratedDest = findDestination(projectInfo, bsID, destinationName);
            if(null != migratedDest)
            {
            	migratedDest.setV6Index2Migrate(false);
            	migratedDest.setV6ClusterMigrateLock( "" );
            }

            logProgress(MigrationMessageBundle.INSTANCE.getMessage("MARKING_V6_INDEX_MIGRATED"), progressListener, null, true, true);

            AbstractDestination dest = backupSet.getDestination(destinationName);
	    	if(dest instanceof LocalDestination)
	    	{
	        	if(null != migratedDest)
	        	{
			        migratedDest.setTopDir(dest.getTopDir());
	        	}

	        	updateMigrationState(projectInfo, bsID, destinationName, true);
	    	}
	    	else
	    	{
	    		updateMigrationState(projectInfo, bsID, destinationName, false);
		    }
		}
		catch(Throwable t)
		{
			throw new BackupFileException("[MigrateV6Index.markMigrated] Failed to mark v6 index as migrated on CBS", t);
		}
	}

	/**
	 * Finds the destination in the user profile by backup set ID and destination name.
	 */
	protected AbstractDestination findDestination(ProjectInfo projectInfo, String bsID, String destName)
	{
    	// Returns null when the project, its user profile, the backup set or the named destination
    	// is missing, and callers check for that before updating the profile copy.
    	UserProfile profile = projectInfo != null?projectInfo.getUserProfile():null;
        BackupSet bs =  profile != null?profile.getBackupSet(bsID):null;
        return bs != null?bs.getDestination(destName):null;
	}

	/**
	 * Without a project, returns topDir as is. Otherwise it appends the host, a separator and the
	 * profile's full name (or its name when the full name is null or empty), unless topDir already
	 * ends with that suffix. A missing profile or missing server settings throws RuntimeException.
	 */
	protected File getLocalDestPath(ProjectInfo project, String topDir)
	{
		if(project == null)
		{
			return new File(topDir);
		}
		else
		{
			UserProfile profile = project.getUserProfile();

			if(profile == null)
			{
				throw new RuntimeException("[MigrateV6Index.getLocalDestPathAfterMigrate] User profile cannot be NULL.");
			}
			else
			{
				ServerSettings settings = profile.getServerSettings();
				if(settings == null)
				{
					throw new RuntimeException("[MigrateV6Index.getLocalDestPathAfterMigrate] Server settings cannot be NULL.");
				}
				else
				{
					String host = settings.getHost();
					String name = profile.getFullName();
					if(name == null || "".equals(name))
					{
						name = profile.getName();
					}

					name = host + File.separatorChar + name;
					if(topDir.endsWith(name))
					{
						return new File(topDir);
					}
					else
					{
						File bspath = new File(topDir, name);
						return bspath;
					}
				}
			}
		}
	}

	protected void updateMigrationState(ProjectInfo project, String bsID, String destName, boolean isLocalDest)
	{
		MigrationSync.syncMigrationState(project, bsID, destName, isLocalDest);
	}

    /**
     * Sends the message to the listener's log, and also as a progress entry with progress -1 when
     * showProgress is set. The job log receives it as info, and either sink may be null.
     */
    private void logProgress(String message, BackupRunContext progressListener, IndexMigrationLogger logger, boolean showProgress, boolean productCenterOnly)
    {
        if(progressListener != null)
        {
        	if(showProgress)
        	{
            	LogEntry entry = new LogEntry();
            	entry.message = message;
            	entry.detail = "";
            	entry.progress = -1;
            	progressListener.updateProgress(entry);
        	}
        	
            progressListener.addLog(new LogMessage(message, true, productCenterOnly));
        }

        if(logger != null)
        {
            logger.logInfo(message);
        }
    }

    private void logError(String message, BackupRunContext progressListener, IndexMigrationLogger logger)
    {
        if(progressListener != null)
        {
            progressListener.logError(message);
        }

        if(logger != null)
        {
            logger.logError(message);
        }
    }

    private void logInfo(String message, BackupRunContext progressListener, IndexMigrationLogger logger)
    {
        if(progressListener != null)
        {
            progressListener.logInfo(message);
        }

        if(logger != null)
        {
            logger.logInfo(message);
        }
    }

}

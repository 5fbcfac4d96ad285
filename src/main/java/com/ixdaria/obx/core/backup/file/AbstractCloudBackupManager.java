/*
 * Gives subclasses a shared base for reading one backup set's files from a cloud destination. The
 * constructors check the backup set, resolve the access info and a backup set folder, and then
 * build the CloudManager. Every existence, read, attribute and temp-storage call goes through that
 * manager. Subclasses choose the destination and supply the file lookup and listing.
 * listDataSource drains the recursive listing into a list of paths. disconnect shuts the manager
 * down, so reads must finish before it is called. The restore-set constructor also stores a
 * restore location and restore settings, and it requires the location.
 */
package com.ixdaria.obx.core.backup.file;

import com.ixdaria.restore.AccessInfo;
import com.ixdaria.restore.BackupFileRecord;
import com.ixdaria.restore.BackupLogger;
import com.ixdaria.restore.BandwidthThrottle;
import com.ixdaria.restore.CacheException;
import com.ixdaria.restore.CloudAccessException;
import com.ixdaria.restore.CloudConnector;
import com.ixdaria.restore.CloudException2;
import com.ixdaria.restore.CloudFileElement;
import com.ixdaria.restore.CloudFileInfo;
import com.ixdaria.restore.CloudManager;
import com.ixdaria.restore.CloudRemoteException;
import com.ixdaria.restore.ErrorFormatter;
import com.ixdaria.restore.EventMulticaster;
import com.ixdaria.restore.RestoreOptions;
import com.ixdaria.restore.RestoreSet;
import com.ixdaria.restore.SyncableCloudManager;
import com.ixdaria.restore.TempStorage;
import com.ixdaria.obx.cxp.cloud.AbstractDestination;
import com.ixdaria.obx.cxp.cloud.BackupSet;
import com.ixdaria.obx.cxp.cloud.BandwidthControlSettings;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Base class for browsing and reading backup files stored on a cloud destination.
 */
public abstract class AbstractCloudBackupManager implements BackupManager
{
	/**
	 * Read once at class load: only the property value "true", in any case, turns it on. It
	 * controls the console message in listDataSource.
	 */
	public static final boolean DEBUG = "true".equalsIgnoreCase(System.getProperty("com.ixdaria.obx.core.backup.file.AbstractCloudBackupMgr.debug"));

	protected BackupSet backupSet = null;
	protected CloudManager cloudMgr = null;

	protected RestoreOptions restoreLocation = null;
	protected RestoreSettings restoreSettings = null;

	private static int instanceCount = 0;

	/**
	 * Uses a ready-made CloudManager, so no folder is resolved and createCloudManager is not
	 * called. Both arguments must be non-null.
	 */
	protected AbstractCloudBackupManager(BackupSet bset, CloudManager cloud)
	{
		if (bset == null)
		{
			throw new IllegalArgumentException("[AbstractCloudBackupMgr] bSet cannot be NULL.");
		}
		if (cloud == null)
		{
			throw new IllegalArgumentException("[AbstractCloudBackupMgr] cldmgr cannot be NULL.");
		}

		this.backupSet = bset;
		this.cloudMgr = cloud;
	}

	/**
	 * @param bSet          Backup set to browse from/to (restore from/to)
	 * @param backupSetFolder An explicit backup set folder for browsing, If given null, the default folder defined in backupSet will be used
	 * @throws IOException
	 */
	protected AbstractCloudBackupManager(BackupSet bSet, String backupSetFolder) throws IOException
	{
		// Delegates with read = true and no explicit access info.
		this(bSet, backupSetFolder, true);
	}

	protected AbstractCloudBackupManager(BackupSet bSet, String backupSetFolder, boolean read) throws IOException
	{
		this(bSet, null, backupSetFolder, read);
	}

	protected AbstractCloudBackupManager(BackupSet bSet, AccessInfo auth, String backupSetFolder, boolean read) throws IOException
	{
		if (bSet == null)
		{
			throw new IllegalArgumentException("[AbstractCloudBackupMgr] bSet cannot be NULL.");
		}

		this.backupSet = bSet;

		// getDestination is abstract and is called during construction, so an override runs before
		// the subclass's own field initialisers have run.
		AbstractDestination dest = getDestination(bSet);
		if (dest == null)
		{
			throw new RuntimeException("[AbstractCloudBackupMgr] Source settings is not defined in backup set.");
		}

		// An explicit AccessInfo wins. Otherwise the backup set supplies the access info for the
		// destination returned by getDestination.
		AccessInfo info = auth == null ? bSet.getAccessInfo(dest) : auth;

		// If root dir is not defined, choose the first destination path
		if (backupSetFolder == null || "".equals(backupSetFolder))
		{
			// Starts from the getDestination result, but the first non-null entry of the
			// destination list replaces it. The folder can therefore come from a different
			// destination than the access info.
			AbstractDestination sel = dest;
			List destList = backupSet.getDestinationSettings().getDestinationList();
			if ((destList != null) && (!destList.isEmpty()))
			{
				AbstractDestination dst = (AbstractDestination)destList.get(0);
				if (dst != null)
				{
					sel = dst;
				}
			}

			backupSetFolder = CloudConnector.getBackupSetFolder(bSet, sel, null);
		}

		// Passes the backup set's bandwidth settings and its two login-check flags straight
		// through. This is the only assignment of cloudMgr on this path.
		this.cloudMgr = createCloudManager(info, backupSetFolder, bSet.getBandwidthControlSettings(), bSet.isEnsureTopDirExistenceInLogin(), bSet.isVerifyBucketLocationInLogin(), read);
	}

	protected AbstractCloudBackupManager(RestoreSet restoreSet, AccessInfo auth, RestoreOptions restoreLocation, String backupSetFolder, RestoreSettings restoreSettings, boolean read) throws IOException
	{
		// A null restoreSet becomes a null backup set, which the delegated constructor rejects
		// with IllegalArgumentException before the restore location is checked.
		this(restoreSet != null ? restoreSet.getBackupSet2() : null, auth, backupSetFolder, read);
		if (restoreLocation == null)
		{
			throw new IllegalArgumentException("[AbstractCloudBackupMgr.constructor] Restore location is required.");
		}
		// The restore location is checked only after the cloud manager has been created.
		this.restoreLocation = restoreLocation;
		this.restoreSettings = restoreSettings;
	}

	/**
	 * To create a CloudManager to manage the underlying cloud repository
	 *
	 * @param auth
	 * @param backupSetFolder
	 * @param bcs
	 * @param client_op_enabled
	 * @param verify_bucket_location
	 * @param read
	 * @return
	 */
	protected CloudManager createCloudManager(AccessInfo auth, String backupSetFolder, BandwidthControlSettings bcs, boolean client_op_enabled, boolean verify_bucket_location, boolean read)
	{
		// The folder is wrapped in a File, so it must be non-null. Each call builds a fresh
		// concurrency manager, event multicaster and throttle from bcs, and the two null arguments
		// are passed as they stand.
		return CloudManager.create(auth, new File(backupSetFolder),
				CloudManager.newConcurrencyManager(), new EventMulticaster(), BandwidthThrottle.fromSettings(bcs),
				null, null, client_op_enabled, verify_bucket_location, true, read);
	}

	/**
	 * To expose the underlying CloudManager.
	 *
	 * @return
	 */
	public CloudManager getCloudMgr()
	{
		return this.cloudMgr;
	}

	public abstract AbstractDestination getDestination(BackupSet bset);

	public abstract CloudFileElement getFileInfo(String obPath) throws CacheException;

	public abstract Iterator listFiles(String startPath, String pathToken) throws CloudException2;

	public abstract Iterator listFilesRecursive(String startPath, String pathToken, boolean stopAtFile) throws CloudException2;

	public boolean exists(String path) throws CloudRemoteException, CloudAccessException
	{
		return this.cloudMgr.exists(path);
	}

	/**
	 * Open io stream to read cloud file, stating at offset
	 *
	 * @param obPath
	 * @param offset
	 * @return
	 * @throws com.ixdaria.restore.CloudException2
	 */
	public InputStream readFileFrom(String obPath, long offset) throws CloudException2
	{
		return this.cloudMgr.openInput(obPath, offset);
	}

	/**
	 * Open io stream to read cloud file
	 *
	 * @param obPath
	 * @return
	 * @throws com.ixdaria.restore.CloudException2
	 */
	public InputStream readFile(String obPath) throws CloudException2
	{
		return this.cloudMgr.openInput(obPath);
	}

	/**
	 * get cloud file attributes
	 *
	 * @param currentPath
	 * @return
	 * @throws com.ixdaria.restore.CacheException
	 */
	public CloudFileInfo getFileAttributes(String currentPath) throws CacheException
	{
		return cloudMgr.getInfo(currentPath);
	}

	public boolean isSyncEnabled()
	{
		// Returns true only when the manager is a SyncableCloudManager that reports sync enabled.
		// Any other manager gives false.
		return (this.cloudMgr instanceof SyncableCloudManager && ((SyncableCloudManager) this.cloudMgr).isSyncEnabled());
	}

	@Override
	public void disconnect() throws CacheException
	{
		// Disconnect does nothing when no manager was set.
		if (this.cloudMgr != null)
		{
			this.cloudMgr.shutdown();
		}
	}

	@Override
	public List listDataSource(String srcPath, String srcType, boolean exclFilter)
	{
		List list = new ArrayList();
		try
		{
			// exclFilter is passed as the stopAtFile argument of listFilesRecursive.
			Iterator it = listFilesRecursive(srcPath, srcType, exclFilter);
			try
			{
				while (it.hasNext())
				{
					// Each element must be a CloudFileElement, and only its path is kept.
					list.add(((CloudFileElement) it.next()).getPath());
				}
			}
			finally
			{
				// The iterator is closed in the finally block whenever it is closeable, even when
				// iteration fails partway.
				if (it instanceof CloseableIterator)
				{
					((CloseableIterator) it).close();
				}
			}
		}
		catch (Throwable ex)
		{
			// Any Throwable is swallowed. The caller gets the paths collected before the failure,
			// possibly an empty list, and the message is printed only when DEBUG is on.
			if (DEBUG)
			{
				System.out.println("[AbstractCloudBackupMgr.listDataSrc] Fail to list cloud file of the path \"" + srcPath + "\". Reason = \"" + ex.getMessage() + "\"");
			}
		}
		return list;
	}

	/**
	 * @param agp
	 * @param parentPath
	 * @param dstFullPath
	 * @param logger
	 * @return
	 */
	public BackupFileRecord convertFileToBackupFile(CloudFileElement agp, String parentPath, String dstFullPath, BackupLogger logger)
	{
		CloudFileInfo ifile = agp.getFileInfo();

		// Directories map to type "T" and operation 0, and everything else maps to "F" and
		// operation 2.
		String type = (ifile.getType().isDirectory()) ? "T" : "F";
		ErrorFormatter.debug("convertFileToBackupFile sType ", type);
		long lastModified = ifile.getLastModified();
		long sizeInLong = ifile.getSize();
		String instanceGUID = ifile.getGuid();
		// Remote size is the same value as the size. It is stored as a decimal string, for example
		// 1024 becomes "1024".
		long remoteSize = ifile.getSize();
		int operation = (ifile.getType().isDirectory()) ? 0 : 2;
		String destOwner = "";
		String destPerm = "";
		int issueType = 1;
		// Positional arguments: the last-modified time as a decimal string, the size twice, the
		// GUID, the remote size and the parent path. Most other text fields are empty and the
		// numeric ones are -1.
		BackupFileRecord bFile = new BackupFileRecord(type, "", dstFullPath, Long.toString(lastModified), -1L, "", false, "", sizeInLong, sizeInLong, "", -1, -1, "", "", "", "", "", "",
				"", "", "", "", instanceGUID, "", Long.toString(remoteSize), "", "", parentPath, "");

		bFile.setOperation((byte) operation);
		bFile.setDestOwner(destOwner);
		bFile.setDestPermission(destPerm);
		// The issue type is always 1, whatever the file.
		bFile.setIssueType((byte) issueType);

		ErrorFormatter.debug("convertFileToBackupFile ", bFile.toString());

		return bFile;
	}

	/**
	 * Returns the temporary table connection of the underlying cloud manager.
	 *
	 * @return
	 */
	public TempStorage getConnection()
	{
		return this.cloudMgr.getTempStorage();
	}
}

package com.ixdaria.obx.core.backup.file;

import com.ixdaria.backup.CloudAccessException;
import com.ixdaria.backup.CloudEntry;
import com.ixdaria.backup.CloudFileException;
import com.ixdaria.backup.CloudManager;
import com.ixdaria.backup.CloudManagerException;
import com.ixdaria.backup.CloudStorage;
import com.ixdaria.backup.DatabaseFactory;
import com.ixdaria.backup.DirectoryLister;
import com.ixdaria.backup.ExceptionFormatter;
import com.ixdaria.backup.FileAttribute;
import com.ixdaria.backup.JobContext;
import com.ixdaria.backup.Logger;
import com.ixdaria.backup.ReplicateException;
import com.ixdaria.backup.RestoreLocation;
import com.ixdaria.backup.RestoreSession;
import com.ixdaria.backup.RestoreSettings;
import com.ixdaria.backup.VmBackupFile;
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
 * Abstract class that encapsulate commonly used cloud functions.
 */
public abstract class AbstractCloudBackupMgr implements FileQuery
{
	/**
	 * Read once at class load, so changing the system property later has no effect.
	 */
	public static final boolean DEBUG = "true".equalsIgnoreCase( System.getProperty( "com.ixdaria.obx.core.backup.file.AbstractCloudBackupMgr.debug"));

	protected BackupSet backupSet = null;

	protected CloudManager cloudMgr = null;

	protected RestoreLocation restoreLocation = null;

	protected RestoreSettings restoreSettings = null;

	private static int instanceCount = 0;

	/**
	 * Instantiates a new AbstractCloudBackupMgr
	 *
	 * @param bSet the backup set.
	 * @param cldmgr CloudManager.
	 */
	protected AbstractCloudBackupMgr( BackupSet bSet, CloudManager cldmgr)
	{
		if ( bSet == null)
			throw new IllegalArgumentException( "[AbstractCloudBackupMgr] bSet cannot be NULL.");

		if ( cldmgr == null)
			throw new IllegalArgumentException( "[AbstractCloudBackupMgr] cldmgr cannot be NULL.");

		backupSet = bSet;
		cloudMgr = cldmgr;
	}

	/**
	 * Instantiates a new AbstractCloudBackupMgr
	 *
	 * @param bSet the backup set.
	 * @param sourcePath the restore source path.
	 * @throws IOException
	 */
	protected AbstractCloudBackupMgr( BackupSet bSet, String sourcePath) throws IOException
	{
		this( bSet, null, sourcePath);
	}

	/**
	 * Instantiates a new AbstractCloudBackupMgr
	 *
	 * @param bSet the backup set.
	 * @param cldStorage CloudStorage.
	 * @param sourcePath the restore source path.
	 * @throws IOException
	 */
	protected AbstractCloudBackupMgr( BackupSet bSet, CloudStorage cldStorage, String sourcePath) throws IOException
	{
		if ( bSet == null)
			throw new IllegalArgumentException( "[AbstractCloudBackupMgr] bSet cannot be NULL.");

		backupSet = bSet;

		AbstractDestination dest = getDestination( bSet);

		if ( dest == null)
			throw new RuntimeException( "[AbstractCloudBackupMgr] Source settings is not defined in backup set.");

		// An explicitly passed storage overrides the access info read from the backup set.
		CloudStorage cloudStorage = cldStorage; // null: createCloudMgr opens the destination from its settings

		// Without a source path, resolve the destination key from the backup set
		if ( sourcePath == null || "".equals( sourcePath))
		{
			AbstractDestination finalDest = dest;
			List destinationList = bSet.getDestinationSettings().getDestinationList();
			if ( destinationList != null && !destinationList.isEmpty())
			{
				// prefer the first destination in the list when present
				AbstractDestination firstDest = ( AbstractDestination) destinationList.get( 0);
				if ( firstDest != null) finalDest = firstDest;
			}
			sourcePath = JobContext.resolveDestinationKey( bSet, finalDest, null);
		}

		cloudMgr = createCloudMgr( cloudStorage, sourcePath, bSet.getBandwidthControlSettings(), bSet.isEnsureTopDirExistenceInLogin(), bSet.isVerifyBucketLocationInLogin());
	}

	/**
	 * Instantiates a new AbstractCloudBackupMgr
	 *
	 * @param rSession the restore session.
	 * @param cldStorage CloudStorage.
	 * @param restoreLocation the restore destination.
	 * @param sourcePath the restore source path.
	 * @param restoreSettings the restore settings.
	 * @throws IOException
	 */
	protected AbstractCloudBackupMgr( RestoreSession rSession, CloudStorage cldStorage, RestoreLocation restoreLocation, String sourcePath, RestoreSettings restoreSettings) throws IOException
	{
		// A null session passes a null backup set, which the delegated constructor rejects with
		// IllegalArgumentException before restoreLocation is checked.
		this( rSession != null ? rSession.getBackupSet() : null, cldStorage, sourcePath);

		if ( restoreLocation == null)
			throw new IllegalArgumentException( "[AbstractCloudBackupMgr.constructor] Restore location is required.");

		this.restoreLocation = restoreLocation;
		this.restoreSettings = restoreSettings;
	}

	protected CloudManager createCloudMgr( CloudStorage cloudStorage, String sourcePath, BandwidthControlSettings bandWidthControlSettings, boolean ensureTopDirExistenceInLogin, boolean verifyBucketLocationInLogin) throws CloudManagerException
	{
		try { return cloudStorage instanceof CloudManager ? ( CloudManager) cloudStorage : CloudManager.create( CloudFileBackupEngine.configOf( getDestination( backupSet)), new File( sourcePath), new com.ixdaria.backup.BackupSettings( false), com.ixdaria.backup.CloudSettings.getDefault()); } catch ( com.ixdaria.backup.CloudException e) { throw new CloudManagerException( e.getMessage(), e); }
	}

	public CloudManager getCloudMgr()
	{
		return this.cloudMgr;
	}

	public abstract AbstractDestination getDestination( BackupSet bSet);

	/**
	 * Gets the cloudEntry object of the path
	 *
	 * @param path the path to the file in cloud
	 * @return CloudEntry object containing the file attributes
	 * @throws CloudFileException
	 */
	public abstract CloudEntry getFileInfo( String path) throws CloudFileException;

	/**
	 * Lists the CloudEntry objects of the path
	 *
	 * @param path the path to the dir in cloud
	 * @param ext the file extension in cloud
	 * @return iterator of CloudEntry objects
	 * @throws CloudManagerException
	 */
	public abstract Iterator listFiles( String path, String ext) throws CloudManagerException;

	/**
	 * Check if the path refers to a file in cloud
	 *
	 * @param filePath the path to the file in cloud
	 * @return true if the specified path refers to valid file in cloud
	 * @throws ReplicateException, CloudAccessException
	 */
	public boolean exists( String filePath) throws ReplicateException, CloudAccessException
	{
		try { return cloudMgr.exists( filePath); } catch ( com.ixdaria.backup.CloudException e) { throw new CloudAccessException( e.getMessage(), e); }
	}

	/**
	 * Opens the file and read it from a specified offset
	 *
	 * @param filePath path of file to be opened
	 * @param offset the offset to start from
	 * @return InputStream of the opened file
	 * @throws CloudManagerException
	 */
	public InputStream openFile( String filePath, long offset) throws CloudManagerException
	{
		try { InputStream in = cloudMgr.openStream( filePath); in.skipNBytes( offset); return in; } catch ( IOException e) { throw new CloudManagerException( e.getMessage(), e); }
	}

	/**
	 * Opens the file and read it from the beginning
	 *
	 * @param filePath path of file to be opened
	 * @return InputStream of the opened file
	 * @throws CloudManagerException
	 */
	public InputStream openFileStream( String filePath) throws CloudManagerException
	{
		try { return cloudMgr.openStream( filePath); } catch ( com.ixdaria.backup.CloudException e) { throw new CloudManagerException( e.getMessage(), e); }
	}

	/**
	 * Gets attributes of the file
	 *
	 * @param filePath the path of the file
	 * @return FileAttribute of the file
	 * @throws CloudFileException
	 */
	public FileAttribute getFileAttributes( String filePath) throws CloudFileException
	{
		try { FileAttribute a = new FileAttribute(); a.setDestinationFileName( filePath); a.setFileSize( cloudMgr.getSize( filePath)); a.setLastModified( cloudMgr.getEntry( filePath).getLastModified()); return a; } catch ( com.ixdaria.backup.CloudException e) { throw new CloudFileException( e.getMessage(), e); }
	}

	/**
	 * Check if file transfer can be resumed at a specified offset
	 *
	 * @return true if file transfer can be resumed at a specified offset
	 */
	public boolean isResumable()
	{
		// Resume is reported only when the manager is a DirectoryLister that supports it; any
		// other manager returns false.
		return ( cloudMgr instanceof DirectoryLister) && ( ( DirectoryLister) cloudMgr).supportsResume();
	}

	@Override
	public void reset() throws CloudFileException
	{
		if ( cloudMgr != null)
		{
			cloudMgr.shutdown();
		}
	}

	/**
	 * Lists the name of the files under the specified directory with a given extension. This is used to support the file query operation.
	 * 
	 * @param srcPath the source directory.
	 * @param ext the file extension.
	 * @return the list of file path.
	 */
	@Override
	public List list( String srcPath, String ext)
	{
		ArrayList list = new ArrayList();
		try
		{
			Iterator it = listFiles( srcPath, ext);
			try
			{
				while ( it.hasNext())
				{
					String path = (( CloudEntry) it.next()).getPath();
					list.add( path);
				}
			}
			finally
			{
				// The iterator is closed even when the loop fails part way.
				if ( it instanceof AbstractNodeIterator)
					( ( AbstractNodeIterator) it).close();
			}
		}
		catch ( Throwable e)
		{
			if ( DEBUG)
				System.out.println( "[AbstractCloudBackupMgr.listDataSrc] Fail to list cloud file of the path \"" + srcPath + "\". Reason = \"" + e.getMessage() + "\"");
		}
		return list;
	}

	/**
	 * Builds a placeholder record: directories get type "T" and file type 0, files get "F" and 2;
	 * path and link path stay empty and status is 1.
	 */
	public VmBackupFile convertFileToBackupFile( CloudEntry cloudEntry, String parentPath, String linkCode)
	{
		FileAttribute fileAttr = cloudEntry.getAttribute();
		String sType = fileAttr.getKind().isDirectory() ? "T" : "F";
		ExceptionFormatter.log( "convertFileToBackupFile sType ", sType);

		long imageSize = fileAttr.getSize();

		long lastModified = fileAttr.getLastModified();

		String sourceId = "";

		long lHeaderModifyTime = fileAttr.getLastModified();

		int fileType = fileAttr.getKind().isDirectory() ? 0 : 2;

		String path = "";
		String linkPath = "";
		int status = 1;

		VmBackupFile vmFile = new VmBackupFile( sType, "", linkCode, Long.toString( imageSize), -1L, "", false, "", lastModified, lastModified, "", -1, -1, "", "", "", "", "", "", "", "", "", "", sourceId, "", Long.toString( lHeaderModifyTime), "", "", parentPath, "");
		vmFile.setFileType( ( byte) fileType);
		vmFile.setPath( path);
		vmFile.setLinkPath( linkPath);
		vmFile.setStatus( ( byte) status);

		ExceptionFormatter.log( "convertFileToBackupFile ", vmFile.toString());

		return vmFile;
	}

	/**
	 * @return the database factory of the cloud manager
	 */
	public DatabaseFactory getClient()
	{
		return DatabaseFactory.open( new File( cloudMgr.getRootDir(), "temp.db"));
	}

}

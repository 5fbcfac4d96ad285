package com.ixdaria.outlook;

import com.ixdaria.afc.io.BufferedStream;
import com.ixdaria.afc.io.EncodedInputStream;
import com.ixdaria.afc.io.FileBufferFactory;
import com.ixdaria.afc.io.PipeStream;
import com.ixdaria.afc.util.FileTracker;
import com.ixdaria.afc.util.PathUtil;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

/**
 * File-system style manager over the contact cloud API; rename is not supported, and uploads run
 * on their own thread through a pipe.
 */
public class ContactManager extends BaseTaskManager
{
  /**
   * Fixed once per class load from the flags, so changing them later has no effect on running
   * managers.
   */
  private final static boolean useCache = AppFlags.useCacheFlag || cacheOverride || cacheDefault;

  final CloudConfig config;
  final OutlookManager pathResolver;
  final CloudApi cloudApi;

  public ContactManager(CloudConfig config, AuthContext authContext, File file, FileTracker fileTracker, Executor executor, FileBufferFactory fileBufferFactory, boolean bEnableCache, String sRootId, OutlookManager pathResolver) throws CloudException
  {
    super(file, fileTracker, executor, fileBufferFactory, new ContactManagerLogger(ContactManager.class.getSimpleName()));

    // Any failure while building the API client or cache releases what the base class already set
    // up, so no half-built manager leaks.
    try
    {
    	this.config = config;
    	this.pathResolver = pathResolver;
    	pathHelper.register(this);
    	cloudApi = new CloudApi(authContext, config, this, sRootId, useCache, executor, !isLocal() && bEnableCache);
      // The directory cache holds up to 32 entries.
      cache = new ContactDirectoryCache(this, this, ContactFile.class, 32);
    }
    catch (CloudException l)
    {
      release();
      throw l;
    }
    catch (Throwable e)
    {
      release();
      throw new CloudException("Failed to create ContactManager. Error=" + LogUtil.describe(e, true), e);
    }
  }

  protected CloudApi getCloudApi()
  {
    return cloudApi;
  }

  @Override
  protected ContactFileList listDirectory(String sPath, boolean bGetDirectories, boolean bGetFiles, boolean bRecursive, boolean bUseTimeoutLimit, String oDirId, boolean bPaginated, String sFilter, ListFilter fileFilter) throws CloudException
  {
    if (debugOutput)
      System.out.println(LogUtil.prefixMethod(sPath + " (" + oDirId + ")"));

    long nTime = timingEnabled ? System.nanoTime() : 0;
    try
    {
      // Each listing builds a fresh list; the listing flags are ignored here, since the list
      // itself always loads both files and directories.
      return new ContactFileList((String)oDirId, sPath, sFilter, this);
    }
    catch (Throwable l)
    {
      String sMessage = "Failed to list path: " + sPath + ". Error: " + l;
      throw new CloudException(LogUtil.prefixMethod(sMessage), l);
    }
    finally
    {
      if (timingEnabled)
        System.out.println("[" + LogUtil.currentMethod() + "] takes " + ((System.nanoTime() - nTime) / 1000000) + "ms to complete.");
    }
  }

  @Override
  protected ContactFile getFileAttributeFromCloud(Object oFileId, String sPath, boolean bIsDir) throws CloudApiException
  {
    // A null id is a caller error, so it is rejected at once rather than passed to the API.
    if (oFileId == null)
      throw new IllegalArgumentException("[ContactManager._getFileAttributeDirectFromCloud] oFileId is null. sPath=" + sPath + ", bIsDir=" + bIsDir);

    ContactFile item = null;
    if (bIsDir)
    {
      DirRecord dirRecord = cloudApi.getDirRecord((String)oFileId);
      // A missing record gives null rather than an exception, so callers must treat null as not
      // found.
      item = dirRecord == null ? null : new ContactFile(dirRecord);
    }
    else
    {
    	FileRecord fileRecord = cloudApi.getFileRecord((String)oFileId);
      item = fileRecord == null ? null : new ContactFile(fileRecord, !config.isFileMode());
    }

    return item;
  }

  @Override
  public CloudConfig getConfig()
  {
  	return config;
  }

	/**
	 * This method deletes a deleted file that is specified by the passed directory name and file name.
	 *
	 * @param hItem the file handle of the deleted file
	 * @param sParentPath the absolute parent directory name
	 * @param sName the file name
	 * @param type the file type
	 * @return true if the file is deleted successfully; false otherwise
	 * @throws CloudException if the deletion of the deleted file failed
	 */
	@Override
	public boolean delete(ItemHandle hItem, String sParentPath, String sName, EntryType type) throws CloudException
	{
  	String sMethodName = "ContactManager.delete";
    long nTime = timingEnabled ? System.nanoTime() : 0;

    // An empty or unresolvable path is refused before any remote call.
    String sPath = pathHelper.resolve(sParentPath, sName);
    if (sPath == null || sPath.isEmpty())
    {
      String sMessage = "Invalid file name.";
      logWarning(sMethodName, sMessage);
      throw new CloudException(LogUtil.format(sMethodName, sMessage));
    }

    if (debugOutput)
      System.out.println(LogUtil.format(sMethodName, sPath));

    try
    {
      // A path that cannot be found returns false instead of throwing.
      ContactFile item = (ContactFile)lookupFile(sPath);
      if (item == null)
        return false;

      boolean bIsDir = item.getType().isDirectory();

			if (!deleteEntry(item.getId(), sPath, bIsDir))
				return false;

			// A stale cache entry is only logged, since the remote delete has already happened and
			// the call still reports success.
			try
			{
				cache.remove(sParentPath, sName);
			}
			catch (CloudException l)
			{
				logError(sMethodName, "Failed to remove from cache: " + sParentPath + sName, l);
			}

			return true;
    }
    catch (Throwable e)
    {
      // Any failure marks the path as failed in the tracker before it is rethrown.
      fileTracker.markFailed(sPath);
      logError(sMethodName, "delete", e);
      throw new CloudException(LogUtil.format(sMethodName, e.getMessage()), e);
    }
    finally
    {
      if (timingEnabled)
        System.out.println(LogUtil.format(sMethodName, "Takes " + ((System.nanoTime() - nTime) / 1000000) + "ms to complete."));
    }
	}


  @Override
  protected boolean deleteRemote(Object oFileId, String path, boolean bIsDir) throws CloudApiException
  {
  	// The result is always true; a failed remote delete shows up only as an exception from the
  	// API.
  	boolean bDeleteOK;
  	if (bIsDir)
  	{
  		bDeleteOK = true;
  		cloudApi.deleteDirectory((String)oFileId);
  	}
  	else
  	{
  		bDeleteOK = true;
  		cloudApi.deleteFile((String)oFileId);
  	}

  	return bDeleteOK;
  }

	@Override
	protected boolean usesCache()
	{
	  return useCache;
	}

  @Override
  public boolean isTransient()
  {
    return false;
  }

	@Override
	public InputStream getInputStream(String sParentPath, String sName) throws CloudException
	{
		ContactFile item = (ContactFile)getAttributes(sParentPath, sName);
		if (item == null || item.getType() != EntryType.FILE)
		{
			String message = "Target is not a file, sParent=" + sParentPath + ", sName=" + sName;
			throw new NotFoundException(message);
		}

		try
		{
			InputStream in = cloudApi.openStream(item.getId());
			// Buffered mode decodes first, then tracks, then buffers in 256 KB blocks; unbuffered
			// mode only tracks the raw stream.
			if (isBuffered())
			{
				EncodedInputStream bufin = new EncodedInputStream(in, encoding);
				TrackedInputStream fin = new TrackedInputStream(bufin, fileTracker);
				return new BufferedStream(fin, 256 * 1024); // 256KB
			}
			else
			{
				return new TrackedInputStream(in, fileTracker);
			}
		}
		catch (Throwable e)
		{
  		String errorMsg = "Failed to getInputStream of file: " + joinPath(sParentPath, sName) + "; Error: " + e;
  		throw new CloudException(errorMsg, e);
		}
	}

	public InputStream exportItems(Map mapAttributes) throws CloudException
	{
		try
		{
			return cloudApi.exportItemsStream(mapAttributes);
		}
		catch (CloudApiException x)
		{
			String message = "[ContactManager.getExportItemsStream] Failed. Reason=" + x;
			throw new CloudException(message, x);
		}
	}

	@Override
	public OutputStream getOutputStream(String sParentPath, String sName) throws CloudException
	{
		String sMethodName = "ContactManager.getOutputStream";
		long nTime = timingEnabled ? System.nanoTime() : 0;

		// The target is placed under the parent of sParentPath, not under sParentPath itself; a
		// null parent means the root.
		String sTargetPath = pathHelper.getParent(sParentPath);
		if (sTargetPath == null)
			sTargetPath = "";

		String sTarget = pathHelper.resolve(sTargetPath, sName);
		if (sTarget == null)
		{
			String sErrorMsg = "Null target file name.";
			logWarning(sMethodName, sErrorMsg);
			throw new CloudException(LogUtil.format(sMethodName, sErrorMsg));
		}

		if ("".equals(sTarget))
		{
			String sErrorMsg = "Empty target file name.";
			logWarning(sMethodName, sErrorMsg);
			throw new CloudException(LogUtil.format(sMethodName, sErrorMsg));
		}

		logRequest(sMethodName, sParentPath, sName);

		if (debugOutput)
			logWarning(sMethodName, sTarget);

		try
		{
			// Create directory
			if (!sTargetPath.isEmpty() && !existsDir(sTargetPath))
				mkdirs(sTargetPath);

			ContactFile parent = null;
			if (!sTargetPath.isEmpty())
			{ // Note: does not check for component type
				parent = (ContactFile)cache.get(sTargetPath);
				if (parent == null || !parent.isDirectoryEntry())
				{
					String sErrorMsg = "Failed to get parent attribute from cache, sTargetDir: " + sTargetPath;
					logWarning(sMethodName, sErrorMsg);
					throw new CloudException(LogUtil.format(sMethodName, sErrorMsg));
				}
			}
			// A null parent id means the upload goes to the root, or to the default contact folder
			// when not in file mode.
			String sParentId = parent == null ? null : parent.getId();

			// The caller writes into the pipe while a separate thread reads and uploads; upload
			// errors reach the writer through the pipe.
			PipeStream pipe = new PipeStream(true);
			ContactUploadTask uploadTask = new ContactUploadTask(this, pipe, sParentId, sParentPath, sTarget);
			Thread uploader = new Thread(uploadTask, sMethodName + ": " + sTarget);
			uploader.start();

			return pipe;
		}
		finally
		{
			if (timingEnabled)
			{
				nTime = (System.nanoTime() - nTime);
				System.out.println(LogUtil.format(sMethodName, "Takes " + (nTime / 1000000) + "ms to complete."));
			}
		}

	}


	@Override
	public boolean mkdirs(String sDir) throws CloudException
	{
		String sMethodName = "ContactManager.mkdirs";
		String sPrefix = "[" + sMethodName + "] ";

		if (debugOutput)
    	System.out.println(sPrefix + sDir);

		long nTime = timingEnabled ? System.nanoTime() : 0;

		if (sDir == null)
		{
			String sErrorMsg = "Directory cannot be null.";
			logWarning(sMethodName, sErrorMsg);
			throw new CloudException(sPrefix + sErrorMsg);
		}

		// The root always exists, so an empty path ends the recursion.
		if ("".equals(sDir))
			return true;

		String sSeparator = getSeparator();
		// Creates the parent of sDir rather than sDir itself, with any trailing separator removed.
		String sDirPath = pathHelper.getParent(sDir);
		if (sDirPath == null)
			sDirPath = "";
		if (sDirPath.endsWith(sSeparator))
			sDirPath = sDirPath.substring(0, sDirPath.length() - 1);
		String sParent = PathUtil.getParent(sDirPath);
		String sName = PathUtil.getName(sDirPath);
		if (sParent == null)
			sParent = "";

		boolean bUpdated = false;
		boolean bModified = false;

		try
		{
			// Create directory
			if (exists(sParent, sName))
				return false;

			// Recurses upward so every ancestor exists before this level is created.
			mkdirs(sParent);

			String sParentId = null;
			if (!sParent.isEmpty())
			{
				ContactFile parent = (ContactFile)cache.get(sParent);
				if (parent == null || !parent.isDirectoryEntry())
					throw new CloudException(sPrefix + "Abnormal parent path not exists: " + sParent);
				if (parent.getType() != EntryType.DIRECTORY)
					throw new CloudException(sPrefix + "Parent path is not directory, path: " + sParent);
				sParentId = parent.getId();
			}

			String sCloudDir = toCloudName(sName);

			if (fileTracker != null)
				fileTracker.markDirectory(sDirPath);

			DirRecord directory = cloudApi.createDir(sParentId, sCloudDir);
			bModified = true;
			ContactFile itemDirectory = new ContactFile(directory);
			// If the new folder cannot be stored in the cache, the finally block invalidates the
			// parent listing instead.
			bUpdated = cache.store(sParent, itemDirectory, true);

			return true;
		}
		catch (CloudApiException x)
		{
			// A folder created at the same moment by someone else is logged and reported as not
			// created, not as a failure.
			if ("ErrorFolderExists".equals(x.getErrorCode()))
			{
				bModified = true;
				logError(sMethodName, "Folder exists :" + sDir, x);
				return false;
			}

			String sErrorMsg = "Failed to mkdirs: " + sDir + ". Reason= " + x;
			logError(sMethodName, sErrorMsg, x);
			throw new CloudException(sPrefix + sErrorMsg, x);
		}
		catch (Throwable e)
		{
			String sErrorMsg = "Failed to mkdirs, path: " + sDir + ", (" + e.getClass().getSimpleName() + ": " + e + ")";
			logError(sMethodName, sErrorMsg, e);
			throw new CloudException(sPrefix + sErrorMsg, e);
		}
		finally
		{
			// Once the remote side has changed but the cache was not updated, the parent's cached
			// listing is dropped so it is reloaded.
			if (!bUpdated && bModified)
				cache.invalidate(sParent);

			if (timingEnabled)
			{
				nTime = (System.nanoTime() - nTime);
				System.out.println(sPrefix + "takes " + (nTime / 1000000) + "ms to complete.");
			}
		}

	}

	@Override
	public boolean renameTo(String srcDirPath, String srcName, String dstDirPath, String dstName)
	{
		throw new UnsupportedOperationException("[ContactManager.renameTo] Not supported");
	}
}

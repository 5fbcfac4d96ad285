/*
 * A task manager that presents a contact store as files and directories on top of CloudApi, with a
 * 32-item ContactDirectoryCache that refills itself through listDirect. Listing returns a
 * ContactFileList, and single lookups go to getEntryDirect, which picks a directory or file
 * record. Deletion resolves the path, deletes the entry and then drops it from the cache.
 * getOutputStream ensures the parent exists through mkdirs, then returns a pipe whose other end is
 * uploaded by a ContactUploadTask on a new thread. getInputStream wraps the cloud stream with
 * progress tracking, and renaming is rejected.
 */
package com.ixdaria.outlook;

import com.ixdaria.afc.io.PipeOutputStream;
import com.ixdaria.afc.io.ProgressInputStream;
import com.ixdaria.afc.io.ProgressTracker;
import com.ixdaria.afc.util.FileEventListener;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

public class ContactManager extends BaseTaskManager
{
  /**
   * Computed once at class load: caching is on when any of the three flags is set, and the same
   * value applies to every instance.
   */
  private final static boolean useCache = AppFlags.forceCache || listCacheEnabled || fileCacheEnabled;

  final CloudConfig config;
  final OutlookManager session;
  final CloudApi cloudApi;

  public ContactManager(CloudConfig config, AuthContext authContext, File file, FileEventListener fileTracker, Executor executor, ProgressTracker fileBufferFactory, boolean bEnableCache, String sRootId, OutlookManager session) throws CloudException
  {
    // The logger context passed up reports itself disabled.
    super(file, fileTracker, executor, fileBufferFactory, new ContactManagerLogger(ContactManager.class.getSimpleName()));

    try
    {
    	this.config = config;
    	this.session = session;
    	// The path resolver is bound before the CloudApi and cache are built, so both see a
    	// resolver already tied to this manager.
    	pathResolver.bind(this);
    	// The API's own cache is enabled only when this manager is writable and the caller asked
    	// for caching.
    	cloudApi = new CloudApi(authContext, config, this, sRootId, useCache, executor, !isReadOnly() && bEnableCache);
      // This manager is both the cache's lister and its task manager, and the cache is created
      // with size 32.
      cache = new ContactDirectoryCache(this, this, ContactFile.class, 32);
    }
    catch (CloudException l)
    {
      // A failed constructor releases what the superclass acquired; a CloudException is rethrown
      // as is, and any other Throwable is wrapped with its description.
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
  protected ContactFileList listDirect(String sPath, boolean bGetDirectories, boolean bGetFiles, boolean bRecursive, boolean bUseTimeoutLimit, String oDirId, boolean bPaginated, String sFilter, ListFilter fileFilter) throws CloudException
  {
    if (debugEnabled)
      System.out.println(LogUtil.format(sPath + " (" + oDirId + ")"));

    // The elapsed time is measured in nanoseconds and printed in whole milliseconds by integer
    // division, so 2,500,000 ns prints as 2ms. The finally block prints even when listing fails.
    long nTime = timingEnabled ? System.nanoTime() : 0;
    try
    {
      // Only the directory id, path and filter reach the list, which loads its entries later
      // through addChildren.
      return new ContactFileList(oDirId, sPath, sFilter, this);
    }
    catch (Throwable l)
    {
      String sMessage = "Failed to list path: " + sPath + ". Error: " + l;
      throw new CloudException(LogUtil.format(sMessage), l);
    }
    finally
    {
      if (timingEnabled)
        System.out.println("[" + LogUtil.getCaller() + "] takes " + ((System.nanoTime() - nTime) / 1000000) + "ms to complete.");
    }
  }

  @Override
  protected ContactFile getEntryDirect(Object oFileId, String sPath, boolean bIsDir) throws CloudApiException
  {
    // A null id is rejected before any remote call, and the id must be a String because it is cast
    // for the API.
    if (oFileId == null)
      throw new IllegalArgumentException("[ContactManager._getFileAttributeDirectFromCloud] oFileId is null. sPath=" + sPath + ", bIsDir=" + bIsDir);

    ContactFile item = null;
    if (bIsDir)
    {
      DirRecord dirRecord = cloudApi.getDirRecord((String)oFileId);
      // A missing record yields null rather than an exception, and the same holds for files below.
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

    // This check sits before the try, so an invalid name throws without notifying the listener.
    String sPath = pathResolver.join(sParentPath, sName);
    if (sPath == null || sPath.isEmpty())
    {
      String sMessage = "Invalid file name.";
      logWarning(sMethodName, sMessage);
      throw new CloudException(LogUtil.format(sMethodName, sMessage));
    }

    if (debugEnabled)
      System.out.println(LogUtil.format(sMethodName, sPath));

    try
    {
      // An unknown path returns false without touching the listener or the cache.
      ContactFile item = (ContactFile)getEntryByPath(sPath);
      if (item == null)
        return false;

      boolean bIsDir = item.getType().isDirectory();

			// If the remote delete reports false, the cache is left as it was.
			if (!deleteEntry(item.getId(), sPath, bIsDir))
				return false;

			try
			{
				// The remote entry is already gone at this point, so a cache failure is only
				// logged and the delete still returns true.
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
      // Any failure tells the listener of the path before it is rethrown.
      listener.onFailure(sPath);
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
  protected boolean deleteDirectFromCloud(Object oFileId, String path, boolean bIsDir) throws CloudApiException
  {
  	boolean bDeleteOK;
  	// Both branches return true once the API call returns, and a failure reaches the caller only
  	// as a thrown CloudApiException.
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
	protected boolean isCacheEnabled()
	{
	  return useCache;
	}

  @Override
  public boolean isSymlinkSupported()
  {
    return false;
  }

	@Override
	public InputStream getInputStream(String sParentPath, String sName) throws CloudException
	{
		ContactFile item = (ContactFile)getEntry(sParentPath, sName);
		// A missing entry or a directory throws NotFoundException before the try, so it is not
		// wrapped in a CloudException.
		if (item == null || item.getType() != EntryType.FILE)
		{
			String message = "Target is not a file, sParent=" + sParentPath + ", sName=" + sName;
			throw new NotFoundException(message);
		}

		try
		{
			InputStream in = cloudApi.openStream(item.getId());
			// Buffered mode counts usage first, then tracks, then buffers in 256 KB blocks; unbuffered
			// mode only tracks the raw stream.
			if (isBuffered())
			{
				ProgressInputStream bufin = new ProgressInputStream(in, usage);
				ProgressInputStream fin = new ProgressInputStream(bufin, listener);
				// The buffer is 256 * 1024 = 262,144 bytes.
				return new java.io.BufferedInputStream(fin, 256 * 1024); // 256KB
			}
			else
			{
				return new ProgressInputStream(in, listener);
			}
		}
		catch (Throwable e)
		{
  		String errorMsg = "Failed to getInputStream of file: " + getFullPath(sParentPath, sName) + "; Error: " + e;
  		throw new CloudException(errorMsg, e);
		}
	}

	public InputStream exportItems(Map mapAttributes) throws CloudException
	{
		try
		{
			// Only CloudApiException is wrapped here; other exceptions from the export pass
			// through unchanged.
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

		// A null parent means the root.
		String sTargetPath = pathResolver.normalize(sParentPath);
		if (sTargetPath == null)
			sTargetPath = "";

		// After normalising, a null parent is turned into the root path "", and a null or empty
		// joined target is rejected with a warning.
		String sTarget = pathResolver.join(sTargetPath, sName);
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

		logDebug(sMethodName, sParentPath, sName);

		// In debug mode the target path is logged at warning level.
		if (debugEnabled)
			logWarning(sMethodName, sTarget);

		try
		{
			// Create directory
			if (!sTargetPath.isEmpty() && getEntryByPath(sTargetPath) == null)
				mkdirs(sTargetPath);

			ContactFile parent = null;
			if (!sTargetPath.isEmpty())
			{ // Note: does not check for component type
				// The parent's id is read from the cache, which mkdirs updates when it creates a
				// directory, so this lookup finds parents created just above.
				parent = (ContactFile)cache.get(sTargetPath);
				if (parent == null || !parent.isDirectory())
				{
					String sErrorMsg = "Failed to get parent attribute from cache, sTargetDir: " + sTargetPath;
					logWarning(sMethodName, sErrorMsg);
					throw new CloudException(LogUtil.format(sMethodName, sErrorMsg));
				}
			}
			// A null parent id stands for the root, and in contact mode the upload task then uses
			// the API's default parent.
			String sParentId = parent == null ? null : parent.getId();

			PipeOutputStream pipe = new PipeOutputStream(true);
			// The raw sParentPath, not the normalised one, is the cache path the task updates,
			// while sTarget is used only in its error message.
			ContactUploadTask uploadTask = new ContactUploadTask(this, pipe, sParentId, sParentPath, sTarget);
			// The upload runs on a fresh thread named after the target and reads whatever the
			// caller writes into the pipe. Upload failures reach the writer only through the error
			// set on the pipe.
			Thread uploader = new Thread(uploadTask, sMethodName + ": " + sTarget);
			uploader.start();

			// The method returns before the upload finishes, so the timing covers setup only.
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

		if (debugEnabled)
    	System.out.println(sPrefix + sDir);

		long nTime = timingEnabled ? System.nanoTime() : 0;

		if (sDir == null)
		{
			String sErrorMsg = "Directory cannot be null.";
			logWarning(sMethodName, sErrorMsg);
			throw new CloudException(sPrefix + sErrorMsg);
		}

		// The empty path is the root and always counts as existing.
		if ("".equals(sDir))
			return true;

		String sSeparator = getSeparator();
		// Any trailing separator is removed.
		String sDirPath = pathResolver.normalize(sDir);
		if (sDirPath == null)
			sDirPath = "";
		// One trailing separator is removed, so "a/b/" becomes "a/b", with parent "a" and name
		// "b".
		if (sDirPath.endsWith(sSeparator))
			sDirPath = sDirPath.substring(0, sDirPath.length() - 1);
		String sParent = PathResolver.parentOf(sDirPath);
		String sName = PathResolver.nameOf(sDirPath);
		if (sParent == null)
			sParent = "";

		boolean bUpdated = false;
		boolean bModified = false;

		try
		{
			// Create directory
			if (exists(sParent, sName))
				return false;

			// The recursion builds ancestors first and stops at the root. For example,
			// mkdirs("a/b") calls mkdirs("a"), which calls mkdirs("") and returns true. Then "a"
			// is created under a null parent id, and "b" is created under the cached id of "a".
			// The recursive result is ignored.
			mkdirs(sParent);

			String sParentId = null;
			if (!sParent.isEmpty())
			{
				ContactFile parent = (ContactFile)cache.get(sParent);
				if (parent == null || !parent.isDirectory())
					throw new CloudException(sPrefix + "Abnormal parent path not exists: " + sParent);
				if (parent.getType() != EntryType.DIRECTORY)
					throw new CloudException(sPrefix + "Parent path is not directory, path: " + sParent);
				sParentId = parent.getId();
			}

			String sCloudDir = toCloudName(sName);

			// The listener is notified before the remote create, so it also hears about attempts
			// that fail.
			if (listener != null)
				listener.onCreate(sDirPath);

			DirRecord directory = cloudApi.createDir(sParentId, sCloudDir);
			bModified = true;
			ContactFile itemDirectory = new ContactFile(directory);
			// bModified marks that the remote side changed, and bUpdated marks that the cache took
			// the new entry. The finally block relies on both flags.
			bUpdated = cache.add(sParent, itemDirectory, true);

			return true;
		}
		catch (CloudApiException x)
		{
			// A folder that already exists remotely returns false, and bModified forces the parent
			// listing to be invalidated because the cache missed it.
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
			// A remote change the cache did not record invalidates the parent's cached listing so
			// the next read refetches it.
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
		// Renaming is never supported and always throws.
		throw new UnsupportedOperationException("[ContactManager.renameTo] Not supported");
	}
}

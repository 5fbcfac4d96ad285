/*
 * Connects a backup client to a remote storage service through FileService and RestClient, and
 * presents that service as a file manager. Paths are resolved by pathResolver, and each file or
 * directory operation becomes one or more service calls, after which a path-keyed cache of
 * FileAttribute records is updated or invalidated. Reads return a downloaded stream wrapped in
 * ObsInputStream. Writes return the writing end of a pipe, and an UploadTask on its own daemon
 * thread drains the reading side. Backup lifecycle events and several JSON or header-authenticated
 * REST calls are forwarded to the server, with failures rewrapped as CloudException2, and the
 * timing, debug and verbose flags add console output around most calls.
 */
package com.ixdaria.exchange;

import com.ixdaria.backup.HttpStatusException;

import com.ixdaria.restore.CloudException2;

import com.ixdaria.afc.io.ProgressInputStream;
import com.ixdaria.afc.util.Options;
import com.ixdaria.afc.util.PathUtil;
import com.ixdaria.ani.fsutil.FileType;
import com.ixdaria.ani.fsutil.FolderIterator;
import com.ixdaria.cbs.UrlEncoder;
import com.ixdaria.restore.BackupLogger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import javax.ws.rs.core.MediaType;

import lombok.SneakyThrows;

public class ObsManager extends AbstractFileManager implements FileManagerApi, IndexSyncer
{
	/**
	 * Copied from the account in the constructor and passed to the ServerTask registered there.
	 */
	protected String identifier;
	protected boolean isActive = true;
	protected ObsAccount account;
	protected RestClient restClient;
	protected FileService fileService;
	/**
	 * Raw list of registered tasks, capped at four entries by addTask and checked for leftovers by
	 * shutdown.
	 */
	ArrayList runningTasks;
	/**
	 * Shared by restClient and fileService, so both use the same cache manager built for this
	 * account.
	 */
	private FileCache cacheManager;
	/**
	 * Records paths that delete has started removing, and clears the mark again when the service
	 * delete fails.
	 */
	protected final UploadTracker uploadTracker = new UploadTracker();

	/**
	 * Order matters here: cacheManager must exist before restClient and fileService are built,
	 * because both receive it. The ServerTask is only added to runningTasks, which may block while
	 * four tasks are already registered; addTask does not start it.
	 */
	public ObsManager(ObsAccount account, File tempPath, Options settings, BackupLogger logr, ExchangeListener stats, ProgressInfo pinfo)
	{
		super(tempPath, settings, logr, stats, new NullRootAttribute(ObsManager.class.getSimpleName()));
		// Gives the resolver a reference back to this manager before any path is resolved.
		this.pathResolver.setOwner(this);
		this.identifier = account.getIdentifier();
		this.account = account;
		this.isActive = false;
		this.runningTasks = new ArrayList();
		this.cacheManager = account != null ? new ObsCacheManager(this, account) : null;
		this.restClient = new RestClient(this.cacheManager, account);
		this.fileService = new FileService(this.cacheManager, account, pinfo);
		// Replaces the base-class cache with one that takes this object in two roles and stores
		// FileAttribute records under getCacheRoot().
		this.cache = new ObsFileCache(this, this, FileAttribute.class, this.getCacheRoot(), false);
		addTask(new ServerTask(this.restClient, this, this.identifier));
	}

	@Override
	public synchronized InputStream openInputStream(String sParent, String sName) throws CloudException2
	{
		// The label says getInputStream, so log lines and timing output use that name, not
		// openInputStream.
		String sMethodName = "ObsManager.getInputStream";
		String msgPrefix = "[" + sMethodName + "] ";
		// When timing is off, startTime stays 0 and the finally block prints nothing.
		long startTime = this.timing ? System.nanoTime() : 0L;
		// A null parent skips the isFile check, so the download goes ahead with whatever path the
		// resolver builds from the name alone.
		if (sParent != null && !isFile(sParent, sName))
		{
			String msg = "Target is not a file, sParent=" + sParent + ", sName=" + sName;
			logWarning(sMethodName, msg);
			throw new CloudException2(msgPrefix + msg);
		}
		String sTarget = this.pathResolver.resolve(sParent, sName);
		if (this.debug)
		{
			System.out.println("[ObsManager.getInputStream] " + sTarget);
		}
		try
		{
			// Sends an empty header map, and the false flag is passed as given. A failure here
			// reaches one of the two catch clauses below.
			InputStream in = this.fileService.download(sTarget, false, new TreeMap());
			// With progress on, the stream is layered so that ProgressInputStream reports bytes
			// and a 262144-byte (256 KiB) buffer batches reads from it.
			if (isProgressEnabled())
			{
				in = new ProgressInputStream(in, this.progressListener);
				in = new BufferedInputStream(in, 262144);
			}
			// The wrapper receives pathLocks together with the stream.
			return new ObsInputStream(in, this.pathLocks);
		}
		catch (HttpStatusException hse)
		{
			// HTTP failures keep the status code in the message. Other exceptions get their class
			// name and message instead, and a stack trace only in verbose mode.
			String msg = "Failed to getInputStream of file: " + sTarget;
			logException(sMethodName, msg, hse);
			throw new CloudException2(msgPrefix + msg + ", Http code: " + hse.getStatusCode() + ", " + hse.getMessage(), hse);
		}
		catch (Exception e)
		{
			String msg = "Failed to getInputStream of file: " + sTarget + ", (" + e.getClass().getCanonicalName() + ": " + e.getMessage()
					+ ")";
			logWarning(sMethodName, msg);
			if (this.verbose)
			{
				e.printStackTrace();
			}
			throw new CloudException2(msgPrefix + msg, e);
		}
		finally
		{
			if (this.timing)
			{
				long delay = System.nanoTime() - startTime;
				// Integer division truncates nanoseconds to whole milliseconds; for example,
				// 2,999,999 ns prints as 2ms.
				System.out.println("[" + sMethodName + "] takes " + delay / 1000000L + "ms to complete.");
			}
		}
	}

	@Override
	public synchronized OutputStream getOutputStream(String sParent, String sName) throws CloudException2
	{
		// A size of 0 is passed on to the UploadTask when the caller cannot give one.
		return createOutputStream(sParent, sName, 0L);
	}

	public synchronized OutputStream createOutputStream(String sParent, String sName, long fileSize) throws CloudException2
	{
		String sMethodName = "ObsManager.getOutputStream";
		String msgPrefix = "[" + sMethodName + "] ";
		long startTime = this.timing ? System.nanoTime() : 0L;
		// A null normalized parent becomes "", which puts the target at the top level and skips
		// the directory creation below.
		String sDir = this.pathResolver.normalize(sParent);
		String sTarget;
		if (sDir == null)
		{
			sDir = "";
		}
		sTarget = this.pathResolver.resolve(sDir, sName);
		if (sTarget == null)
		{
			String msg = " null target file name";
			logWarning(sMethodName, msg);
			throw new CloudException2(msgPrefix + msg);
		}
		if ("".equals(sTarget))
		{
			String msg = " empty target file name";
			logWarning(sMethodName, msg);
			throw new CloudException2(msgPrefix + msg);
		}
		if (this.debug)
		{
			System.out.println("[ObsManager.getOutputStream] " + sTarget);
		}
		try
		{
			// Missing parent directories are created first, so the upload never targets a path
			// whose folders are absent.
			if (!sDir.equals("") && !exists(sDir))
			{
				mkdirs(sDir);
			}
			// The returned stream is this pipe's writing end. The UploadTask reads the other side,
			// so the caller's writes and the upload run on different threads.
			PipedOutputStream pos = new PipedOutputStream(true);
			UploadTask uTask = new UploadTask(this, pos, sTarget, fileSize, sName);
			ThreadGroup tg = Thread.currentThread().getThreadGroup();
			// The thread joins the caller's thread group and is named after the target, which
			// makes it easy to find in thread dumps.
			Thread thread = new Thread(tg, uTask, sMethodName + ": " + sTarget);
			// As a daemon, the upload thread does not keep the JVM alive on its own.
			thread.setDaemon(true);
			thread.start();
			if (!isProgressEnabled())
			{
				return pos;
			}
			// With progress on, caller writes are buffered in 256 KiB chunks before
			// ProgressOutputStream counts them and passes them into the pipe.
			return new BufferedOutputStream(new ProgressOutputStream(pos, this.progressListener), 262144);
		}
		finally
		{
			if (this.timing)
			{
				long delay = System.nanoTime() - startTime;
				System.out.println("[" + sMethodName + "] takes " + delay / 1000000L + "ms to complete.");
			}
		}
	}

	/**
	 * Returns true when a directory was created or the path is empty, and false when the entry
	 * already exists. Works recursively from the top down; for example, "a/b/c/" is trimmed to
	 * "a/b/c", then "a/b" and "a" are handled first, and "" stops the recursion.
	 */
	@Override
	public synchronized boolean mkdirs(String sDir) throws CloudException2
	{
		String sMethodName = "ObsManager.mkdirs";
		String msgPrefix = "[" + sMethodName + "] ";
		if (this.debug)
		{
			System.out.println("[ObsManager.mkdirs] " + sDir);
		}
		long startTime = this.timing ? System.nanoTime() : 0L;
		if (sDir == null)
		{
			String msg = "directory cannot be null";
			logWarning(sMethodName, msg);
			throw new CloudException2(msgPrefix + msg);
		}
		if ("".equals(sDir))
		{
			return true;
		}
		String sPathSeparator = getSeparator();
		String sKey = this.pathResolver.normalize(sDir);
		// One trailing separator is stripped so that getParent and getName split on the last real
		// path segment.
		if (sKey.endsWith(sPathSeparator))
		{
			sKey = sKey.substring(0, sKey.length() - 1);
		}
		String sParent = PathUtil.getParent(sKey);
		String sName = PathUtil.getName(sKey);
		if (sParent == null)
		{
			sParent = "";
		}
		try
		{
			// Checked before recursing, so an existing directory stops the climb at once without
			// touching its parents.
			if (exists(sParent, sName))
			{
				return false;
			}
			// The parent's result is ignored: false only means it already exists, which is fine
			// for creating the child.
			mkdirs(sParent);
			this.fileService.createDirectory(sKey, new TreeMap());
			FileAttribute fa = new FileAttribute(sName, FileType.DIRECTORY, 0L, 0L, 0);
			// Caches the new directory right away with zero size, times and count, so later exists
			// calls for it need not ask the server.
			this.cache.put(sKey, fa, true);
			return true;
		}
		catch (ObsAccessException oae)
		{
			// A quota error raised by the recursive parent call arrives here and is rethrown as
			// is, so the Exception clause below does not wrap it a second time.
			throw oae;
		}
		catch (HttpStatusException hse)
		{
			if (isQuotaExceeded(hse))
			{
				// A 507 from the service becomes an ObsAccessException that names the account user
				// and the requested path.
				throw new ObsAccessException(getAccount().getUserName(), sDir, hse);
			}
			String msg = "Failed to mkdirs, path: " + sDir;
			logException(sMethodName, msg, hse);
			throw new CloudException2(msgPrefix + msg + ", Http code: " + hse.getStatusCode() + ", " + hse.getMessage(), hse);
		}
		catch (Exception e)
		{
			String msg = "Failed to mkdirs, path: " + sDir + ", (" + e.getClass().getCanonicalName() + ": " + e.getMessage() + ")";
			logException(sMethodName, msg, e);
			throw new CloudException2(msgPrefix + msg, e);
		}
		finally
		{
			if (this.timing)
			{
				long delay = System.nanoTime() - startTime;
				System.out.println("[" + sMethodName + "] takes " + delay / 1000000L + "ms to complete.");
			}
		}
	}

	/**
	 * Moves a file or an empty directory. Returns true on success or when source and target
	 * resolve to the same path, and false on a non-empty directory, a missing source, an existing
	 * target or a refused move. The cache is updated on success and invalidated on failure.
	 */
	@Override
	public boolean renameTo(String sFromParent, String sFromName, String sToParent, String sToName) throws CloudException2
	{
		long startTime = this.timing ? System.nanoTime() : 0L;
		String sMethodName = "ObsManager.renameTo";
		String msgPrefix = "[" + sMethodName + "] ";
		if (this.debug)
		{
			System.out.println(msgPrefix + "from " + joinPath(sFromParent, sFromName) + " to " + joinPath(sToParent, sToName));
		}
		boolean bAddBack = false;
		String sFromDir = this.pathResolver.normalize(sFromParent);
		String sFromTarget = this.pathResolver.resolve(sFromParent, sFromName);
		String sToDir = this.pathResolver.normalize(sToParent);
		String sToTarget = this.pathResolver.resolve(sToParent, sToName);
		// Compares resolved paths, so two spellings of the same location count as a no-op and
		// return true.
		if (sToTarget.equals(sFromTarget))
		{
			logWarning(sMethodName, "No need to move as \"ToPath\" is the same as \"FromPath\"");
			return true;
		}
		boolean isDir = false;
		if (isDirectory(sFromTarget))
		{
			isDir = true;
			FolderIterator fit = listFolder(sFromTarget);
			boolean hasChild = false;
			// One hasNext call is enough: a single child is what makes the directory refuse the
			// move.
			if (fit.hasNext())
			{
				hasChild = true;
			}
			if (hasChild)
			{
                logWarning(sMethodName, "Source path is a non-empty directory: "+ sFromTarget);
                return false;
			}
		}
		
		FileAttribute fa = getFileAttribute(sFromTarget);
		if (fa == null)
		{
			logWarning(sMethodName, "Source path return null in getFileAttribute()");
			return false;
		}
		else if (sToDir != null && !sToDir.equals("") && !exists(sToDir))
		{
			mkdirs(sToDir);
		}
		else if (exists(sToTarget))
		{
			logWarning(sMethodName, "Target already exists, path: "+ sToTarget);
			return false;
		}
		
		// From here on, the source entry is gone from the cache. The finally block uses bAddBack
		// and bRenamed to invalidate the affected listings if the move does not complete.
		bAddBack = true;
		this.cache.remove(sFromTarget);
		boolean bRenamed = false;
		try
		{
			// Sends an empty header map. A false result leaves bRenamed false, so the finally
			// block invalidates the cached directories.
			bRenamed = this.fileService.move(sFromTarget, sToTarget, new TreeMap());
			if (!bRenamed)
			{
				return false;
			}
			if (isDir)
			{
				// The moved directory gets a fresh attribute with zero size, times and count, plus
				// two false flags, rather than a copy of the old one.
				this.cache.put(sToTarget, new FileAttribute(sToName, FileType.DIRECTORY, 0L, 0L, 0, false, false), true);
				bAddBack = false;
				
			}
			else
			{
				// Keeps the source's attributes and changes only the name, so size and times
				// survive the rename in the cache.
				this.cache.put(sToTarget, new FileAttribute(sToName, fa));
				bAddBack = false;
			}
			return bRenamed;
		}
		catch (HttpStatusException hse)
		{
			// On failure the source directory's listing is dropped, because the source entry was
			// already removed from the cache above.
			this.cache.invalidate(sFromDir);
			String msg = "Failed in renaming file, sFromParent: " + sFromParent + ", sFromName: " + sFromName + ", sToParent: " + sToParent
					+ ", sToName: " + sToName;
			logException(sMethodName, msg, hse);
			if (this.verbose)
			{
				hse.printStackTrace();
			}
			throw new CloudException2(msgPrefix + msg + ", Http code: " + hse.getStatusCode() + ", " + hse.getMessage(), hse);
		}
		catch (Exception e)
		{
			this.cache.invalidate(sFromDir);
			String msg = "Failed in renaming file, sFromParent: " + sFromParent + ", sFromName: " + sFromName + ", sToParent: " + sToParent
					+ ", sToName: " + sToName + ", (" + e.getClass().getCanonicalName() + ": " + e.getMessage() + ")";
			logWarning(sMethodName, msg);
			if (this.verbose)
			{
				e.printStackTrace();
			}
			throw new CloudException2(msgPrefix + msg, e);
		}
		finally
		{
			if ((!bRenamed) && (bAddBack))
			{
				this.cache.invalidate(sFromDir);
				// The target directory is invalidated too, but only when it differs from the
				// source directory, since that one was already dropped.
				if (sToDir != null && !sToDir.equals(sFromDir))
				{
					this.cache.invalidate(sToDir);
				}
			}
			if (this.timing)
			{
				long delay = System.nanoTime() - startTime;
				System.out.println("[ObsManager.renameTo] takes " + delay / 1000000L + "ms to complete.");
			}
		}
	}

	/**
	 * Returns false when the target is missing locally or the service answers 404, and returns the
	 * service result otherwise. The root or an empty path is refused with an exception, and the
	 * cache entry for the target is removed whichever way the service call ends.
	 */
	@Override
	public boolean delete(String sParent, String sName) throws CloudException2
	{
		long startTime = this.timing ? System.nanoTime() : 0L;
		String sMethodName = "ObsManager.delete";
		String msgPrefix = "[" + sMethodName + "] ";
		String sTarget = this.pathResolver.resolve(sParent, sName);
		String sPathSeparator = getSeparator();
		if (this.debug)
		{
			System.out.println(msgPrefix + sTarget);
		}
		if (sTarget == null)
		{
			String msg = " null file name";
			logWarning(sMethodName, msg);
			throw new CloudException2(msgPrefix + msg);
		}
		// Blocks deleting the whole store through an empty path or a bare separator.
		if (("".equals(sTarget)) || (sPathSeparator.equals(sTarget)))
		{
			String msg = " empty source file name, " + sName;
			logWarning(sMethodName, msg);
			throw new CloudException2(msgPrefix + msg);
		}
		try
		{
			if (!exists(sParent, sName))
			{
				logWarning(sMethodName, "Target path does not exists ["+ sTarget +"]");
				return false;
			}
			// The path is marked before the service call and unmarked only on errors other than
			// 404, so a successful delete or a 404 leaves it marked.
			this.uploadTracker.markDeleted(sTarget);
			// Read after exists() has succeeded, so a null here means the cache and the existence
			// check disagree.
			FileAttribute fa = getFileAttribute(sTarget);
			if (fa == null)
			{
				String msg = "Abnormal failure in getting record from cache, path: " + sTarget;
				logWarning(sMethodName, msg);
				throw new CloudException2(msgPrefix + msg);
			}
			boolean isDirectory = fa.getType() == FileType.DIRECTORY;
			boolean bRecursive = true;
			// Files return from inside this block, so the block after it only runs for
			// directories.
			if (!isDirectory)
			{
				try
				{
					return this.fileService.delete(sTarget, new TreeMap());
				}
				catch (HttpStatusException hse)
				{
					
					if(hse.getStatusCode() == 404)
					{
						logWarning(sMethodName, "target path does not exists ["+sTarget+"]");
						return false;
					}
					else
					{					
						this.uploadTracker.unmarkDeleted(sTarget);
						String msg = "failed in delete file, path: " + sTarget + ", http code: " + hse.getStatusCode() + ", " + hse.getMessage() + "\n";
						logException(sMethodName, msg, hse);
						throw new CloudException2(msgPrefix + msg, hse);
					}
				}
				catch (Exception e)
				{
					this.uploadTracker.unmarkDeleted(sTarget);
					// Only the file branch drops the parent listing on an unexpected error; the
					// directory branch below does not.
					this.cache.invalidate(sParent);
					String msg = "failed in delete file, path: " + sTarget + ", (" + e.getClass().getCanonicalName() + ": " + e.getMessage() + ")";
					logWarning(sMethodName, msg);
					throw new CloudException2(msgPrefix + msg, e);
				}
				finally
				{
					// Runs whatever the outcome, so the next lookup of the path goes to the
					// server.
					this.cache.remove(sTarget);
				}
			}
			try
			{
				return this.fileService.delete(sTarget, new TreeMap());
			}
			catch (HttpStatusException hse)
			{
				// Target not exists
				if(hse.getStatusCode() == 404)
				{
					logWarning(sMethodName, "target path does not exists ["+sTarget+"]");
					return false;
				}
				else
				{					
					this.uploadTracker.unmarkDeleted(sTarget);
					String msg = "failed in delete file, path: " + sTarget + ", http code: " + hse.getStatusCode() + ", " + hse.getMessage() + "\n";
					logException(sMethodName, msg, hse);
					throw new CloudException2(msgPrefix + msg, hse);
				}
			}
			catch (Exception e)
			{
				this.uploadTracker.unmarkDeleted(sTarget);
				String msg = "failed in delete file, path: " + sTarget + ", (" + e.getClass().getCanonicalName() + ": " + e.getMessage() + ")";
				logWarning(sMethodName, msg);
				throw new CloudException2(msgPrefix + msg, e);
			}
			finally
			{
				this.cache.remove(sTarget);
			}
		}
		finally
		{
			if (this.timing)
			{
				long delay = System.nanoTime() - startTime;
				System.out.println("[ObsManager.delete] takes " + delay / 1000000L + "ms to complete.");
			}
		}
	}

	@Override
	@SneakyThrows
	protected FolderIterator listPath(String sPath, String sKey, boolean isRecursive, boolean bAppendOnly)
	{
		String sMethodName = "ObsManager.newFolderIterator";
		String msgPrefix = "[" + sMethodName + "] ";
		if (this.debug)
		{
			System.out.println(msgPrefix + sPath);
		}
		long startTime = this.timing ? System.nanoTime() : 0L;
		String sPathSeparator = getSeparator();
		String sDir = sPath;
		// A null or empty path lists the root, written as a single separator.
		if ((sDir == null) || (sDir.equals("")))
		{
			sDir = sPathSeparator;
		}
		String sTarget = sDir;
		try
		{
			InputStream inputStream = this.fileService.list(sTarget, new TreeMap());
			try
			{
				File tempPath = getCacheRoot();
				ResponseStream rs = new ResponseStream(inputStream);
				// Read response
				// The whole response is read here, before the finally block closes the stream. The
				// returned iterator therefore does not depend on the open connection.
				return new RpsFolderLister(rs, this, sTarget, tempPath, isRecursive).build();
			}
			finally
			{
				// Closes the service stream in every case, including when parsing fails, after the
				// lister has consumed it.
				inputStream.close();
			}
		}
		catch (Exception e)
		{
			// The exception is only logged as a warning, with no cause in the log line, and is
			// wrapped for the caller.
			String msg = "Failed to list path: " + sPath;
			logWarning(sMethodName, msg);
			throw new CloudException2(msgPrefix + msg, e);
		}
		finally
		{
			if (this.timing)
			{
				long delay = System.nanoTime() - startTime;
				System.out.println("[" + sMethodName + "] takes " + delay / 1000000L + "ms to complete.");
			}
		}
	}

	/**
	 * Forwards the start of a job to the service with an empty header map. Unlike logEndBackup and
	 * logBackupError, a 507 here becomes an ObsAccessException that carries the server message in
	 * place of a path.
	 */
	@Override
	public void logStartBackup(String sBackupSetID, String sDestinationID, String sJobID, String sStartTime, boolean bIsCdp, String sMinorVersion, String sBackupJobMode, String sDatabaseNames, String sVirtualMachineNames, String sPublicFolderNames, boolean bIsSkipBackup, String sOSType)
			throws CloudException2
	{
		long startTime = this.timing ? System.nanoTime() : 0L;
		String sMethodName = "ObsManager.logStartBackup";
		String msgPrefix = "[" + sMethodName + "] ";
		if (this.debug)
		{
			System.out.println("[" + sMethodName + "] Start to log start backup" + ", sBackupSetID: " + sBackupSetID + ", sDestinationID: " + sDestinationID + ", sJobID: " + sJobID + ", sStartTime: " + sStartTime + ", bIsCdp: " + bIsCdp + ", sMinorVersion: " + sMinorVersion + ", sBackupJobMode: " + sBackupJobMode + ", sDatabaseNames: " + sDatabaseNames + ", sVirtualMachineNames: " + sVirtualMachineNames + ", sPublicFolderNames: " + sPublicFolderNames + ", bIsSkipBackup: " + bIsSkipBackup);
		}
		try
		{
			this.fileService.logStartBackup(sBackupSetID, sDestinationID, sJobID, sStartTime, bIsCdp, sMinorVersion, sBackupJobMode, sDatabaseNames, sVirtualMachineNames, sPublicFolderNames, bIsSkipBackup, sOSType, new TreeMap());
		}
		catch (HttpStatusException hse)
		{
			if (isQuotaExceeded(hse))
			{
				throw new ObsAccessException(getAccount().getUserName(), hse.getMessage(), hse);
			}
			String msg = "Failed to log start backup";
			logException(sMethodName, msg, hse);
			throw new CloudException2(msgPrefix + msg + ", Http code: " + hse.getStatusCode() + ", " + hse.getMessage(), hse);
		}
		catch (Exception e)
		{
			String msg = "Failed to log start backup, (" + e.getClass().getCanonicalName() + ": " + e.getMessage() + ")";
			logWarning(sMethodName, msg);
			if (this.verbose)
			{
				e.printStackTrace();
			}
			throw new CloudException2(msgPrefix + msg, e);
		}
		finally
		{
			if (this.timing)
			{
				long delay = System.nanoTime() - startTime;
				System.out.println("[" + sMethodName + "] takes " + delay / 1000000L + "ms to complete.");
			}
		}
	}

	/**
	 * Reports a finished job with its status, sizes and file count. Every failure becomes
	 * CloudException2, with no quota special case.
	 */
	@Override
	public void logEndBackup(String sBackupSetID, String sDestinationID, String sJobID, String sEndTime, boolean bIsCdp, String sMinorVersion, String sStatus, long lTotalCompressedSize, long lTotalUncompressedSize, int iTotalFileCount) throws CloudException2
	{
		long startTime = this.timing ? System.nanoTime() : 0L;
		String sMethodName = "ObsManager.logEndBackup";
		String msgPrefix = "[" + sMethodName + "] ";
		if (this.debug)
		{
			System.out.println("[" + sMethodName + "] Start to log end backup" + ", sBackupSetID: " + sBackupSetID + ", sDestinationID: " + sDestinationID + ", sJobID: " + sJobID + ", sEndTime: " + sEndTime + ", bIsCdp: " + bIsCdp + ", sMinorVersion: " + sMinorVersion + ", sStatus: " + sStatus + ", lTotalCompressedSize: " + lTotalCompressedSize + ", lTotalUncompressedSize: " + lTotalUncompressedSize + ", iTotalFileCount: " + iTotalFileCount);
		}
		try
		{
			this.fileService.logEndBackup(sBackupSetID, sDestinationID, sJobID, sEndTime, bIsCdp, sMinorVersion, sStatus, lTotalCompressedSize, lTotalUncompressedSize, iTotalFileCount, new TreeMap());
		}
		catch (HttpStatusException hse)
		{
			String msg = "Failed to log end backup";
			logException(sMethodName, msg, hse);
			throw new CloudException2(msgPrefix + msg + ", Http code: " + hse.getStatusCode() + ", " + hse.getMessage(), hse);
		}
		catch (Exception e)
		{
			String msg = "Failed to log end backup, (" + e.getClass().getCanonicalName() + ": " + e.getMessage() + ")";
			logWarning(sMethodName, msg);
			if (this.verbose)
			{
				e.printStackTrace();
			}
			throw new CloudException2(msgPrefix + msg, e);
		}
		finally
		{
			if (this.timing)
			{
				long delay = System.nanoTime() - startTime;
				System.out.println("[" + sMethodName + "] takes " + delay / 1000000L + "ms to complete.");
			}
		}
	}

	/**
	 * Sends an error message for a job. Failures are wrapped the same way as in logEndBackup.
	 */
	@Override
	public void logBackupError(String sBackupSetID, String sDestinationID, String sJobID, String sMinorVersion, String sMessage) throws CloudException2
	{
		long startTime = this.timing ? System.nanoTime() : 0L;
		String sMethodName = "ObsManager.logBackupError";
		String msgPrefix = "[" + sMethodName + "] ";
		if (this.debug)
		{
			System.out.println("[" + sMethodName + "] Start to log backup error" + ", sBackupSetID: " + sBackupSetID + ", sDestinationID: " + sDestinationID + ", sJobID: " + sJobID + ", sMinorVersion: " + sMinorVersion + ", sMessage: " + sMessage);
		}
		try
		{
			this.fileService.logBackupError(sBackupSetID, sDestinationID, sJobID, sMinorVersion, sMessage, new TreeMap());
		}
		catch (HttpStatusException hse)
		{
			String msg = "Failed to log backup error";
			logException(sMethodName, msg, hse);
			throw new CloudException2(msgPrefix + msg + ", Http code: " + hse.getStatusCode() + ", " + hse.getMessage(), hse);
		}
		catch (Exception e)
		{
			String msg = "Failed to log backup error, (" + e.getClass().getCanonicalName() + ": " + e.getMessage() + ")";
			logWarning(sMethodName, msg);
			if (this.verbose)
			{
				e.printStackTrace();
			}
			throw new CloudException2(msgPrefix + msg, e);
		}
		finally
		{
			if (this.timing)
			{
				long delay = System.nanoTime() - startTime;
				System.out.println("[" + sMethodName + "] takes " + delay / 1000000L + "ms to complete.");
			}
		}
	}

	/**
	 * A null progress is rejected before any request is made. A 507 from the service is raised as
	 * ObsAccessException, as in logStartBackup.
	 */
	@Override
	public void updateProgress(ProgressInfo progress) throws CloudException2
	{
		long startTime = this.timing ? System.nanoTime() : 0L;
		String sMethodName = "ObsManager.updateProgress";
		String msgPrefix = "[" + sMethodName + "] ";
		if (progress == null)
		{
			String msg = " Progress info cannot be null.";
			logWarning(sMethodName, msg);
			throw new CloudException2(msgPrefix + msg);
		}
		if (this.debug)
		{
			System.out.println("[" + sMethodName + "] Start to update progress, " + progress);
		}
		try
		{
			this.fileService.updateProgress(progress, new TreeMap());
		}
		catch (HttpStatusException hse)
		{
			if (isQuotaExceeded(hse))
			{
				throw new ObsAccessException(getAccount().getUserName(), hse.getMessage(), hse);
			}
			String msg = "Failed to update progress";
			logException(sMethodName, msg, hse);
			throw new CloudException2(msgPrefix + msg + ", Http code: " + hse.getStatusCode() + ", " + hse.getMessage(), hse);
		}
		catch (Exception e)
		{
			String msg = "Failed to update progress, (" + e.getClass().getCanonicalName() + ": " + e.getMessage() + ")";
			logWarning(sMethodName, msg);
			if (this.verbose)
			{
				e.printStackTrace();
			}
			throw new CloudException2(msgPrefix + msg, e);
		}
		finally
		{
			if (this.timing)
			{
				long delay = System.nanoTime() - startTime;
				System.out.println("[" + sMethodName + "] takes " + delay / 1000000L + "ms to complete.");
			}
		}
	}

	/**
	 * The caller supplies the method label and action wording, which appear only in log and
	 * exception text. For example, an action "x" that fails yields "Failed to x". Which request is
	 * sent depends on fileService.logBackupAction alone.
	 */
	public void logBackupAction(String sBackupSetID, String sDestinationID, String sJobID, String sMinorVersion, String sMethodName, String sAction) throws CloudException2
	{
		long startTime = this.timing ? System.nanoTime() : 0L;
		String msgPrefix = "[" + sMethodName + "] ";
		if (this.debug)
		{
			System.out.println("[" + sMethodName + "] Start to " + sAction + ", sBackupSetID: " + sBackupSetID + ", sDestinationID: " + sDestinationID);
		}
		try
		{
			this.fileService.logBackupAction(sBackupSetID, sDestinationID, sJobID, sMinorVersion, new TreeMap());
		}
		catch (HttpStatusException hse)
		{
			String msg = "Failed to " + sAction;
			logException(sMethodName, msg, hse);
			throw new CloudException2(msgPrefix + msg + ", Http code: " + hse.getStatusCode() + ", " + hse.getMessage(), hse);
		}
		catch (Exception e)
		{
			String msg = "Failed to " + sAction + ", (" + e.getClass().getCanonicalName() + ": " + e.getMessage() + ")";
			logWarning(sMethodName, msg);
			if (this.verbose)
			{
				e.printStackTrace();
			}
			throw new CloudException2(msgPrefix + msg, e);
		}
		finally
		{
			if (this.timing)
			{
				long delay = System.nanoTime() - startTime;
				System.out.println("[" + sMethodName + "] takes " + delay / 1000000L + "ms to complete.");
			}
		}
	}

	@Override
	public ObsAccount getAccount()
	{
		return this.account;
	}

	/**
	 * Returns the same account object as getAccount.
	 */
	@Override
	public ObsAccount getConfig()
	{
		return this.account;
	}

	/**
	 * Blocks while four or more tasks are registered. It waits in one-second slices, so it
	 * rechecks the count even without a notify. Interrupts are swallowed and the loop simply waits
	 * again.
	 */
	private void addTask(Runnable task)
	{
		synchronized (this.runningTasks)
		{
			while (this.runningTasks.size() >= 4)
			{
				try
				{
					this.runningTasks.wait(1000L);
				}
				catch (InterruptedException ignored)
				{
				}
			}
			this.runningTasks.add(task);
		}
	}

	private void removeTask(Runnable task)
	{
		synchronized (this.runningTasks)
		{
			this.runningTasks.remove(task);
		}
	}

	@Override
	public synchronized void shutdown()
	{
		// The base shutdown runs first. Then any still-registered task is reported, and the
		// attribute cache is emptied last.
		super.shutdown();
		checkRunningTasks();
		this.cache.clear();
	}

	protected void checkRunningTasks()
	{
		// Only logs a warning with the count; nothing is stopped or waited for.
		if (this.runningTasks.size() > 0)
		{
			logWarning("ObsManager.clearService", " Running tasks still exists, upload: " + this.runningTasks.size());
		}
	}

	// HTTP 507 (Insufficient Storage) signals that the quota is exceeded
	protected boolean isQuotaExceeded(HttpStatusException hse)
	{
		if (hse.getStatusCode() == 507)
			return true;
		return false;
	}

	/**
	 * With "/" as the separator this is "db/ClientLogs", the root for the per-user log and
	 * statistics folders below.
	 */
	public String getClientLogsRoot()
	{
		String sPathSeparator = getSeparator();
		return "db" + sPathSeparator + "ClientLogs";
	}

	/**
	 * With "/" as the separator and identifier "u1", this gives "db/ClientLogs/u1/log". A null or
	 * blank identifier is rejected before any path is built.
	 */
	public String getLogHome(String identifier)
	{
		if ((identifier == null) || ("".equals(identifier.trim())))
		{
			throw new IllegalArgumentException("[ObsManager.getLogHome] User identifier cannot be null.");
		}
		String sPathSeparator = getSeparator();
		return getClientLogsRoot() + sPathSeparator + identifier + sPathSeparator + "log";
	}

	/**
	 * Same layout as getLogHome but ending in "statistics"; for example,
	 * "db/ClientLogs/u1/statistics".
	 */
	public String getStatisticsHome(String identifier)
	{
		if ((identifier == null) || ("".equals(identifier.trim())))
		{
			throw new IllegalArgumentException("[ObsManager.getStatisticsHome] User identifier cannot be null.");
		}
		String sPathSeparator = getSeparator();
		return getClientLogsRoot() + sPathSeparator + identifier + sPathSeparator + "statistics";
	}

	@Override
	public void uploadLogs(String srcId, String dstId, String logPath, boolean isAppend) throws CloudException2, InterruptedException
	{

		// With a log subpath, the same subpath is appended to both sides. For example, srcId "s",
		// dstId "u1" and logPath "job" upload PathUtil.append("s", "job") into
		// "db/ClientLogs/u1/log/job".
		String sourcePath = logPath == null || "".equals(logPath) ? srcId : PathUtil.append(srcId, logPath);
		String destinationPath = getLogHome(dstId);
		if (logPath != null && !"".equals(logPath))
		{
			destinationPath = destinationPath + getSeparator() + logPath;
		}
		uploadFolder(sourcePath, destinationPath, true, false, isAppend);
	}

	@Override
	public void clearStatistics(String srcId, String identifier) throws CloudException2, InterruptedException
	{
		// Uploads the local folder srcId into the user's statistics home, with the last
		// uploadFolder flag fixed to true.
		String dstId = getStatisticsHome(identifier);
		dstId = joinPath(null, dstId);

		uploadFolder(srcId, dstId, true, false, true);
	}

	/**
	 * Credentials go in custom headers, and the user name is also sent URL-encoded as query
	 * parameter "u". The response body is returned unread as a stream.
	 */
	public InputStream getUserPolicy(String usr, String pwd) throws ObsRequestException, HttpStatusException
	{
		String apiUrl = getAccount().getApiUrl() + "/policy";

		Map<String, String> header = new TreeMap<String, String>();
		header.put("X-RSW-custom-encode-username", usr);
		header.put("X-RSW-custom-encode-password", pwd);

		Map<String, String> param = new TreeMap<String, String>();
		param.put("u", UrlEncoder.encode(usr));

		InputStream victim = restClient.get(apiUrl, "getUserPolicy", header, param);
		return victim;
	}

	/**
	 * Sends the profile stream as the request body to the account API's "/user" endpoint, with the
	 * same header and parameter layout as getUserPolicy.
	 */
	public void setUserProfile(String usr, String pwd, InputStream profile) throws ObsRequestException, HttpStatusException
	{
		String apiUrl = getAccount().getApiUrl() + "/user";

		Map<String, String> header = new TreeMap<String, String>();
		header.put("X-RSW-custom-encode-username", usr);
		header.put("X-RSW-custom-encode-password", pwd);

		Map<String, String> param = new TreeMap<String, String>();
		param.put("u", UrlEncoder.encode(usr));

		restClient.send(apiUrl, "setUserProfile", header, param, profile);
	}

	public InputStream locateBackupServer(String identifier, String backupSetId) throws ObsRequestException, HttpStatusException
	{
		// With "/" as the separator and identifier "u1", the path is "/rdr/u1/server". The backup
		// set ID is sent in the user-name header.
		String apiPath = "/rdr" + getSeparator() + identifier + "/server";
		String userName = backupSetId;
		String pwd = "dummy"; // A dummy password for constructing the header

		Map<String, String> header = new TreeMap<String, String>();
		header.put("X-RSW-custom-encode-username", userName);
		header.put("X-RSW-custom-encode-password", pwd);

		// Unlike the two calls above, this uses query with a relative path and sends no
		// parameters.
		InputStream response = restClient.query(apiPath, "locateBackupServer", header);
		return response;
	}

	/**
	 * Posts the JSON stream to "/obc/json" under the action "UpdateBackupSet.do", with empty
	 * header and parameter maps, and returns the response body as a stream.
	 */
	@Override
	public InputStream updateBackupSet(InputStream json) throws ObsRequestException, HttpStatusException
	{
		InputStream payload = restClient.post(InputStream.class, "/obc/json", "UpdateBackupSet.do", new TreeMap<String, String>(), new TreeMap<String, String>(), json, MediaType.APPLICATION_JSON_TYPE);
		return payload;

	}

	/**
	 * The user's running jobs as the server lists them to its client (GetRunJobInfo): for each, its
	 * BackupJobID and whether a stop was asked for it (Stop). The JSON body holds the login.
	 */
	public InputStream getRunJobInfo(InputStream json) throws ObsRequestException, HttpStatusException
	{
		return restClient.post(InputStream.class, "/obc/json", "GetRunJobInfo.do", new TreeMap<String, String>(), new TreeMap<String, String>(), json, MediaType.APPLICATION_JSON_TYPE);
	}

	/**
	 * The signed-in backup user as the server describes it to its client (GetUser): its type and the
	 * add-on modules the server grants it. The JSON body holds the login.
	 */
	public InputStream getUser(InputStream json) throws ObsRequestException, HttpStatusException
	{
		return restClient.post(InputStream.class, "/obc/json", "GetUser.do", new TreeMap<String, String>(), new TreeMap<String, String>(), json, MediaType.APPLICATION_JSON_TYPE);
	}

	/**
	 * Same request shape as updateBackupSet, under the action "UpdateHostInfo.do".
	 */
	public InputStream updateHostInfo(InputStream json) throws ObsRequestException, HttpStatusException
	{
		InputStream payload = restClient.post(InputStream.class, "/obc/json", "UpdateHostInfo.do", new TreeMap<String, String>(), new TreeMap<String, String>(), json, MediaType.APPLICATION_JSON_TYPE);
		return payload;

	}
}

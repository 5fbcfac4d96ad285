/*
 * Manages files on a remote service through RpsService and keeps a local attribute cache in step
 * with each change. Reads return the service stream wrapped with the shared path locks. Writes
 * return one end of a pipe, and a background RpsUploadTask thread streams the other end to the
 * service. Directory creation, rename, delete, listing and timestamp updates each call the
 * service, then put, remove or invalidate cache entries. Upload threads register in uploadTasks,
 * which holds at most four at a time, and shutdown warns if any remain before it clears the cache.
 */
package com.ixdaria.exchange;

import com.ixdaria.backup.HttpStatusException;

import com.ixdaria.restore.BackupLogger;
import com.ixdaria.restore.CloudException2;

import com.ixdaria.afc.io.ProgressInputStream;
import com.ixdaria.ani.fsutil.FileType;

import com.ixdaria.ani.fsutil.FolderIterator;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.TreeMap;

import lombok.SneakyThrows;

/**
 * Most public operations share one pattern: optional nanoTime timing printed in a finally block,
 * and a bracketed header for messages. Failures become CloudException2, and HttpStatusException
 * failures also carry their status code.
 */
public class RpsManager extends AbstractFileManager implements FileManagerApi
{
    /**
     * Holds config.getId(), the same id given to RpsServiceListener as the cache root id.
     */
    protected String cacheId;
    protected boolean loaded = true;
    protected RpsConfig config;
    protected RpsService rpsService;
    /**
     * Raw list of running RpsUploadTask objects; it is also their monitor, and addUploadTask keeps
     * its size at no more than four.
     */
    ArrayList uploadTasks;
    /**
     * An RpsFileCache built only when config is non-null; it is the same instance the RpsService
     * is created with.
     */
    private FileCache fileCache;

    public RpsManager(RpsConfig config, File root, com.ixdaria.afc.util.Options options, BackupLogger logger, ExchangeListener fileSystemContext, ProgressInfo progressInfo)
    {
        // RpsDefaultOptions goes to the base class; its entries report not a leaf and no link
        // target.
        super(root, options, logger, fileSystemContext, new RpsDefaultOptions());
        pathResolver.setOwner(this);

        String cacheRootId = config.getId();
        this.cacheId = cacheRootId;
        this.config = config;
        this.loaded = false;

        this.uploadTasks = new ArrayList();

        FileCache cache = null;

        if (config != null)
        {
            cache = new RpsFileCache(this, config);
        }
        this.fileCache =  cache;
        rpsService = new RpsService(cache, config, progressInfo);

        // Replaces the base-class cache with an RpsCacheFolder of FileAttribute entries rooted at
        // the cache root directory. Every later cache.get, put, remove and invalidate in this
        // class goes through it.
        this.cache = new RpsCacheFolder(this, this, FileAttribute.class, getCacheRoot());

        // The listener links the service to this manager under the config id.
        registerListener(new RpsServiceListener(rpsService, this, cacheRootId));
    }

    /**
     * Resolves the path, opens it on the service with an empty TreeMap, and wraps the result in
     * ObsInputStream with the shared pathLocks. With progress on, a ProgressInputStream and a 256
     * KiB buffer (262,144 bytes) sit in between.
     */
    @Override
    public synchronized InputStream openInputStream(String sParent, String sName) throws CloudException2
    {
        String sHead = "RpsManager.getInputStream";
        String sHeaderWithClassname = "[" + sHead + "] ";
        long start_time = 0;
        if (timing)
            start_time = System.nanoTime();

        // A null parent skips the isFile check, so only calls that give a parent are rejected
        // early when the target is not a file.
        if (sParent != null && !isFile(sParent, sName))
        {
            String errorMsg = "Target is not a file, sParent=" + sParent + ", sName=" + sName;
            logWarning(sHead, errorMsg);
            String errorMsgWithHeader = sHeaderWithClassname + errorMsg;
            throw new CloudException2(errorMsgWithHeader);
        }
        String sPath = pathResolver.resolve(sParent, sName);
        if (debug)
        {
            System.out.println(sHeaderWithClassname + sPath);
        }
        try
        {
            // Closing is left to the caller, through the outermost wrapper returned below.
            InputStream inStream = this.rpsService.openInputStream(sPath, false, new TreeMap());
            InputStream in = null;

            if (isProgressEnabled())
            {
                ProgressInputStream pin = new ProgressInputStream(inStream, this.progressListener);
                BufferedInputStream bin = new BufferedInputStream(pin, 256 * 1024);
                in = new ObsInputStream(bin, this.pathLocks);
            }
            else
            {
                in = new ObsInputStream(inStream, this.pathLocks);
            }

            return in;
        }
        catch (HttpStatusException ex)
        {
            // HTTP failures are logged with the exception and rethrown with the status code; other
            // failures below are only logged as warnings, with a stack trace in verbose mode.
            String errorMsg = "Failed to getInputStream of file: " + sPath;
            logException(sHead, errorMsg, ex);
            String errorMsgWithHeader = sHeaderWithClassname + errorMsg + ", Http code: " + ex.getStatusCode() + ", " + ex.getMessage();
            throw new CloudException2(errorMsgWithHeader, ex);
        }
        catch (Exception ex)
        {
            String errorMsg = "Failed to getInputStream of file: " + sPath + ", (" + ex.getClass().getCanonicalName() + ": " + ex.getMessage() + ")";
            logWarning(sHead, errorMsg);
            if (verbose)
                ex.printStackTrace();
            String errorMsgWithHeader = sHeaderWithClassname + errorMsg;
            throw new CloudException2(errorMsgWithHeader, ex);
        }
        finally
        {
            // Elapsed nanoseconds are integer-divided by 1,000,000, so 2,700,000 ns prints as 2ms;
            // this runs whether the open succeeded or threw.
            if (timing)
            {
                long end_time = System.nanoTime();
                long diff = end_time - start_time;
                System.out.println(
                    "[" + sHead + "] takes " + (diff / 1000000L) + "ms to complete.");
            }
        }
    }

    /**
     * Plain write with no append and overwrite on, which ends up with an upload offset of 0.
     */
    @Override
    public synchronized OutputStream getOutputStream(String sParent, String sName) throws CloudException2
    {
        return getOutputStreamWithOptions(sParent, sName, false, true);
    }

    /**
     * The boolean append is passed on as isContinue, and the upload offset is always 0.
     */
    public synchronized OutputStream getOutputStreamWithOptions(String sParent, String sName, boolean append, boolean overwrite) throws CloudException2
    {
        return createOutputStreamWithOptions(sParent, sName, 0, append, overwrite);
    }

    /**
     * Here the long argument becomes the upload offset, with isContinue false and overwrite on.
     */
    public synchronized OutputStream getSizedOutputStream(String sParent, String sName, long append) throws CloudException2
    {
        return createOutputStreamWithOptions(sParent, sName, append, false, true);
    }

    /**
     * Starts an upload thread that reads from a pipe and returns the pipe's write end, optionally
     * wrapped for progress. The upload has only just begun when this returns, so its outcome is
     * not known to the caller here.
     */
    public synchronized OutputStream createOutputStreamWithOptions(String sParent, String sName, long append, boolean isContinue, boolean overwrite) throws CloudException2
    {
        String sHead = "RpsManager.getOutputStream";
        String sHeaderWithClassname = "[" + sHead + "] ";
        long start_time = 0;
        if(timing)
            start_time = System.nanoTime();

        // The parent is normalized first, and a null result becomes the empty string, which means
        // no parent directory is created.
        sParent = pathResolver.normalize(sParent);
        if (sParent == null)
        {
            sParent = "";
        }

        final String sPath = pathResolver.resolve(sParent, sName);

        // Null and empty resolved paths are both refused before any pipe or thread exists.
        if (sPath == null)
        {
            String errorMsg = " null target file name";
            logWarning("RpsManager.getOutputStream", errorMsg);
            String errorMsgWithHeader = sHeaderWithClassname + errorMsg;
            throw new CloudException2(errorMsgWithHeader);
        }
        if ("".equals(sPath))
        {
            String errorMsg = " empty target file name";
            logWarning("RpsManager.getOutputStream", errorMsg);
            String errorMsgWithHeader = sHeaderWithClassname + errorMsg;
            throw new CloudException2(errorMsgWithHeader);
        }
        if (debug)
        {
            System.out.println(sHeaderWithClassname + sPath);
        }
        try
        {
            // A missing parent is created with mkdirs before the upload thread starts, so the
            // service gets the directory before the file.
            if (!sParent.equals("") && !this.exists(sParent))
                mkdirs(sParent);

            // The task constructor takes the pipe's read end through getInputStream, so the pipe
            // must be built before the task.
            PipedOutputStream pout = new PipedOutputStream(true);
            RpsUploadTask task = new RpsUploadTask(this, pout, sPath, append, overwrite, sName);

            // The thread joins the caller's thread group and is named after the caller's thread
            // plus a tag and the path, e.g. main[RpsManager.getOutputStream]docs/a.txt.
            String parentThreadName = Thread.currentThread().getName();
            ThreadGroup parentGroup = Thread.currentThread().getThreadGroup();
            // uploading task thread name
            Thread th = new Thread(parentGroup, task,
                parentThreadName + "[RpsManager.getOutputStream]" + sPath);
            // As a daemon thread it does not keep the JVM alive if the process exits during an
            // upload.
            th.setDaemon(true);
            th.start();

            // Without progress the raw pipe is returned. With progress, writes pass through a 256
            // KiB buffer and a ProgressOutputStream before reaching the pipe, so the buffer must
            // be flushed or closed for the last bytes to reach the upload.
            if (isProgressEnabled() == false)
            {
                return pout;
            }
            else
            {
                ProgressOutputStream progressOut = new ProgressOutputStream(pout,
                    this.progressListener);
                return new BufferedOutputStream(progressOut, 256 * 1024);
            }
        }
        finally
        {
            if (timing)
            {
                long end_time = System.nanoTime();
                long diff = end_time - start_time;
                System.out.println(
                    "[" + sHead + "] takes " + (diff / 1000000L) + "ms to complete.");
            }
        }
    }

    /**
     * Recursively creates a directory and its missing ancestors, parent first, and caches each new
     * one as a directory with zero size and times. Returns false when the target already exists,
     * and true when it was created or the path is empty.
     */
    @Override
    public synchronized boolean mkdirs(String path) throws CloudException2
    {
        String sHead = "RpsManager.mkdirs";
        String sHeaderWithClassname = "[" + sHead + "] ";
        if (debug)
        {
            System.out.println(sHeaderWithClassname + path );
        }
        long start_time = 0;
        if(timing)
            start_time = System.nanoTime();

        // A null path is an error, while the empty path counts as the root and returns true at
        // once; that is where the recursion stops.
        if (path == null)
        {
            String errorMsg = "directory cannot be null";
            logWarning(sHead, errorMsg);
            String errorMsgWithHeader = sHeaderWithClassname + errorMsg;
            throw new CloudException2(errorMsgWithHeader);
        }

        if (path.equals("")) return true;

        String separator = getSeparator();

        String dirPath = pathResolver.normalize(path);
        // One trailing separator is dropped so getParent and getName see the last real segment;
        // with '/' as separator, 'a/b/' becomes 'a/b', with parent 'a' and name 'b'.
        if (dirPath.endsWith(separator))
        {
            dirPath = dirPath.substring(0, dirPath.length() - 1);
        }
        String parentPath = com.ixdaria.afc.util.PathUtil.getParent(dirPath);
        String targetName = com.ixdaria.afc.util.PathUtil.getName(dirPath);
        // A path with no parent gets the empty parent, so the recursive call below returns true at
        // once.
        if (parentPath == null)
            parentPath = "";

        try
        {
            // An existing target returns false without touching the service, so meeting existing
            // ancestors during the recursion costs only exists checks.
            if (exists(parentPath, targetName)) return false;

            // Ancestors go first: for 'a/b/c' this calls mkdirs('a/b'), then mkdirs('a'), then
            // mkdirs(''). The directories are then created on the way back out as 'a', 'a/b' and
            // 'a/b/c'.
            mkdirs(parentPath);

            this.rpsService.createDirectory(dirPath, new TreeMap());

            FileAttribute attribute = new FileAttribute(targetName, FileType.DIRECTORY, 0, 0, 0);
            this.cache.put(dirPath, attribute, true);

            return true;
        }
        catch(CloudFileException ex)
        {
            // These three exception types are rethrown unchanged so callers can tell them apart;
            // only HTTP and other failures are wrapped in CloudException2.
            throw ex;
        }
        catch(AuthException ex)
        {
            throw ex;
        }
        catch(ObsAccessException ex)
        {
            throw ex;
        }
        catch(HttpStatusException ex)
        {
            String errorMsg = "Failed to mkdirs, path: " + path;
            logException(sHead, errorMsg, ex);
            String errorMsgWithHeader = sHeaderWithClassname + errorMsg + ", Http code: " + ex.getStatusCode() + ", " + ex.getMessage();
            throw new CloudException2(errorMsgWithHeader, ex);
        }
        catch(Exception ex)
        {
            String errorMsg = "Failed to mkdirs, path: " + path + ", (" + ex.getClass().getCanonicalName() + ": " + ex.getMessage() + ")";
            logException(sHead, errorMsg, ex);
            String errorMsgWithHeader = sHeaderWithClassname + errorMsg;
            throw new CloudException2(errorMsgWithHeader, ex);
        }
        finally
        {
            if(timing)
            {
                long end_time = System.nanoTime();
                long diff = end_time - start_time;
                System.out.println("[" + sHead + "] takes " + (diff / 1000000) + "ms to complete.");
            }
        }
    }

    /**
     * Moves a file or an empty directory on the service, and moves its cache entry with it.
     * Returns true for a same-path call or a successful rename, and throws on errors. Returns
     * false when the source is a non-empty directory or has no cached attribute, when the target
     * exists, or when the service reports failure.
     */
    @Override
    public boolean renameTo(String srcParent, String srcName, String destParent, String destName) throws CloudException2
    {
        long start_time = 0;
        if (timing) start_time = System.nanoTime();

        String sHead = "RpsManager.renameTo";
        String sHeaderWithClassname = "[" + sHead + "] ";

        if (debug) System.out.println(sHeaderWithClassname + "from " + joinPath(srcParent, srcName) + " to " + joinPath(destParent, destName));
        int count = 0;
        String srcParentPath = pathResolver.normalize(srcParent);
        String srcPath = pathResolver.resolve(srcParent, srcName);
        String destParentPath = pathResolver.normalize(destParent);
        String destPath = pathResolver.resolve(destParent, destName);

        // The comparison is on resolved paths, so two spellings of the same location return true
        // with no service call.
        if (destPath.equals(srcPath))
        {
            logWarning(sHead, "No need to move as \"ToPath\" is the same as \"FromPath\"");
            return true;
        }

        boolean isFolder = false;

        // Only emptiness is tested here: the first hasNext decides, and the move is refused with
        // false, not an exception.
        if (isDirectory(srcPath))
        {
            isFolder = true;
            FolderIterator folderIterator = listFolder(srcPath);
            boolean hasList = false;
            if (folderIterator.hasNext())
            {
                hasList = true;
            }
            if (hasList)
            {
                String errorMsg = "Source path is a non-empty directory: " + srcPath;
                logWarning(sHead, errorMsg);
                return false;
            }
        }

        // The source's cached attribute is required; for files it supplies the fields copied into
        // the target entry.
        FileAttribute srcAttribute = cache.get(srcPath);
        if (srcAttribute == null)
        {
            String errorMsg = "Source path return null in getFileAttribute()";
            logWarning(sHead, errorMsg);
            return false;
        }
        // If the target's parent is missing it is created, and the target is taken to be free; the
        // check on the target itself runs only when no parent had to be created.
        if (destParentPath != null && !destParentPath.equals("") && !this.exists(destParentPath))
            mkdirs(destParentPath);
        else if (exists(destPath))
        {
            String errorMsg = "Target already exists, path: " + destPath;
            logWarning(sHead, errorMsg);
            return false;
        }

        boolean isFailed = true;
        // The source entry is dropped before the service call, so on failure the cache holds
        // neither source nor target; the finally block then invalidates the parent folders.
        cache.remove(srcPath);

        boolean isSuccess = false;
        try
        {
            isSuccess = this.rpsService.rename(srcPath, destPath, new TreeMap());
            // A false result from the service returns false here but still runs the finally block,
            // which sees isSuccess false and invalidates the parents.
            if (!isSuccess)
                return false;
            if (isFolder == true)
            {

                // A renamed folder gets a fresh directory attribute under the new name instead of
                // a copy of the source's.
                this.cache.put(destPath, new FileAttribute(destName, FileType.DIRECTORY, 0, 0, 0, false, false), true);

                isFailed = false;
            }
            else
            {
                // A file's entry is built from the new name and the source attribute.
                this.cache.put(destPath, new FileAttribute(destName, srcAttribute));
                isFailed = false;
            }
        }
        catch (HttpStatusException ex)
        {
            String errorMsg = "Failed in renaming file, sFromParent: " + srcParent + ", sFromName: " + srcName
                + ", sToParent: " + destParent + ", sToName: " + destName;
            logException(sHead, errorMsg, ex);
            if (verbose)
                ex.printStackTrace();
            String errorMsgWithHeader = sHeaderWithClassname + errorMsg + ", Http code: " + ex.getStatusCode() + ", " + ex.getMessage();
            throw new CloudException2(errorMsgWithHeader, ex);
        }
        catch (Exception ex)
        {
            String errorMsg = "Failed in renaming file, sFromParent: " + srcParent + ", sFromName: " + srcName
                + ", sToParent: " + destParent + ", sToName: " + destName + ", (" + ex.getClass().getCanonicalName()
                + ": " + ex.getMessage() + ")";
            logWarning(sHead, errorMsg);
            if (verbose)
                ex.printStackTrace();
            String errorMsgWithHeader = sHeaderWithClassname + errorMsg;
            throw new CloudException2(errorMsgWithHeader, ex);
        }
        finally
        {
            // isFailed stays true unless the new cache entry was stored, so when the service
            // returns false or throws, both parents are invalidated. The destination parent is
            // invalidated only when it differs from the source parent; moving 'a/x' to 'b/x'
            // invalidates 'a' and 'b'.
            if (!isSuccess && isFailed)
            {
                cache.invalidate(srcParentPath);
                if (destParentPath != null && !destParentPath.equals(srcParentPath))
                    cache.invalidate(destParentPath);
            }

            if (timing)
            {
                long end_time = System.nanoTime();
                long diff = end_time - start_time;
                System.out.println("[RpsManager.renameTo] takes " + (diff / 1000000L) + "ms to " + "complete.");
            }
        }

        return isSuccess;
    }

    /**
     * Non-forced delete of a full path, returning what deletePathWithForce returns.
     */
    @Override
    public long deletePath(String sPath) throws CloudException2
    {
        return deletePathWithForce(sPath, false);
    }

    @Override
    public long deletePathWithForce(String sPath, boolean isForced) throws CloudException2
    {
        // Without force the base class handles the path. With force, the path is split into parent
        // and name, and deleteFile skips the empty-folder check and passes the flag to the
        // service.
        if (!isForced)
        {
            return super.deletePathWithForce(sPath, isForced);
        }
        else
        {
            String parentPath = com.ixdaria.afc.util.PathUtil.getParent(sPath);
            String childName = com.ixdaria.afc.util.PathUtil.getName(sPath);
            return deleteFile(parentPath, childName, true);
        }
    }

    /**
     * True when deleteFile returns zero or more; false for its -1 cases, which are a missing
     * target, a non-empty folder or a 404 from the service.
     */
    @Override
    public boolean delete(String sParent, String sName) throws CloudException2
    {
        return deleteFile(sParent, sName, false) > -1L;
    }

    /**
     * Deletes one path on the service while it is held in pathLocks, and returns the service's
     * result. Returns -1 when the target is missing, when it is a non-empty folder in non-forced
     * mode, or when the service answers 404. The cache entry is removed once the service call has
     * been attempted.
     */
    private long deleteFile(String sParent, String sName, boolean isForced) throws CloudException2
    {
        long start_time = 0;
        if (timing)
            start_time = System.nanoTime();

        String sHead = "RpsManager.delete";
        String sHeaderWithClassname = "[" + sHead + "] ";
        String sPath = pathResolver.resolve(sParent, sName);
        String rootStr = getSeparator();

        if (debug)
        {
            System.out.println(sHeaderWithClassname + sPath);
        }

        // Null, empty and the bare separator are refused, so the root written as the separator
        // cannot be deleted here.
        if (sPath == null)
        {
            String errorMsg = " null file name";
            logWarning(sHead, errorMsg);
            throw new CloudException2(sHeaderWithClassname + errorMsg);
        }
        else if ("".equals(sPath) || rootStr.equals(sPath))
        {
            String errorMsg = " empty source file name, " + sName;
            logWarning(sHead, errorMsg);
            throw new CloudException2(sHeaderWithClassname + errorMsg);
        }

        try
        {
            // Existence is checked before locking, so a missing target returns -1 with nothing to
            // unlock.
            if (!exists(sParent, sName))
            {
                String errorMsg = "Target path does not exists [" + sPath + "]";
                logWarning(sHead, errorMsg);
                return -1L;
            }

            // Track the path during deletion; untracked again when the delete ends.
            this.pathLocks.lock(sPath);

            // The cached record decides whether the target is treated as a directory.
            FileAttribute record = this.cache.get(sPath);
            if (record == null)
            {
                String errorMsg = "Abnormal failure in getting record from cache, path: " + sPath;
                logWarning(sHead, errorMsg);
                String errorMsgWithHeader = sHeaderWithClassname + errorMsg;
                throw new CloudException2(errorMsgWithHeader);
            }

            boolean isDir = FileType.DIRECTORY == record.getType();
            boolean isDone = false;
            try
            {
                // Forced deletes skip the child check and pass the flag to the service for a
                // non-empty folder.
                if (!isForced)
                {
                    if (isDir)
                    {
                        FolderIterator folderIterator = null;
                        try
                        {
                            FileAttribute childAttr = null;
                            folderIterator = listFolder(sPath);
                            // Reading one child is enough to know the folder is not empty; the
                            // iterator is closed in the finally block either way.
                            if (folderIterator.hasNext())
                            {
                                childAttr = (FileAttribute) folderIterator.next();
                            }
                            if (childAttr != null)
                            {
                                String errorMsg = "Target path is a non-empty folder: " + sPath;
                                logWarning(sHead, errorMsg);
                                this.pathLocks.unlock(sPath);
                                return -1L;
                            }
                        }
                        finally
                        {
                            if (folderIterator != null)
                            {
                                folderIterator.close();
                            }
                        }
                    }
                }

                // isDone is set before the remote call, so the cache entry is removed whether
                // remove succeeds, throws or gets a 404; a non-empty folder returns earlier and
                // leaves it in place.
                isDone = true;
                long removed = this.rpsService.remove(sPath, new TreeMap(), isForced);
                // Each return and throw in this block unlocks the path on its own, so any new exit
                // added here must do the same.
                this.pathLocks.unlock(sPath);
                return removed;
            }
            catch (HttpStatusException ex)
            {
                // A 404 means the path is already gone. The path is untracked, and -1 is
                // returned just as for a missing target.
                if (ex.getStatusCode() != 404)
                {
                    this.pathLocks.unlock(sPath);
                    String errorMsg = "failed in delete file, path: " + sPath + ", http code: " + ex.getStatusCode() + ", " + ex.getMessage() + "\n";
                    logException(sHead, errorMsg, ex);
                    String errorMsgWithHeader = sHeaderWithClassname + errorMsg;
                    throw new CloudException2(errorMsgWithHeader, ex);
                }
                else
                {
                    String errorMsg = "target path does not exists [" + sPath + "]";
                    logWarning(sHead, errorMsg);
                    this.pathLocks.unlock(sPath);
                    return -1L;
                }
            }
            catch (Exception ex)
            {
                this.pathLocks.unlock(sPath);
                String errorMsg = "failed in delete file, path: " + sPath + ", (" + ex.getClass().getCanonicalName() + ": " + ex.getMessage() + ")";
                logWarning(sHead, errorMsg);
                String errorMsgWithHeader = sHeaderWithClassname + errorMsg;
                throw new CloudException2(errorMsgWithHeader, ex);
            }
            finally
            {
                if (isDone)
                {
                    cache.remove(sPath);
                }
            }
        }
        finally
        {
            if (timing)
            {
                long end_time = System.nanoTime();
                long diff = end_time - start_time;
                System.out.println("[RpsManager.delete] takes " + (diff / 1000000L) + "ms to complete.");
            }
        }
    }

    /**
     * Fetches the folder listing from the service and builds a FolderIterator from the response
     * through RpsFolderLister, which gets the cache root as a temporary directory and the isPath
     * flag. SneakyThrows lets the CloudException2 below leave a method that declares no throws
     * clause.
     */
    @Override
    @SneakyThrows
    protected FolderIterator listPath(String sPath, String recPath, boolean isPath, boolean isRemovePrevLoopSession)
    {
        String sHead = "RpsManager.list";
        String sHeaderWithClassname = "[" + sHead + "] ";
        if (debug)
        {
            System.out.println(sHeaderWithClassname + sPath);
        }
        long start_time = 0;
        if(timing)
            start_time = System.nanoTime();

        final String rootStr = getSeparator();
        String folderPath = pathResolver.normalize(sPath);

        // One trailing separator is removed from a non-empty path, and a null or empty path
        // becomes the root separator, so the service is asked for 'docs' when given 'docs/'.
        if (folderPath != null && !folderPath.equals(""))
        {
            if (folderPath.endsWith(rootStr))
            {
                folderPath = folderPath.substring(0, folderPath.length() - 1);
            }
        }
        else
        {
            folderPath = rootStr;
        }

        try
        {
            // The response stream is closed in the inner finally once build returns, so the lister
            // must finish reading it inside build.
            InputStream in = rpsService.fetchList(folderPath, new TreeMap());
            try
            {
                File tmpDir = getCacheRoot();
                RpsFolderLister lister = new RpsFolderLister(new ResponseStream(in), this, folderPath, tmpDir, isPath);
                return lister.build();
            }
            finally
            {
                in.close();
            }
        }
    	catch(Exception ex)
        {
            // Every failure, HTTP errors included, is wrapped with the same message and no status
            // code.
            String errorMsg = "Failed to list path: " + sPath;
            logWarning(sHead, errorMsg);
            String errorMsgWithHeader = sHeaderWithClassname + errorMsg;
            throw new CloudException2(errorMsgWithHeader, ex);
        }
        finally
        {
            if(timing)
            {
                long end_time = System.nanoTime();
                long diff = end_time - start_time;
                System.out.println("[" + sHead + "] takes " + (diff / 1000000) + "ms to complete.");
            }
        }
    }

    /**
     * Sets the remote modification time and, when the lookup found an attribute, the same value on
     * that attribute object.
     */
    @Override
    public void setLastModified(String sParent, String sName, long lastModified) throws CloudException2
    {
        long start_time = 0;
        if(timing) start_time = System.nanoTime();

        String sHead = "RpsManager.setLastModified";
        String sHeaderWithClassname = "[" + sHead + "] ";

        String sPath = pathResolver.resolve(sParent, sName);

        if (debug) System.out.println(sHeaderWithClassname + sPath);

        if (sPath == null)
        {
            String errorMsg = " null file name";
            logWarning("RpsManager.setLastModified", errorMsg);
            String errorMsgWithHeader = "RpsManager.setLastModified" + errorMsg;
            throw new CloudException2(errorMsgWithHeader);
        }

        try
        {
            // The attribute is fetched before the remote update but changed only after the update
            // succeeds, so a failed update leaves it as it was.
            FileAttribute attribute = getFileAttribute(sPath);

            this.rpsService.updateLastModified(sPath, lastModified, new TreeMap());
            if (attribute != null) attribute.setModifiedTime(lastModified);
        }
        catch (HttpStatusException ex)
        {
            String errorMsg = "Failed to set last modified, sPath: " + sPath;
            logException(sHead, errorMsg, ex);
            String errorMsgWithHeader = sHeaderWithClassname + errorMsg + ", Http code: " + ex.getStatusCode() + ", " + ex.getMessage();
            throw new CloudException2(errorMsgWithHeader, ex);
        }
        catch (Exception ex)
        {
            String errorMsg = "Failed to set last modified, sPath: " + sPath + ", (" + ex.getClass().getCanonicalName() + ": " + ex.getMessage() + ")";
            logWarning(sHead, errorMsg);
            if (verbose) ex.printStackTrace();
            String errorMsgWithHeader = sHeaderWithClassname + errorMsg;
            throw new CloudException2(errorMsgWithHeader, ex);
        }
        finally
        {
            if(timing)
            {
                long end_time = System.nanoTime();
                long diff = end_time - start_time;
                System.out.println("[" + sHead + "] takes " + (diff / 1000000) + "ms to complete.");
            }
        }
    }

    /**
     * Sends a replication-start notice to the service, wrapped in the usual timing, logging and
     * CloudException2 translation.
     */
    public void logRepStart() throws CloudException2
    {
        long start_time = 0;
        if(timing) start_time = System.nanoTime();

        String sHead = "RpsManager.logRepStart";
        String sHeaderWithClassname = "[" + sHead + "] ";

        if (debug) System.out.println("[" + sHead + "]");

        try
        {
            this.rpsService.sendRepStart(new TreeMap());
        }
        catch (HttpStatusException ex)
        {
            String errorMsg = "Failed to log replication start";
            logException(sHead, errorMsg, ex);
            String errorMsgWithHeader = sHeaderWithClassname + errorMsg + ", Http code: " + ex.getStatusCode() + ", " + ex.getMessage();
            throw new CloudException2(errorMsgWithHeader, ex);
        }
        catch (Exception ex)
        {
            String errorMsg = "Failed to log replication start, (" + ex.getClass().getCanonicalName() + ": " + ex.getMessage() + ")";
            logWarning(sHead, errorMsg);
            if (verbose) ex.printStackTrace();
            String errorMsgWithHeader = sHeaderWithClassname + errorMsg;
            throw new CloudException2(errorMsgWithHeader, ex);
        }
        finally
        {
            if(timing)
            {
                long end_time = System.nanoTime();
                long diff = end_time - start_time;
                System.out.println("[" + sHead + "] takes " + (diff / 1000000) + "ms to complete.");
            }
        }
    }

    /**
     * Replication-end counterpart of logRepStart, with the same error handling.
     */
    public void logRepEnd() throws CloudException2
    {
        long start_time = 0;
        if(timing) start_time = System.nanoTime();

        String sHead = "RpsManager.logRepEnd";
        String sHeaderWithClassname = "[" + sHead + "] ";

        if (debug) System.out.println("[" + sHead + "]");

        try
        {
            this.rpsService.sendRepEnd(new TreeMap());
        }
        catch (HttpStatusException ex)
        {
            String errorMsg = "Failed to log replication end";
            logException(sHead, errorMsg, ex);
            String errorMsgWithHeader = sHeaderWithClassname + errorMsg + ", Http code: " + ex.getStatusCode() + ", " + ex.getMessage();
            throw new CloudException2(errorMsgWithHeader, ex);
        }
        catch (Exception ex)
        {
            String errorMsg = "Failed to log replication end, (" + ex.getClass().getCanonicalName() + ": " + ex.getMessage() + ")";
            logWarning(sHead, errorMsg);
            if (verbose) ex.printStackTrace();
            String errorMsgWithHeader = sHeaderWithClassname + errorMsg;
            throw new CloudException2(errorMsgWithHeader, ex);
        }
        finally
        {
            if(timing)
            {
                long end_time = System.nanoTime();
                long diff = end_time - start_time;
                System.out.println("[" + sHead + "] takes " + (diff / 1000000) + "ms to complete.");
            }
        }
    }

    /**
     * Passes the mode string to the service unchanged.
     */
    public void logRepMode(String mode) throws CloudException2
    {
        long start_time = 0;
        if(timing) start_time = System.nanoTime();

        String sHead = "RpsManager.logRepMode";
        String sHeaderWithClassname = "[" + sHead + "] ";

        if (debug) System.out.println(sHeaderWithClassname + mode);

        try
        {
            this.rpsService.sendRepMode(mode, new TreeMap());
        }
        catch (HttpStatusException ex)
        {
            String errorMsg = "Failed to log replication mode";
            logException(sHead, errorMsg, ex);
            String errorMsgWithHeader = sHeaderWithClassname + errorMsg + ", Http code: " + ex.getStatusCode() + ", " + ex.getMessage();
            throw new CloudException2(errorMsgWithHeader, ex);
        }
        catch (Exception ex)
        {
            String errorMsg = "Failed to log replication mode, (" + ex.getClass().getCanonicalName() + ": " + ex.getMessage() + ")";
            logWarning(sHead, errorMsg);
            if (verbose) ex.printStackTrace();
            String errorMsgWithHeader = sHeaderWithClassname + errorMsg;
            throw new CloudException2(errorMsgWithHeader, ex);
        }
        finally
        {
            if(timing)
            {
                long end_time = System.nanoTime();
                long diff = end_time - start_time;
                System.out.println("[" + sHead + "] takes " + (diff / 1000000) + "ms to complete.");
            }
        }
    }

    @Override
    public RpsConfig getConfig()
    {
        return this.config;
    }

    /**
     * Blocks while four or more tasks are registered, then adds this one, which caps concurrent
     * uploads at four. The wait has a one-second timeout, so a waiting thread rechecks the size
     * each second. Interrupts are swallowed, so the loop keeps waiting after one.
     */
    void addUploadTask(Runnable task)
    {
        synchronized (this.uploadTasks)
        {
            while (this.uploadTasks.size() >= 4)
            {
                try
                {
                    this.uploadTasks.wait(1000L);
                }
                catch (InterruptedException ex)
                {
                }
            }

            this.uploadTasks.add(task);
        }
    }

    /**
     * Removing a finished task lets a waiting addUploadTask proceed at its next timed check.
     */
    void removeUploadTask(Runnable task)
    {
        synchronized (this.uploadTasks)
        {
            this.uploadTasks.remove(task);
        }
    }

    /**
     * Runs the base shutdown, warns about any upload tasks still registered, then empties the
     * cache.
     */
    @Override
    public synchronized void shutdown()
    {
        super.shutdown();
        checkRunningTasks();
        cache.clear();
    }

    /**
     * Only logs a warning with the number of registered upload tasks; it neither waits for them
     * nor cancels them.
     */
    protected void checkRunningTasks()
    {
        if ((uploadTasks.size() > 0))
        {
            String msg = " Running tasks still exists, upload: " + this.uploadTasks.size();
            String header = "RpsManager.clearService";
            logWarning(header, msg);
        }
    }
}

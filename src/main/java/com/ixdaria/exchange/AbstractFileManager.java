package com.ixdaria.exchange;

import com.ixdaria.afc.util.LogUtil;
import com.ixdaria.afc.util.Options;
import com.ixdaria.ani.fsutil.FileType;
import com.ixdaria.ani.fsutil.FolderIterator;
import com.ixdaria.restore.BackupLogger;
import com.ixdaria.restore.CloudException2;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;

import lombok.SneakyThrows;

/**
 * The base of a destination manager that is read and written as a file system of "/" paths: the
 * cache of its records (listed from the store by listPath), path locks, logging, the progress
 * listener. Subclasses look up, list, read and write the store.
 */
public abstract class AbstractFileManager implements CacheContext
{
    /**
     * Copied from CloudFileSystem when the manager is made; later changes there are not seen.
     */
    protected final boolean debug = CloudFileSystem.debugLog;
    protected final boolean verbose = CloudFileSystem.debugMode;
    protected final boolean timing = CloudFileSystem.traceEnabled;

    /** The user agent the manager's service sends. */
    protected final String sessionFactory = System.getProperty("com.ixdaria.exchange.userAgent", "ExchangeManager");

    protected final PathResolver pathResolver = new PathResolver();
    protected final PathLocks pathLocks = new PathLocks();
    protected PersistentCache cache;
    protected final ExchangeListener progressListener;
    protected final File storageDir;
    protected final Options options;
    protected BackupLogger logger;
    protected final BaseCacheEntry root;

    /** The manager's service for looking up records by path, where it has one. */
    protected CloudService cloudService;

    private final java.util.List shutdownListeners = new java.util.ArrayList();

    /** A listing with no entries. */
    protected static final FolderIterator emptyIterator = new FolderIterator()
    {
    };

    /** A manager that only holds its settings (no store folder, options or listener). */
    protected AbstractFileManager()
    {
        // With no store folder, getCacheRoot gives the relative folder "cache" of the working
        // directory.
        this(null, null, null, null, null);
    }

    protected AbstractFileManager(File storageDir, Options options, BackupLogger logger, ExchangeListener listener, BaseCacheEntry root)
    {
        this.storageDir = storageDir;
        this.options = options;
        this.logger = logger;
        this.progressListener = listener;
        this.root = root;
    }

    /** The record of sName in sParent as the store has it (here: as the cache lists it); null if there is none. */
    protected FileAttribute lookupFileAttribute(String parent, String name, FileType fileType, boolean makeDir, boolean useCaseSensitive)
    {
        return getFileAttribute2(parent, name, fileType, makeDir, useCaseSensitive);
    }

    /** The entries of the folder sParentPath (sFolderId when known) as the store lists them. */
    protected abstract FolderIterator listPath(String sParentPath, String sFolderId, boolean getSize, boolean getTime);

    /** The entries of the folder path, from the cache. */
    @SneakyThrows
    public FolderIterator listChildren(String path, boolean onlyFiles, boolean useCaseSensitive, boolean getSize)
    {
        return listFolder(path, false, true, !onlyFiles);
    }

    public abstract Object getConfig();

    public abstract InputStream openInputStream(String sParent, String sName) throws CloudException2;

    /** The data of the file sPath (its folder and name). */
    public InputStream openInputStream(String sPath) throws CloudException2
    {
        // Split at the last "/": "a/b/c.txt" gives "a/b" and "c.txt". A path with no "/" is a name
        // in the root "".
        String p = pathResolver.normalize(sPath);
        int i = p.lastIndexOf('/');
        return openInputStream(i < 0 ? "" : p.substring(0, i), p.substring(i + 1));
    }

    public abstract OutputStream getOutputStream(String sTargetParent, String sTargetName) throws CloudException2;

    public abstract boolean mkdirs(String sDir) throws CloudException2;

    public abstract boolean renameTo(String sFromParent, String sFromName, String sToParent, String sToName) throws CloudException2;

    public abstract boolean delete(String sParent, String sName) throws CloudException2;

    /** A store that keeps its own modified times leaves them as they are. */
    public void setLastModified(String sParent, String sName, long timeInMillis) throws CloudException2
    {
        // Nothing is written to the store; the call is only logged, and only when verbose.
        if (verbose)
        {
            logMessage("AbstractFileManager.setLastModified", "Do nothing, path: " + joinPath(sParent, sName));
        }
    }

    /** The id of the store's inbox folder, where it has one (null if none). */
    protected String getInboxId()
    {
        return null;
    }

    public void setCloudService(CloudService service)
    {
        this.cloudService = service;
    }

    /** sMsg with the class and message of the failure t. */
    protected String buildMessage(String sMsg, Throwable t)
    {
        return sMsg + " (" + t.getClass().getCanonicalName() + ": " + t.getMessage() + ")";
    }

    public PersistentCache getCache()
    {
        return cache;
    }

    /** Lists a folder for the cache: from the store, by path. */
    public FolderIterator loadFolder(String sPath)
    {
        return listPath(sPath, null, false, true);
    }

    public BackupLogger getLogger()
    {
        return logger;
    }

    /**
     * The record a gzipped file's stored name stands for: the name without its ".gz".
     * @throws CloudException2 when sName is not the name of a gzipped file
     */
    public FileAttribute parseZipName(String sName) throws CloudException2
    {
        // ".gz" alone is rejected, as it would leave an empty name. "log.txt.gz" gives "log.txt".
        if (sName == null || !sName.endsWith(".gz") || sName.length() == 3)
        {
            throw new CloudException2("Not the name of a gzipped file: " + sName);
        }
        return new FileAttribute(sName.substring(0, sName.length() - 3), FileType.FILE);
    }

    /** The folder the cache and temporary files go in. */
    protected File getCacheRoot()
    {
        File f = new File(storageDir, "cache");
        // Made on each call when missing.
        f.mkdirs();
        return f;
    }

    public String getName()
    {
        return root.getName();
    }

    public String getSeparator()
    {
        return "/";
    }

    public String joinPath(String sParent, String sName)
    {
        return pathResolver.resolve(sParent, sName);
    }

    /** The record of sName in sParent (through lookupFileAttribute); null if there is none. */
    public FileAttribute getFileAttribute(String sParent, String sName)
    {
        // Lookups from here are always case-sensitive, so the case-insensitive scan in
        // getFileAttribute2 is not reached this way.
        return lookupFileAttribute(pathResolver.normalize(sParent), sName, null, false, true);
    }

    public FileAttribute getFileAttribute(String sPath)
    {
        String p = pathResolver.normalize(sPath);
        int i = p.lastIndexOf('/');
        return getFileAttribute(i < 0 ? "" : p.substring(0, i), p.substring(i + 1));
    }

    /**
     * The cached record of sName in sParent, listing sParent when it is not cached. With a file
     * type, a record of another type does not count; makeDir makes a missing folder.
     */
    @SneakyThrows
    protected FileAttribute getFileAttribute2(String sParent, String sName, FileType fileType, boolean makeDir, boolean useCaseSensitive)
    {
        String sPath = joinPath(sParent, sName);
        // The exact path is tried first. The parent is scanned only when that misses and the
        // lookup is not case-sensitive.
        FileAttribute fa = cache.get(sPath);
        if (fa == null && !useCaseSensitive)
        {
            String sDir = pathResolver.normalize(sParent);
            CacheFolderNode node = cache.getFolderNode(sDir);
            try
            {
                // The first child whose name matches, ignoring case, wins.
                for (Iterator it = node.iterator(); it.hasNext() && fa == null; )
                {
                    FileAttribute child = (FileAttribute) it.next();
                    if (child.getName().equalsIgnoreCase(sName))
                    {
                        fa = child;
                    }
                }
            }
            finally
            {
                // The folder node is always released, even when the scan throws.
                cache.releaseFolderNode(sDir);
            }
        }
        // A folder is made only after both lookups miss. Its record is then read back from the
        // cache, and stays null if the cache does not hold it.
        if (fa == null && makeDir && mkdirs(sPath))
        {
            fa = cache.get(sPath);
        }
        // A record of another type gives null, even one just made.
        if (fa != null && fileType != null && fa.getType() != fileType)
        {
            return null;
        }
        return fa;
    }

    /** The entries of the folder sPath. */
    public FolderIterator listFolder(String sPath) throws CloudException2
    {
        return listChildren(sPath, false, true, true);
    }

    /** The cached listing of the folder sPath (listed from the store when not cached). */
    public FolderIterator listFolder(String sPath, boolean recursive, boolean includeFiles, boolean includeDirs) throws CloudException2
    {
        return cache.list(pathResolver.normalize(sPath));
    }

    public FolderIterator listDirectory(String sPath)
    {
        return listChildren(sPath, false, true, true);
    }

    public boolean exists(String sParent, String sName) throws CloudException2
    {
        return getFileAttribute(sParent, sName) != null;
    }

    public boolean exists(String sPath) throws CloudException2
    {
        // The root "" always exists, with no lookup.
        return "".equals(pathResolver.normalize(sPath)) || getFileAttribute(sPath) != null;
    }

    public boolean isFile(String sParent, String sName) throws CloudException2
    {
        FileAttribute fa = getFileAttribute(sParent, sName);
        return fa != null && fa.getType() == FileType.FILE;
    }

    public boolean isDirectory(String sPath) throws CloudException2
    {
        FileAttribute fa = getFileAttribute(sPath);
        return fa != null && fa.getType() == FileType.DIRECTORY;
    }

    public boolean isDirectory(String sParent, String sName) throws CloudException2
    {
        FileAttribute fa = getFileAttribute(sParent, sName);
        return fa != null && fa.getType() == FileType.DIRECTORY;
    }

    /** The modified time of sName in sParent (0 when there is none). */
    public long getLastModified(String sParent, String sName) throws CloudException2
    {
        FileAttribute fa = getFileAttribute(sParent, sName);
        return fa == null ? 0L : fa.getModifiedTime();
    }

    /** True when sPath is there. */
    public boolean checkPath(String sPath) throws CloudException2
    {
        return exists(sPath);
    }

    /** Whether the folder sPath holds any entry. */
    protected boolean hasEntries(String sPath) throws CloudException2
    {
        FolderIterator it = listFolder(sPath);
        try
        {
            return it.hasNext();
        }
        finally
        {
            // Closed even when hasNext throws.
            it.close();
        }
    }

    /**
     * The size of the file sPath, or of the files in the folder sPath (and, when recursive, in
     * its sub-folders); 0 when there is none.
     */
    public long getSize(String sPath, boolean recursive) throws CloudException2
    {
        FileAttribute fa = getFileAttribute(sPath);
        if (fa == null || fa.getType() != FileType.DIRECTORY)
        {
            // A negative size counts as 0, here and for each file below.
            return fa == null ? 0L : Math.max(0L, fa.getSize());
        }
        long lSize = 0;
        FolderIterator it = listFolder(sPath);
        try
        {
            while (it.hasNext())
            {
                FileAttribute child = (FileAttribute) it.next();
                if (child.getType() != FileType.DIRECTORY)
                {
                    lSize += Math.max(0L, child.getSize());
                }
                else if (recursive)
                {
                    // Each sub-folder is listed on its own. Without recursive, sub-folders add
                    // nothing.
                    lSize += getSize(joinPath(sPath, child.getName()), true);
                }
            }
        }
        finally
        {
            it.close();
        }
        return lSize;
    }

    public boolean isProgressEnabled()
    {
        return progressListener != null;
    }

    /** The lock table of the manager's paths. */
    public PathLocks getMonitor()
    {
        return pathLocks;
    }

    public ExchangeListener getProgressListener()
    {
        return progressListener;
    }

    /** Ends the manager's work: what it has cached is let go, and the listeners registered are run. */
    public synchronized void shutdown()
    {
        // The cache is cleared before the listeners run. They run in the order registered, and one
        // that throws stops the rest.
        clearCache();
        for (Iterator it = shutdownListeners.iterator(); it.hasNext(); )
        {
            ((Runnable) it.next()).run();
        }
    }

    /** listener runs when the manager ends its work (shutdown). */
    protected void registerListener(Runnable listener)
    {
        shutdownListeners.add(listener);
    }

    /** Deletes the file or empty folder sPath: 1 when deleted, -1 when not. */
    public long deletePath(String sPath) throws CloudException2
    {
        return deletePathWithForce(sPath, false);
    }

    /** Deletes sPath; this store deletes no folder with entries, forced or not. */
    public long deletePathWithForce(String sPath, boolean isForced) throws CloudException2
    {
        // A folder with entries is never deleted; -1 is returned without calling delete.
        if (isDirectory(sPath) && hasEntries(sPath))
        {
            return -1L;
        }
        String p = pathResolver.normalize(sPath);
        int i = p.lastIndexOf('/');
        return delete(i < 0 ? "" : p.substring(0, i), p.substring(i + 1)) ? 1L : -1L;
    }

    /**
     * Copies the local folder sLocalDir (its sub-folders too when recursive) to sDestPath on the
     * store. A file already there is replaced when overwrite is set, or when append is set and the
     * local file has grown past it (a log written on since); else it is kept.
     */
    public void uploadFolder(String sLocalDir, String sDestPath, boolean recursive, boolean overwrite, boolean append) throws CloudException2, InterruptedException
    {
        // Null both when sLocalDir is not a folder and when it cannot be read.
        File[] files = new File(sLocalDir).listFiles();
        if (files == null)
        {
            throw new CloudException2("[AbstractFileManager.uploadFolder] Not a folder: " + sLocalDir);
        }
        // The target folder is made before any file is written into it.
        mkdirs(sDestPath);
        for (int i = 0; i < files.length; i++)
        {
            // Checked once per entry. This clears the thread's interrupt flag, and files already
            // uploaded stay on the store.
            if (Thread.interrupted())
            {
                throw new InterruptedException("[AbstractFileManager.uploadFolder] Interrupted at " + files[i]);
            }
            if (files[i].isDirectory())
            {
                if (recursive)
                {
                    uploadFolder(files[i].getPath(), joinPath(sDestPath, files[i].getName()), true, overwrite, append);
                }
                continue;
            }
            FileAttribute there = exists(sDestPath, files[i].getName()) ? getFileAttribute(sDestPath, files[i].getName()) : null;
            // overwrite always replaces. With append only: a stored file of 100 bytes is replaced
            // by a local one of 150, but kept against a local one of 100 or less.
            if (there != null && !overwrite && !(append && files[i].length() > there.getSize()))
            {
                continue;
            }
            // The whole file is written anew, not just the part past the stored size.
            try (InputStream in = new java.io.FileInputStream(files[i]); OutputStream out = getOutputStream(sDestPath, files[i].getName()))
            {
                in.transferTo(out);
            }
            catch (java.io.IOException e)
            {
                throw new CloudException2("[AbstractFileManager.uploadFolder] Failed to upload " + files[i] + ": " + e.getMessage(), e);
            }
        }
    }

    /** Forgets the cached listings: the next use lists the store again. */
    public synchronized void clearCache()
    {
        if (cache != null)
        {
            cache.clear();
        }
    }

    public void logError(String sTag, String sMsg)
    {
        // Sent to the logger when one is set; printed to standard output only when verbose.
        if (logger != null)
        {
            logger.logError("[" + sTag + "] " + sMsg);
        }
        if (verbose)
        {
            System.out.println(LogUtil.getLogPrefix() + " [" + sTag + "] " + sMsg);
        }
    }

    public void logWarning(String sTag, String sMsg)
    {
        if (logger != null)
        {
            logger.warn("[" + sTag + "] " + sMsg);
        }
        if (verbose)
        {
            System.out.println(LogUtil.getLogPrefix() + " [" + sTag + "] " + sMsg);
        }
    }

    public void logMessage(String sTag, String sMsg)
    {
        if (verbose)
        {
            System.out.println(LogUtil.getLogPrefix() + " [" + sTag + "] " + sMsg);
        }
    }

    public void logException(String sTag, String sMsg, Throwable t)
    {
        logError(sTag, sMsg + (t == null ? "" : ": " + t));
        if (verbose && t != null)
        {
            t.printStackTrace();
        }
    }
}

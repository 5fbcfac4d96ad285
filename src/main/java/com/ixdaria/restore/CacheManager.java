package com.ixdaria.restore;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;

/**
 * Owns the on-disk chunk cache: a cache folder of ".cc" files plus an info database holding chunk
 * and backup records, each guarded by its own lock.
 */
public abstract class CacheManager
{
    private static final boolean debugEnabled = "true".equalsIgnoreCase(System.getProperty("CacheManager.debug"));

    private final String infoDbName = "info.db";
    private final String cacheDirName = "_cache";
    private final String cacheFileSuffix = ".cc";

    private final Object cacheLock = new Object();

    final Object chunkLock = new Object();
    final Object bakLock = new Object();

    private File cacheDir;
    DiskSpaceCheck policy;
    RandomAccessFileCache diskUsage;

    private SqlSession database;
    ChunkInfoTable chunkStore;
    CacheDatabase bakStore;

    // id used to generate unique file name for cache file
    private long fileSeq = 0;

    /**
     * Volatile because space checks read it without the lock that addCacheSize takes for updates.
     */
    private volatile long cacheSize = 0;

    public CacheManager(File cachePath, int spaceReserve, DiskSpaceCheck spaceCheck)
    {
        // construct cache path
        cacheDir = new File(cachePath, cacheDirName);

        // clean up existing files
        if (com.ixdaria.afc.util.FileUtil.exists(cacheDir))
        {
            // Leftover cache files are removed at start, so a new manager never reuses content
            // from an earlier run.
            com.ixdaria.afc.util.FileUtil.deleteAll(cacheDir);
        }

        // always create cache folder
        com.ixdaria.afc.util.FileUtil.mkdirs(cacheDir);

        // use default space check if cache space is not specified
        policy = (spaceCheck != null) ? spaceCheck : new AlwaysAvailableCheck();

        // initialize random access file map
        diskUsage = new RandomAccessFileCache(spaceReserve, false);
    }

    /**
     * Closes the stores one by one, each in its own try, so a failure in one still lets the rest
     * be released.
     */
    public void close()
    {
        // disable chunk table
        try
        {
            synchronized (chunkLock)
            {
                if (chunkStore != null)
                {
                    chunkStore.execute();
                    chunkStore = null;
                }
            }
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }

        // close backup info repository
        try
        {
            synchronized (bakLock)
            {
                if (bakStore != null)
                {
                    bakStore.execute();
                    bakStore = null;
                }
            }
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }

        try
        {
            // disable synchronized database if it exists
            synchronized (cacheLock)
            {
                if (database != null)
                {
                    database.close();
                    database = null;
                }
            }
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }

        // clean up cache folder on exit
        try
        {
            if (com.ixdaria.afc.util.FileUtil.exists(cacheDir))
            {
                // release cached files under the cache folder
                diskUsage.evictPrefix(cacheDir.getAbsolutePath());

                // clean up ".cc" files
                if (debugEnabled)
                {
                    File[] list = cacheDir.listFiles();

                    if (list != null)
                    {
                        for (File file : list)
                        {
                            // do not remove database files for debugging
                            if (file.getPath().endsWith(infoDbName))
                            {
                                continue;
                            }

                            // clean up ".cc" files
                            com.ixdaria.afc.util.FileUtil.delete(file);
                        }
                    }
                }
                else
                {
                    // clean up cache directory
                    com.ixdaria.afc.util.FileUtil.deleteAll(cacheDir);
                }
            }
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }

        // close monitor thread for random access disk usage
        try
        {
            if (diskUsage != null)
            {
                diskUsage.closeAll();
                diskUsage = null;
            }
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }
    }

    /**
     * Creates the database first, since both tables are built on it; each part is created only
     * once.
     */
    final void initStores() throws SQLException
    {
        synchronized (cacheLock)
        {
            if (database == null)
            {
                if (debugEnabled)
                {
                    System.out.println("Enable cache with '" + cacheDir.getAbsolutePath() + "'");
                }

                // create cache info database
                File infoDb = new File(cacheDir, infoDbName);

                if (com.ixdaria.afc.util.FileUtil.exists(infoDb))
                {
                    // An existing info database is deleted so the cache always starts empty.
                    com.ixdaria.afc.util.FileUtil.delete(infoDb);
                }
                else
                {
                    File path = infoDb.getParentFile();

                    if (!com.ixdaria.afc.util.FileUtil.exists(path))
                    {
                        com.ixdaria.afc.util.FileUtil.mkdirs(path);
                    }
                }

                // use database file to store source backup info
                CacheDatabaseFile dbFile = CacheDatabaseFile.open(infoDb, true);

                // create and initialize cache database
                database = new SqlSession(dbFile, debugEnabled);
            }
        }

        synchronized (chunkLock)
        {
            // initialize chunk info table if necessary
            if (chunkStore == null)
            {
                chunkStore = new ChunkInfoTable(database, "chunk");
            }
        }

        synchronized (bakLock)
        {
            // initialize backup info store if necessary
            if (bakStore == null)
            {
                bakStore = new CacheDatabase(database, "bak");
            }
        }
    }

    /**
     * Not synchronized; callers must serialize calls, or two threads may get the same file name.
     */
    final String nextCacheFilePath()
    {
        // construct next file name
        return new File(cacheDir, String.valueOf(fileSeq++) + cacheFileSuffix).getAbsolutePath();
    }

    /**
     * clean up cache entry
     * 
     * @return true if cache is cleaned
     */
    private synchronized boolean cleanUpEntry(CachedChunkInfo chunk, CacheRecord bak) throws IOException, SQLException
    {
        // cache is not available
        if (bak == null || bak.isPersist() || bak.getRefCount() > 0 || bak.isFailed())
        {
            return false;
        }

        int size = 0;

        // query all chunks for this backup info
        ChunkInfoIterator itr = chunkStore.sanitize(bak.getPathString());

        try
        {
            while (itr.hasNext())
            {
                // delete cache file
                CachedChunkInfo c2 = (CachedChunkInfo) itr.next();

                String file = c2.getCachePath();

                // construct cache file name
                File f = (file != null && !"".equals(file)) ? new File(file) : null;

                if (f != null)
                {
                    // remove cache file from monitoring
                    diskUsage.evict(file, -1);

                    // delete cached file
                    if (com.ixdaria.afc.util.FileUtil.exists(f))
                    {
                        com.ixdaria.afc.util.FileUtil.delete(f);
                    }

                    // update the cache size
                    size += c2.getCacheSize();
                }
            }
        }
        finally
        {
            itr.close();
        }

        // No cache size freed means nothing was removed, so the record keeps its status.
        if (size == 0)
        {
            return false;
        }
        else if (debugEnabled)
        {
            System.out.println(" Clean up cache: " + chunk.toString() + ", " + bak.toString() + ", " + size);
        }

        // update cache size
        adjustCacheSize(0 - size);

        // reset cache info
        bakStore.updateStatus(bak.getPathKey(), -3, bak.getRefCount(), 0);

        // clean up successful
        return true;
    }

    public CacheGroup openCacheEntry(String bid, long length, boolean overwrite) throws IOException, SQLException
    {
        synchronized (bakLock)
        {
            CacheRecord bak = null;

            // look up existing cache entry
            if (bakStore != null)
            {
                BakKey key = new BakKey(bid);
                bak = bakStore.find(key);

                // A healthy existing entry is shared: its reference count goes up and the caller
                // reads from it instead of writing again.
                if (bak != null && !bak.isFailed())
                {
                    // reuse existing cache entry
                    bakStore.updateStatus(key, bak.getCacheUseStatus(), bak.getRefCount() + 1, bak.getCachedSize());

                    return new ReaderGroup(this, key);
                }

                // check if need to release cache
                if (policy.ignoresSpace() && policy.isSpaceAvailableFor(cacheDir, cacheSize))
                {
                    // clean up cache resources if necessary
                    synchronized (chunkLock)
                    {
                        // list backup sizes from chunk info DB
                        UsageCountIterator itr = chunkStore.queryGroupUsage();

                        try
                        {
                            while (itr.hasNext())
                            {
                                // clean up cache entry
                                CachedChunkInfo chunk = (CachedChunkInfo) itr.next();
                                CacheRecord info = bakStore.find(new BakKey(chunk.getPath()));

                                if (cleanUpEntry(chunk, info) && !policy.isSpaceAvailableFor(cacheDir, cacheSize))
                                {
                                    break;
                                }
                            }
                        }
                        finally
                        {
                            itr.close();
                        }
                    }
                }
            }

            // check if cache space is available
            if (!policy.isSpaceAvailable(cacheDir, cacheSize, overwrite))
            {
                return null;
            }

            // create backup info store if not exists
            if (bakStore == null)
            {
                initStores();
            }

            if (bak != null)
            {
                // reset cache info
                bakStore.updateStatus(bak.getPathKey(), -1, 1, 0);
            }
            else
            {
                // create backup source info
                bak = new CacheRecord(bid, overwrite, length, -1, 1, 0);

                bakStore.insert(bak);
            }

            // create new entry for cache
            return new WriterGroup(this, bak.getPathKey());
        }
    }

    synchronized void adjustCacheSize(long update)
    {
        cacheSize += update;
    }

    // abstract function to check if cache is needed
    protected abstract boolean acceptsChunk(CacheCondition fi);
}

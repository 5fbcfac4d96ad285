package com.ixdaria.sharepoint;

/**
 * What a restore file set works in: the database of its temp tables (null: kept in memory), the
 * restore it is part of (its manager), the option block writers write with, the cache of
 * writers shared between backup files (null: none), the session stored chunks are read with and
 * the settings (temp folder).
 */
public class RestoreContext2
{
    public final Object database;

    public final RestoreManager manager;

    public final Object writeOption;

    /**
     * Null when backup files share no writers.
     */
    public final WriterCacheManager writerCacheManager;

    /**
     * Holds the session chunks are read with and the retries left for a failed read.
     */
    public final RestoreProgress cacheManager;

    public final RestoreSettings settings;

    public RestoreContext2( Object database, RestoreManager manager, Object writeOption, WriterCacheManager writerCacheManager, RestoreProgress cacheManager, RestoreSettings settings )
    {
        this.database           = database;
        this.manager            = manager;
        this.writeOption        = writeOption;
        this.writerCacheManager = writerCacheManager;
        this.cacheManager       = cacheManager;
        this.settings           = settings;
    }
}

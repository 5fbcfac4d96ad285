package com.ixdaria.sharepoint;

import java.io.File;

/**
 * The listing of the files a restore writes, kept in pages under its folder (pages are cached by
 * the cache, as the tuner says).
 */
public abstract class FileListing
{
    protected final File root;

    protected final RandomAccessFileCache pages;

    protected final ListingTuner tuner;

    /**
     * All three are kept as given, and none is checked for null.
     */
    protected FileListing( File root, RandomAccessFileCache pages, ListingTuner tuner )
    {
        this.root  = root;
        this.pages = pages;
        this.tuner = tuner;
    }

    /**
     * Whether every block of the entry is listed (none is left out by a filter).
     */
    protected abstract boolean acceptAll( RestoreBlock rb );
}

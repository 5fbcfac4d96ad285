package com.ixdaria.sharepoint;

/**
 * Which entries a listing of the backup index returns.
 */
public interface BackupFilter
{
    /**
     * True keeps the entry in the listing.
     */
    boolean accept( FileEntry entry );
}

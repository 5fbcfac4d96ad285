package com.ixdaria.sharepoint;

/**
 * What the restore applies to a restored path of one entry type after the entries are in place.
 */
public interface FileHandler
{
    /**
     * This runs for a restored path after the entries are in place, and returns nothing.
     */
    public void apply( RestoreConfig config, String path, SharePointRestoreContext context, RestoreOptions options );
}

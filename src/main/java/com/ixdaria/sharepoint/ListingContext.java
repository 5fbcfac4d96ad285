package com.ixdaria.sharepoint;

/**
 * The folder of the backup a listing reads, and the backup set it is of.
 */
public class ListingContext
{
    private final String backupSetId;

    private final String path;

    /**
     * Both values are kept exactly as given, null included. The path's form is not checked here.
     */
    public ListingContext( String backupSetId, String path )
    {
        this.backupSetId = backupSetId;
        this.path        = path;
    }

    public String getBackupSetId()
    {
        return backupSetId;
    }

    public String getPath()
    {
        return path;
    }
}

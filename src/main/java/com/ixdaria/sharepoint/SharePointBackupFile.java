package com.ixdaria.sharepoint;

import com.ixdaria.obx.core.backup.file.BackupFile;

/**
 * The source of a SharePoint Online backup set: the account it backs up.
 */
public class SharePointBackupFile extends BackupFile
{
    /**
     * Set once in the constructor and never replaced.
     */
    private final OwnerProfile ownerProfile;

    public SharePointBackupFile( OwnerProfile ownerProfile )
    {
        this.ownerProfile = ownerProfile;
    }

    public OwnerProfile getOwnerProfile()
    {
        return ownerProfile;
    }
}

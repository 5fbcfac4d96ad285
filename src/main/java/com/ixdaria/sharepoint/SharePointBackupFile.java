package com.ixdaria.sharepoint;

import com.ixdaria.obx.core.backup.file.BackupFile;

/**
 * The source of a SharePoint Online backup set: the set and the account it backs up.
 */
public class SharePointBackupFile extends BackupFile
{
    private final OwnerProfile ownerProfile;

    public SharePointBackupFile( String backupSetId, OwnerProfile ownerProfile )
    {
        super( backupSetId );
        this.ownerProfile = ownerProfile;
    }

    public OwnerProfile getOwnerProfile()
    {
        return ownerProfile;
    }
}

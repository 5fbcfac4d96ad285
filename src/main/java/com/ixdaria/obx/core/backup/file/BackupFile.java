package com.ixdaria.obx.core.backup.file;

/**
 * A backed-up file of a backup set, as a restore reads it by its path (a SharePoint Online
 * restore reads a set's entries from its source: sharepoint.SharePointBackupFile).
 */
public class BackupFile
{
}

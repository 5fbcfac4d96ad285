/*
 * Picks localized titles and restore labels from BackupActivityMessages depending on the backup
 * set type. BackupSet.isOpenDirectNameAsGranularRestore decides between the granular-restore
 * wording and the OpenDirect wording, and a null backup set is treated as having an empty type.
 */
package com.ixdaria.sharepoint;

import com.ixdaria.obx.cxp.cloud.BackupSet;

public class OpenDirectTitles
{
    public static String getTitle(BackupSet backupSet)
    {
        return getTitleByType(backupSet != null ? backupSet.getType() : "");
    }

    static String getTitleByType(String backupSetType)
    {
        if (BackupSet.isOpenDirectNameAsGranularRestore(backupSetType))
        {
            return (BackupActivityMessages.messages.getMessage("GRANULAR_RESTORE_TITLE"));
        }
        else
        {
            return (BackupActivityMessages.messages.getMessage("OPENDIRECT_TITLE"));
        }
    }

    public static String getRestoreLabel(BackupSet backupSet, boolean isUcFirst)
    {
        if (BackupSet.isOpenDirectNameAsGranularRestore(backupSet != null ? backupSet.getType() : ""))
        {
            String value = BackupActivityMessages.messages.getMessage("GRANULAR_RESTORE");
            // The message is returned as loaded when isUcFirst is true and lowercased otherwise,
            // for use in the middle of a sentence.
            return (isUcFirst ? value : value.toLowerCase());
        }
        else
        {
            // This branch returns the OpenDirect title as loaded, whatever isUcFirst is.
            return (BackupActivityMessages.messages.getMessage("OPENDIRECT_TITLE"));
        }
    }
}

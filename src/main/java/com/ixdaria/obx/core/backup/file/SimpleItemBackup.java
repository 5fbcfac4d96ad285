/*
 * Path backup task that adds nothing to its parent; it passes the job, path, temp location, token
 * store, settings and reporter straight through.
 */
package com.ixdaria.obx.core.backup.file;

import com.ixdaria.outlook.CloudPath;
import com.ixdaria.outlook.Settings;
import com.ixdaria.outlook.TokenStore;

public class SimpleItemBackup extends PathBackupTask
{
    public SimpleItemBackup(FileBackupJob pJob, CloudPath pConfigPath, String pTmpLoc, 
                      TokenStore pTokenStore, Settings pSettings, TaskListener pReporter)
    {
        super(pJob, pConfigPath, pTmpLoc, pTokenStore, pSettings, pReporter);
    }
}

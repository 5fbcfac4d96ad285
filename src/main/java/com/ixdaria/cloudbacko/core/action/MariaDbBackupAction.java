/*
 * Runs MariaDB backups on the MySQL flow, which supplies the dump, the spool directory, the worker
 * and the cleanup. It replaces only the module-disabled message, the uploader and the hot-upload
 * source with MariaDB versions.
 */
package com.ixdaria.cloudbacko.core.action;

import com.ixdaria.obx.core.backup.hotUpload.HotUploadSource;
import com.ixdaria.restore.BackupSetMessages;
import com.ixdaria.restore.IgnoreAccessOption;
import com.ixdaria.restore.MariaDbHotUploadSource;
import com.ixdaria.restore.MariaDbManager;
import com.ixdaria.restore.MariaDbUploader;
import com.ixdaria.cloudbacko.core.profile.BackupSet;
import com.ixdaria.obx.cxp.cloud.AbstractDestination;

class MariaDbBackupAction extends MySqlBackupAction
{
    public MariaDbBackupAction(BackupSet pBackupSet, String pUserCharset, IgnoreAccessOption pIgnoreAccessOption,
            String pRestorePath, BackupEventListener pEventListener, AbstractDestination pDest)
    {
        super(pBackupSet, pUserCharset, pIgnoreAccessOption, pRestorePath, pEventListener, pDest);
    }

    @Override
    protected String getModuleNotEnabledMessage()
    {
        return BackupSetMessages.instance.getMessage("BS_MARIADB_MODULE_NOT_ENABLED");
    }

    @Override
    protected void createUploader(boolean resumeMode)
    {
        // Shares the inherited pendingFiles list with the uploader, as the MySQL uploader does.
        uploader = new MariaDbUploader((BackupSet) backupSet, fileQueue, logger, uploadListener, backupWorker, workingDir,
                pendingFiles);
    }

    @Override
    protected HotUploadSource createHotUploadSource()
    {
        // Takes the manager by casting appBackupManager, because the parent's dbManager field is
        // private; the spool directory is the inherited per-destination one.
        return new MariaDbHotUploadSource((BackupSet) backupSet, logger, workingDir, backupTime,
                this.isMailboxBackupEnabled(), spoolDir, (MariaDbManager)appBackupManager);
    }
}

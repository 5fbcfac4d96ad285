/*
 * Backs up a MySQL database by dumping through a MySqlManager into a per-destination spool
 * directory, then uploading with MySQL-specific worker, uploader and hot-upload source. runDump,
 * prepareDump and logVersions each set dbManager from the inherited appBackupManager.
 * createBackupWorker and createHotUploadSource use whatever dbManager holds when they run.
 * finishDump always cleans up the manager and deletes the spool area, even when the inherited
 * finish throws.
 */
package com.ixdaria.cloudbacko.core.action;

import com.ixdaria.afc.microsoft.exchange.mapi.MapiProfileException;
import com.ixdaria.afc.util.FileDeleter;
import com.ixdaria.afc.vmware.vddk.VddkException;
import com.ixdaria.afc.vssdatabase.VssDatabaseException;
import com.ixdaria.obx.core.backup.hotUpload.HotUploadSource;
import com.ixdaria.restore.BackupMessage;
import com.ixdaria.restore.BackupSetException;
import com.ixdaria.restore.BackupSetMessages;
import com.ixdaria.restore.DumpException;
import com.ixdaria.restore.IgnoreAccessOption;
import com.ixdaria.restore.MessageSource;
import com.ixdaria.restore.MySqlBackupWorker;
import com.ixdaria.restore.MySqlHotUploadSource;
import com.ixdaria.restore.MySqlManager;
import com.ixdaria.restore.MySqlUploader;
import com.ixdaria.restore.ServerException;
import com.ixdaria.cloudbacko.core.profile.BackupSet;
import com.ixdaria.obx.cxp.cloud.AbstractDestination;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

class MySqlBackupAction extends DatabaseBackupAction
{
    /**
     * Built as <canonical working dir>/<set ID>/SpoolArea/<destination ID>; for example "/w", set
     * "42" and destination "7" give "/w/42/SpoolArea/7". Subclasses pass it to their own
     * hot-upload source.
     */
    protected File spoolDir;
    /**
     * Shared with the uploader built in createUploader; 32 is only the initial capacity.
     */
    protected ArrayList pendingFiles = new ArrayList(32);

    /**
     * Null until runDump, prepareDump or logVersions assigns it from appBackupManager.
     */
    private MySqlManager dbManager;

    public MySqlBackupAction(BackupSet pBackupSet, String pUserCharset, IgnoreAccessOption pIgnoreAccessOption,
            String pRestorePath, BackupEventListener pEventListener, AbstractDestination pDest)
    {
        super(pBackupSet, pUserCharset, "DATABASE", pIgnoreAccessOption, pRestorePath, pEventListener, pDest);

        File topSpoolDir;

        try
        {
            // If the canonical form cannot be obtained, the plain working directory path is used
            // instead.
            topSpoolDir = new File(pBackupSet.getWorkingDir()).getCanonicalFile();
        } catch (Exception e)
        {
            // do not break if exception caught during canonical path, just default
            // to getting the working directory
            topSpoolDir = new File(pBackupSet.getWorkingDir());
        }

        File backupSetSpoolArea = new File(topSpoolDir, pBackupSet.getID());
        spoolDir = new File(backupSetSpoolArea, "SpoolArea");
        // Nesting by destination ID gives each destination its own spool directory within the same
        // backup set.
        spoolDir = new File(spoolDir, pDest.getID());
    }

    @Override
    protected String getModuleNotEnabledMessage()
    {
        return BackupSetMessages.instance.getMessage("BS_MYSQL_MODULE_NOT_ENABLED");
    }

    @Override
    protected void onSetup()
    {
    }

    @Override
    protected void runDump() throws MapiProfileException, VddkException, VssDatabaseException, BackupSetException,
            DumpException, ServerException, IOException, ClassNotFoundException, IllegalAccessException,
            InstantiationException, SQLException
    {
        // The inherited dump step runs first; the manager is then configured with the spool path,
        // backup time and logger before it dumps.
        super.runDump();
        dbManager = (MySqlManager) appBackupManager;
        dbManager.configure(spoolDir.getAbsolutePath(), backupTime, logger);
        dbManager.dump();
    }

    @Override
    protected void prepareDump()
    {
        super.prepareDump();
        dbManager = (MySqlManager) appBackupManager;

        // Configures the manager the same way as runDump but does not dump.
        dbManager.configure(spoolDir.getAbsolutePath(), backupTime, logger);
    }

    @Override
    protected void finishDump() throws IOException, SQLException
    {
        try
        {
            super.finishDump();
        }finally
        {
            // The guard covers a finish that is reached before any step has assigned dbManager.
            if (dbManager != null)
            {
                dbManager.cleanup();
            }
            
            deleteSpoolArea();
        }
    }

    @Override
    protected void createUploader(boolean resumeMode)
    {
        uploader = new MySqlUploader((BackupSet) backupSet, fileQueue, logger, uploadListener, backupWorker, workingDir,
                pendingFiles);
    }

    @Override
    protected HotUploadSource createHotUploadSource()
    {
        // dbManager may still be null here if none of its setters has run yet.
        return new MySqlHotUploadSource((BackupSet) backupSet, logger, workingDir, backupTime,
                this.isMailboxBackupEnabled(), spoolDir, dbManager);
    }

    @Override
    protected void createBackupWorker()
    {
        backupWorker = new MySqlBackupWorker(logger, (BackupSet) backupSet, backupJob, fileFilter, statistics,
                backupOptions, dbManager, progressListener, workingDir, destinationSettings,
                backupStatus.getProgress(), this);
    }

    @Override
    protected void logVersions()
    {
        dbManager = (MySqlManager)appBackupManager;
        // Produces a line such as "MySQL version: X; MySQLDump version: Y", recorded as a message
        // with code -1 and logged as info.
        String versionInfo = "MySQL version: " + dbManager.getServerVersion() + "; MySQLDump version: "
                + dbManager.getDumpVersion();
        BackupMessage message = new BackupMessage();
        message.text = versionInfo;
        message.detail = "";
        message.code = -1;
        logger.addMessage(message);
        logger.info(versionInfo);
    }

    @Override
    protected List getExtraSources(com.ixdaria.obx.cxp.cloud.BackupSet pBS)
    {
        // Returns an empty list, so no extra sources are added.
        return new ArrayList(0);
    }

    protected void deleteSpoolArea()
    {
        FileDeleter fileUtil = new FileDeleter();
        //Delete spool area in the destination no matter the status of the delete temp file
        //Logging if delete temp file option has been selected.
        if (!backupSet.isDeleteTempFile())
        {
            // Both branches delete from spoolDir. This one passes backupTime and does not log.
            fileUtil.deleteFiles(spoolDir, backupTime, true);
        }
        else
        {
            String logMsg = MessageSource.instance.getMessage("BS_DELETE_TEMP_FILE", context.getLocale());
            BackupMessage message = new BackupMessage();
            String path = spoolDir.getAbsolutePath();
            message.text = logMsg;
            message.detail = path;
            message.code = -1;
            logger.addMessage(message);
            logMessage(MessageSource.instance.getMessage("BS_GENERAL_MSG", context.getLocale(), new Object[]{logMsg, path}));
            // This branch first records the message with the spool path as detail, then passes
            // backupTime + 1 rather than backupTime.
            fileUtil.deleteDirectory(spoolDir, true, backupTime + 1);
        }
    }
}

/*
 * Runs an Exchange mail backup on the inherited BackupAction flow. It plugs in a MAPI-specific
 * worker, uploader and hot-upload source, all built around one message backup manager taken from
 * the MapiBackupManager given to the constructor. runBackup attaches an ExchangeBackupListener and
 * starts that manager before the inherited run, then stops it and detaches the listener even when
 * the run throws; finishBackup releases it afterwards. backupMailboxes turns each mailbox into a
 * backup item and sorts the items by database filter before handing them to the mailbox source
 * action. Private name helpers feed the summaries, the full database name list and the log lines
 * for inactive databases, mailboxes and public folders.
 */
package com.ixdaria.cloudbacko.core.action;

import com.ixdaria.afc.lotus.LotusException;
import com.ixdaria.afc.microsoft.exchange.mapi.ExchangeVersion;
import com.ixdaria.afc.microsoft.exchange.mapi.MAPIExMessageBackupManager;
import com.ixdaria.afc.microsoft.exchange.mapi.MapiDatabaseInfo;
import com.ixdaria.afc.microsoft.exchange.mapi.MapiException;
import com.ixdaria.afc.microsoft.exchange.mapi.MapiListener;
import com.ixdaria.afc.microsoft.exchange.mapi.MapiMailbox;
import com.ixdaria.afc.microsoft.exchange.mapi.PublicFolderInfo;
import com.ixdaria.ani.util.DatabaseSelection;
import com.ixdaria.ani.util.MailboxSelection;
import com.ixdaria.ani.util.VersionUtil;
import com.ixdaria.obx.core.backup.file.BackupException;
import com.ixdaria.obx.core.backup.hotUpload.HotUploadSource;
import com.ixdaria.obx.core.backup.hotUpload.HotUploader;
import com.ixdaria.restore.AppConfig;
import com.ixdaria.restore.BackupAction;
import com.ixdaria.restore.BackupMessage;
import com.ixdaria.restore.BackupSetException;
import com.ixdaria.restore.BackupSetMessages;
import com.ixdaria.restore.DestinationException;
import com.ixdaria.restore.IgnoreAccessOption;
import com.ixdaria.restore.LicensedContext;
import com.ixdaria.restore.MailboxBackupItem;
import com.ixdaria.restore.MapiBackupManager;
import com.ixdaria.restore.MapiBackupWorker;
import com.ixdaria.restore.MapiHotUploadSource;
import com.ixdaria.restore.MapiUploader;
import com.ixdaria.restore.MessageSource;
import com.ixdaria.restore.RestoreException;
import com.ixdaria.restore.TempDatabase;
import com.ixdaria.restore.UploadException;
import com.ixdaria.cloudbacko.core.profile.BackupSet;
import com.ixdaria.obx.cxp.cloud.AbstractDestination;

import java.io.File;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ExchangeMailBackupAction extends BackupAction
{
    /**
     * Taken once from mapiBackupMgr in the constructor and shared by the uploader, the hot-upload
     * source and the name helpers; its start, stop and release are driven by runBackup and
     * finishBackup.
     */
    private MAPIExMessageBackupManager mapiManager;
    /**
     * Non-null after construction; the worker receives this whole manager, while the other parts
     * receive only the message manager derived from it.
     */
    private MapiBackupManager mapiBackupMgr;
    /**
     * Provisional spool path set in the constructor; setupSpoolArea replaces it, and
     * createHotUploadSource passes on whichever value is current at that time.
     */
    private File spoolArea;
    /**
     * Null until openTempDb runs and reset to null by closeTempDb, so the pair can be called again
     * to reopen it.
     */
    private TempDatabase tempDb;

    public ExchangeMailBackupAction(BackupSet pBS, String pUserCharset, String pFSCharset, IgnoreAccessOption pIAO,
            String pRestorePath, BackupEventListener pListener, AbstractDestination pDestination,
            MapiBackupManager pMAPIBackupMgr)
    {
        super(pBS.getProjectInfo(), pBS, pUserCharset, "FILE", pIAO, pRestorePath, pListener, pDestination, false);

        // The check runs only after the superclass constructor has finished, so a null manager
        // still fails construction with an unchecked exception and never leaves mapiManager unset.
        if (pMAPIBackupMgr == null)
        {
            throw new RuntimeException("BackupMapiCmd.MAPIBackupMgr is NULL");
        }

        // For example, workingDir "/w" and set ID "123" give "/w/123/SpoolArea" until
        // setupSpoolArea resets it.
        File backupSetSpoolArea = new File(workingDir, pBS.getID());
        spoolArea = new File(backupSetSpoolArea, "SpoolArea");
        mapiBackupMgr = pMAPIBackupMgr;
        mapiManager = mapiBackupMgr.getMessageBackupManager();
    }

    @Override
    protected void setupSpoolArea(com.ixdaria.obx.cxp.cloud.BackupSet pBS)
    {
        super.setupSpoolArea(pBS);

        // Set after the inherited setup, so the path follows backupSetDir as that setup leaves it,
        // rather than the workingDir-based constructor value.
        spoolArea = new File(backupSetDir, "SpoolArea");
    }

    @Override
    protected void createBackupWorker()
    {
        backupWorker = new MapiBackupWorker(logger, (BackupSet)backupSet, backupJob, fileFilter, statistics,
                backupOptions, mapiBackupMgr, progressListener, workingDir, destinationSettings,
                backupStatus.getProgress(), this);
    }

    @Override
    protected void createUploader(boolean resumeMode)
    {
        // The mailbox source action may be null here when the source action is of another type,
        // and it is passed on as is.
        uploader = new MapiUploader((BackupSet) backupSet, fileQueue, logger, backupWorker, mapiManager,
                getMailBackupAction(), uploadOptions, workingDir);
    }

    /**
     * Returns the source action only when it is a MailboxBackupAction and null otherwise;
     * backupMailboxes then skips mailbox listing, while createUploader passes the null on.
     */
    private MailboxBackupAction getMailBackupAction()
    {
        if (sourceAction instanceof MailboxBackupAction)
        {
            return (MailboxBackupAction)sourceAction;
        }

        return null;
    }

    @Override
    protected void backupMailboxes() throws MapiException
    {
        MailboxBackupAction mailboxBackupAction = getMailBackupAction();

        // Holding the backupStatus lock keeps the running check and the building of the mailbox
        // lists together with respect to other code that locks the same object.
        synchronized (backupStatus)
        {
            if (mailboxBackupAction != null && backupStatus.isRunning())
            {
                ArrayList<MailboxBackupItem> mailboxBackupsToBackup = new ArrayList<MailboxBackupItem>();
                ArrayList<MailboxBackupItem> mailboxBackupsToExcluded = new ArrayList<MailboxBackupItem>();

                // Each mailbox becomes an item before filtering, so excluded mailboxes get items
                // too. With the filter on and only DB1 selected, a mailbox in DB2 goes to the
                // excluded list; with the filter off, every item goes to the backup list.
                for (MapiMailbox mailbox : (ArrayList<MapiMailbox>) ((BackupSet)backupSet).getTotalMAPIMailBox(mapiManager))
                {
                    MailboxBackupItem mailboxBackupToBackup = mailboxBackupAction.backupMailbox(mailbox, mapiManager);

                    if (mapiManager.isDatabaseFilterEnabled())
                    {
                        if (mapiManager.isDatabaseSelected(mailbox.getDatabaseName()))
                        {
                            mailboxBackupsToBackup.add(mailboxBackupToBackup);
                        }
                        else
                        {
                            mailboxBackupsToExcluded.add(mailboxBackupToBackup);
                        }
                    }
                    else
                    {
                        mailboxBackupsToBackup.add(mailboxBackupToBackup);
                    }
                }

                // Both lists are handed over together, so the source action learns which mailboxes
                // to back up and which were excluded.
                mailboxBackupAction.setMailboxes(mailboxBackupsToBackup, mailboxBackupsToExcluded);
            }
        }

        // Runs outside the lock and in every case, even when the backup is no longer running or no
        // mailbox source action exists.
        processSources();

        return;
    }

    /**
     * Logs one line for each inactive item related to the backup set, then runs the inherited
     * report last; deleted and disconnected mailboxes use the same message key as inactive
     * databases.
     */
    @Override
    protected synchronized void reportInactiveDatabases()
    {
        // Items come from the manager's non-B/KSV list, filtered by relation to the backup set and
        // reported by display name.
        ArrayList<String> nonBksvEnabledDb = getRelatedNames(mapiManager.getNonBksvDatabases());

        for (String nonBksvDbName : nonBksvEnabledDb)
        {
            logger.info(MessageSource.instance.getMessage("DATABASE_NOT_ACTIVE", nonBksvDbName, AppConfig.getLocale()));
        }

        ArrayList<String> deletedMailboxesNames = getRelatedNames(mapiManager.getDeletedMailboxes());
        for (String deletedMailboxName : deletedMailboxesNames)
        {
            logger.info(MessageSource.instance.getMessage("DATABASE_NOT_ACTIVE", deletedMailboxName, AppConfig.getLocale()));
        }

        ArrayList<String> disconnectedMailboxesNames = getRelatedNames(mapiManager.getDisconnectedMailboxes());
        for (String disconnectedMainboxName : disconnectedMailboxesNames)
        {
            logger.info(MessageSource.instance.getMessage("DATABASE_NOT_ACTIVE", disconnectedMainboxName, AppConfig.getLocale()));
        }

        // Public folders are matched on the folder info itself and use their own message key.
        ArrayList<String> removedPublicFolderNames = getRelatedPaths(mapiManager.getRemovedPublicFolders());
        for (String removedPublicFolderName : removedPublicFolderNames)
        {
            String errMsg = MessageSource.instance.getMessage("PUBLIC_FOLDER_NOT_ACTIVE", removedPublicFolderName,
                    AppConfig.getLocale());

            logger.info(errMsg);
        }

        super.reportInactiveDatabases();
    }

    @Override
    protected HotUploader createHotUploadTask(HotUploadSource pHotSource) throws BackupException
    {
        // The hot uploader pairs the uploader built in createUploader with the given source.
        return new HotUploader(context, uploader, pHotSource, logger);
    }

    @Override
    protected HotUploadSource createHotUploadSource()
    {
        // The mailbox flag comes from the license check in isMailboxBackupEnabled.
        return new MapiHotUploadSource((BackupSet) backupSet, logger, workingDir, backupTime, this.isMailboxBackupEnabled(),
                spoolArea, mapiManager);
    }

    @Override
    protected List getExtraSources(com.ixdaria.obx.cxp.cloud.BackupSet pBS)
    {
        // Returns an empty list; the 1 is only the initial capacity, so no extra sources are
        // added.
        return new ArrayList(1);
    }

    /**
     * Matches each entry by its name, wrapped in a DatabaseSelection, but returns its display
     * name. For example, an entry named "DB01" with display name "Mailbox Database 01" that the
     * set relates to yields "Mailbox Database 01"; an empty input yields an empty list.
     */
    private ArrayList getRelatedNames(ArrayList pDbs)
    {
        ArrayList<String> relatedNames = new ArrayList<String>();

        for (MapiDatabaseInfo db : (ArrayList<MapiDatabaseInfo>) pDbs)
        {
            String dbName = db.getName();

            if (backupSet.isRelated(new DatabaseSelection(dbName)))
            {
                relatedNames.add(db.getDisplayName());
            }
        }

        return relatedNames;
    }

    /**
     * Returns display names, not paths, of the public folders the backup set relates to, testing
     * each folder info directly.
     */
    private ArrayList getRelatedPaths(ArrayList pDbs)
    {
        ArrayList<String> relatedPaths = new ArrayList<String>();

        for (PublicFolderInfo pfBasicInfo : (ArrayList<PublicFolderInfo>) pDbs)
        {
            String path = pfBasicInfo.getPath();

            if (backupSet.isRelated(pfBasicInfo))
            {
                relatedPaths.add(pfBasicInfo.getDisplayName());
            }
        }

        return relatedPaths;
    }

    @Override
    public ArrayList getAllDatabaseNames()
    {
        // Starts from every collected mailbox name without checking the backup set; a null here
        // means the version has no mailbox backup support, and that null is returned to the
        // caller.
        ArrayList dbNames = getMailboxNames(false);
        if (dbNames == null)
        {
            return null;
        }

        // Non-B/KSV selected for backup
        ArrayList nonBksvDbs = mapiManager.getNonBksvDatabases();
        // Each of the three following lists adds names only when they are absent, so for example
        // [A, B] merged with non-B/KSV [B, C] gives [A, B, C]; each contains call scans the list.
        for (MapiDatabaseInfo db : (ArrayList<MapiDatabaseInfo>) nonBksvDbs)
        {
            String dbName = db.getName();

            if (!dbNames.contains(dbName))
            {
                dbNames.add(dbName);
            }
        }

        // Deleted mailboxes
        ArrayList deletedMailboxes = mapiManager.getDeletedMailboxes();
        for (MapiDatabaseInfo mailBox : (ArrayList<MapiDatabaseInfo>) deletedMailboxes)
        {
            String mailboxName = mailBox.getName();

            if (!dbNames.contains(mailboxName))
            {
                dbNames.add(mailboxName);
            }
        }

        // Disconnected mailboxes
        ArrayList disconnectedMailboxes = mapiManager.getDisconnectedMailboxes();
        for (MapiDatabaseInfo mailBox : (ArrayList<MapiDatabaseInfo>) disconnectedMailboxes)
        {
            String mailboxName = mailBox.getName();

            if (!dbNames.contains(mailboxName))
            {
                dbNames.add(mailboxName);
            }
        }

        return dbNames;
    }

    @Override
    protected ArrayList getMailboxNames(boolean isCheckWithBS)
    {
        // Returns null, not an empty list, when the application version lacks mailbox backup
        // support; callers use this to tell the two cases apart.
        if (ExchangeVersion.supportsMailboxBackup(backupSet.getApplicationVersion()))
        {
            ArrayList mailboxNames = new ArrayList();

            // Mailboxes contained by databases
            ArrayList collectedMailboxes = mapiManager.getCollectedMailboxes();
            for (MapiDatabaseInfo mailbox : (ArrayList<MapiDatabaseInfo>) collectedMailboxes)
            {
                String mailboxName = mailbox.getName();

                // With isCheckWithBS set, only names the backup set relates to as a
                // MailboxSelection are kept; otherwise every name is added.
                if (isCheckWithBS)
                {
                    if (backupSet.isRelated(new MailboxSelection(mailboxName)))
                    {
                        mailboxNames.add(mailboxName);
                    }
                }
                else
                {
                    mailboxNames.add(mailboxName);
                }

            }

            // Disconnected mailboxes
            ArrayList disconnectedMailboxes = mapiManager.getCollectedDisconnectedMailboxes();
            // Disconnected mailboxes follow the collected ones; duplicates between the two lists
            // are not removed.
            for (MapiDatabaseInfo mailbox : (ArrayList<MapiDatabaseInfo>) disconnectedMailboxes)
            {
                String mailboxName = mailbox.getName();

                if (isCheckWithBS)
                {
                    if (backupSet.isRelated(new MailboxSelection(mailboxName)))
                    {
                        mailboxNames.add(mailboxName);
                    }
                }
                else
                {
                    mailboxNames.add(mailboxName);
                }

            }

            return mailboxNames;
        }

        return null;
    }

    @Override
    protected String getMailboxSummary()
    {
        String summary = "";

        // The summary stays empty when the version lacks mailbox support or no manager exists;
        // otherwise the related collected and disconnected mailbox names are appended in that
        // order by the inherited appendNames.
        if (ExchangeVersion.supportsMailboxBackup(backupSet.getApplicationVersion()))
        {
            if (mapiManager == null)
            {
                return "";
            }

            summary = appendNames(summary, getRelatedNames(mapiManager.getCollectedMailboxes()));
            summary = appendNames(summary, getRelatedNames(mapiManager.getCollectedDisconnectedMailboxes()));
        }

        return summary;
    }

    @Override
    protected String getPublicFolderSummary()
    {
        String summary = "";

        if (ExchangeVersion.supportsMailboxBackup(backupSet.getApplicationVersion()))
        {
            if (mapiManager == null)
            {
                return "";
            }

            // Only public folders the backup set relates to are appended, by display name.
            summary = appendNames(summary, getRelatedPaths(mapiManager.getPublicFolders()));
        }

        return summary;
    }

    @Override
    public void runBackup() throws Exception
    {
        // The listener is attached before start, so for the whole run cancellation checks ask this
        // action and MAPI messages and warnings go to its logger.
        if (mapiManager != null)
        {
            mapiManager.setListener(new ExchangeBackupListener(this));
            mapiManager.start();
        }

        try
        {
            super.runBackup();
        } finally
        {
            if (mapiManager != null)
            {
                mapiManager.stop();
                mapiManager.setListener((MapiListener) null);
            }
        }

        return;
    }

    @Override
    protected void finishBackup() throws Exception
    {
        super.finishBackup();

        // Runs only when the inherited finishBackup returns normally, and with no null check,
        // unlike runBackup.
        mapiManager.release();
    }

    @Override
    protected String getModuleNotEnabledMessage()
    {
        return BackupSetMessages.instance.getMessage("BS_MSMAIL_MODULE_NOT_ENABLED");
    }

    @Override
    protected boolean isMailboxBackupEnabled()
    {
        // The context must be a LicensedContext; the result is the license's Exchange mailbox
        // backup flag.
        return ((LicensedContext)context).getLicense().isMSExchangeMailboxBackupEnabled();
    }

    @Override
    protected String getSourceDescription()
    {
        return "";
    }

    /**
     * Exchange needs no step after the backup, so the inherited hook is replaced with nothing.
     */
    @Override
    protected void postBackup()
    {
    }

    @Override
    protected void runUpload(HotUploader pHotUpload, List pSourceFiles) throws UploadException, DestinationException,
            BackupSetException, RestoreException, IOException, ClassNotFoundException, IllegalAccessException,
            InstantiationException, SQLException
    {
        // Uploading is delegated straight to the inherited uploadFiles with the same arguments.
        uploadFiles(pHotUpload, pSourceFiles);
    }

    @Override
    protected void openTempDb()
    {
        // Opens the file lazily in the backup set directory; repeated calls reuse the open
        // instance.
        if (tempDb == null)
        {
            tempDb = TempDatabase.open(new File(backupSetDir, "BasicManagersqlite.tmp"));
        }
    }

    @Override
    protected void closeTempDb() throws SQLException
    {
        // Clearing the field after close lets a later openTempDb open the file again.
        if (tempDb != null)
        {
            tempDb.close();
            tempDb = null;
        }
    }

    @Override
    protected boolean checkSetup()
    {
        // Setup fails only when something throws; any Throwable is logged as an error message with
        // code -1, and false is returned.
        try
        {
            String destination  = backupSet.getType();

            // Exchange 2013 backup sets on a server below build 15.0.1497.2 get a warning
            if (("Microsoft Exchange Mail".equals(destination) ||
                 ("Microsoft Exchange Mail (MAPI)".equals(destination) && !"EWS".equals(backupSet.getExchangeServerMailMode()))))
            {
                // The warning applies when the application version has major version "15" and the
                // server build is older than "15.0.1497.2", for example "15.0.1400.0"; it is only
                // logged and alerted and does not stop setup.
                if (ExchangeVersion.isMajorVersion(backupSet.getApplicationVersion(), "15") &&
                    VersionUtil.isOlder(ExchangeVersion.getServerVersion(), "15.0.1497.2"))
                {
                    String warnMsg = BackupSetMessages.instance.getMessage("CREATE_NEW_BACKUP_SET_FOR_MS_EXCHANGE_SERVER_MAIL_2013");
                    BackupMessage message = new BackupMessage();
                    message.text = warnMsg;
                    message.detail = "";
                    message.code = -1;
                    logger.addMessage(message);
                    logger.alert(warnMsg);
                }
            }

            // Runs after the version warning, so the warning is recorded even if the inherited
            // check then throws.
            super.checkSetup();
        } catch (Throwable t)
        {
            String errMsg = t.getMessage();
            BackupMessage message = new BackupMessage();
            message.text = errMsg;
            message.detail = "";
            message.code = -1;
            logger.addMessage(message);
            logger.error(errMsg);
            return false;
        }

        return true;
    }

    @Override
    protected TempDatabase getTempDb()
    {
        // May be null before openTempDb or after closeTempDb.
        return tempDb;
    }
}

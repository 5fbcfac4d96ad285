package com.ixdaria.cloudbacko.core.action;

import com.ixdaria.afc.microsoft.exchange.mapi.MapiProfileException;
import com.ixdaria.afc.vmware.vddk.VddkException;
import com.ixdaria.afc.vssdatabase.VssDatabaseException;
import com.ixdaria.cloudbacko.core.profile.BackupSet;
import com.ixdaria.obx.cxp.cloud.AbstractDestination;
import com.ixdaria.restore.BackupAction;
import com.ixdaria.restore.BackupContext;
import com.ixdaria.restore.BackupSetException;
import com.ixdaria.restore.DumpException;
import com.ixdaria.restore.IgnoreAccessOption;
import com.ixdaria.restore.MariaDbManager;
import com.ixdaria.restore.MessageSource;
import com.ixdaria.restore.MySqlManager;
import com.ixdaria.restore.ServerException;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * The backup of a database set: its versions are logged, the application's manager dumps the
 * databases into the spool folder, the dump files are uploaded, then the dump is finished
 * (its manager cleaned up, the spool area removed).
 */
public abstract class DatabaseBackupAction extends BackupAction
{
    /** The application's backup manager (a MySqlManager for MySQL and MariaDB sets). */
    protected Object appBackupManager;

    protected DatabaseBackupAction(BackupSet pBackupSet, String pUserCharset, String pBackupType, IgnoreAccessOption pIgnoreAccessOption,
            String pRestorePath, BackupEventListener pEventListener, AbstractDestination pDest)
    {
        super(pBackupSet, pUserCharset, pBackupType, pIgnoreAccessOption, pRestorePath, pEventListener, pDest);
    }

    /**
     * The action of a "MySQL" or "MariaDB" set to one destination. Its manager is set up from the
     * set's settings: host, port, user, password, databases (comma-separated), binDir.
     */
    public static DatabaseBackupAction create(BackupSet pBackupSet, AbstractDestination pDest, BackupEventListener pEventListener,
            BackupContext pContext)
    {
        // The "databases" setting is split at commas and blank names are dropped. For example, "a,
        // ,b," gives [a, b], and a missing setting gives an empty list.
        Properties o = pBackupSet.getAppSettings();
        List databases = new ArrayList();
        for (String db : o.getProperty("databases", "").split(","))
        {
            if (!db.trim().isEmpty())
            {
                databases.add(db.trim());
            }
        }
        DatabaseBackupAction action;
        // Only the exact type "MariaDB" gets a MariaDB manager. Every other type, "MySQL"
        // included, gets a MySQL manager.
        if ("MariaDB".equals(pBackupSet.getType()))
        {
            action = new MariaDbBackupAction(pBackupSet, null, new IgnoreAccessOption(false), null, pEventListener, pDest);
            // The host defaults to 127.0.0.1. Port, user, password and binDir default to the empty
            // string.
            action.appBackupManager = new MariaDbManager(o.getProperty("host", "127.0.0.1"), o.getProperty("port", ""),
                    o.getProperty("user", ""), o.getProperty("password", ""), databases, o.getProperty("binDir", ""));
        }
        else
        {
            action = new MySqlBackupAction(pBackupSet, null, new IgnoreAccessOption(false), null, pEventListener, pDest);
            action.appBackupManager = new MySqlManager(o.getProperty("host", "127.0.0.1"), o.getProperty("port", ""),
                    o.getProperty("user", ""), o.getProperty("password", ""), databases, o.getProperty("binDir", ""));
        }
        // The context must be set before the action runs, because runDump reads its locale.
        action.setContext(pContext);
        return action;
    }

    @Override
    protected void backupSource() throws Exception
    {
        // The versions are logged before the dump starts.
        logVersions();
        runDump();
    }

    protected void runDump() throws MapiProfileException, VddkException, VssDatabaseException, BackupSetException,
            DumpException, ServerException, IOException, ClassNotFoundException, IllegalAccessException,
            InstantiationException, SQLException
    {
        // This only logs the start of the dump; subclasses do the dump itself.
        logMessage(MessageSource.instance.getMessage("BS_DUMP_START", context.getLocale(), backupSet.getName()));
    }

    /** Readies the manager for a dump already in the spool area (nothing of its own here). */
    protected void prepareDump()
    {
    }

    /** Ends the dump (nothing of its own here; the subclass cleans up its manager). */
    protected void finishDump() throws IOException, SQLException
    {
    }

    protected abstract void logVersions();

    @Override
    protected void finishBackup() throws Exception
    {
        // finishDump runs even when super.finishBackup throws, so the manager is always cleaned
        // up. An exception from finishDump replaces the one from super.
        try
        {
            super.finishBackup();
        }
        finally
        {
            finishDump();
        }
    }
}

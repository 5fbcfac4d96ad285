package com.ixdaria.restore;

import com.ixdaria.backup.CloudConfig;
import com.ixdaria.backup.Credentials;
import com.ixdaria.obx.cxp.cloud.BackupSet;
import com.ixdaria.obx.cxp.cloud.User;

import java.io.File;
import java.util.Locale;

/**
 * The client's connection to its backup account: the client's home folder (settings, ipc, logs),
 * the language its messages are given in and the account's user. As the context of the jobs it
 * runs (an index opened through it), it logs on as that user.
 */
public class CloudConnector extends JobContext
{
    private final File homeDir;

    private final Locale locale;

    private final User user;

    /**
     * Uses a new User; the job context's id and credentials then come from that user's getID.
     */
    public CloudConnector(File homeDir, Locale locale)
    {
        this(homeDir, locale, new User());
    }

    public CloudConnector(File homeDir, Locale locale, User user)
    {
        // The user's id serves as both the context id and the credentials' name. user must not be
        // null, or getID throws NullPointerException.
        super(user.getID(), locale, new Credentials(user.getID(), ""));
        this.homeDir = homeDir;
        this.locale = locale;
        this.user = user;
    }

    public User getUser()
    {
        return user;
    }

    public File getHomeDir()
    {
        return homeDir;
    }

    public Locale getLocale()
    {
        return locale;
    }

    /**
     * Statistics are kept per destination id for the connector's lifetime. The concurrent map lets
     * jobs on several threads record them, and clearDestinationCache drops one destination's
     * entry.
     */
    private final java.util.Map<String, IndexStatistics> indexStatistics = new java.util.concurrent.ConcurrentHashMap<String, IndexStatistics>();

    /**
     * The storage manager of a destination of a backup set, over the destination's storage settings,
     * working in the given folder; isBackup for a manager that writes a backup.
     */
    public CloudManager createCloudManager(BackupSet set, CloudConfig accessInfo, String name, EventMulticaster events, String workingDir, IndexStatistics statistics, boolean isBackup)
    {
        // Every call builds a new manager with its own CloudLogger, from the storage settings, the
        // working folder and isBackup.
        return CloudManager.createWithFlag(accessInfo, new File(workingDir), new CloudLogger(), null, null, null, isBackup);
    }

    /** The client's report logs, in its log folder. */
    public ReportLogger getReportLogger()
    {
        // Every call gives a new logger over the log folder.
        return new ReportLogger(getLogDir());
    }

    /** The client's log folder: "log" in its home folder (one folder per backup set in it). */
    public File getLogDir()
    {
        return new File(homeDir, "log");
    }

    /** The index statistics kept for a destination during this run; null when none yet. */
    public IndexStatistics getIndexStatistics(String destinationId)
    {
        // ConcurrentHashMap rejects null, so a null destination id throws NullPointerException
        // here.
        return indexStatistics.get(destinationId);
    }

    public void setIndexStatistics(String destinationId, IndexStatistics statistics)
    {
        // Neither the id nor the statistics may be null, since the map throws
        // NullPointerException. Drop an entry through clearDestinationCache, not by putting null.
        indexStatistics.put(destinationId, statistics);
    }

    /**
     * Set only by the profile constructor; null otherwise, and writeProfile then writes nothing.
     */
    private File profileFile;

    /** The connection of a client run from its settings file (the profile): its home is the file's folder. */
    public CloudConnector(com.ixdaria.cloudbacko.core.profile.UserProfile profile, Locale locale)
    {
        // The profile's home folder and user become the connector's. The file is kept so
        // writeProfile can copy it later.
        this(profile.getUserHome(), locale, profile.getUser());
        this.profileFile = profile.getFile();
    }

    /** Writes the client's settings file (its profile) to the stream; nothing when it runs without one. */
    public void writeProfile(java.io.OutputStream out) throws java.io.IOException
    {
        if (profileFile != null)
        {
            // Copies the file's current bytes. Files.copy leaves the stream open, and a missing
            // file throws an IOException.
            java.nio.file.Files.copy(profileFile.toPath(), out);
        }
    }

    /** The client's id towards the backup server: its host name. */
    public static String getClientId()
    {
        // Static, so it does not depend on any connector's user or home folder.
        return com.ixdaria.backup.ClientEnv.getHostName();
    }

    /** This client keeps one index per host of a multi-host set. */
    public boolean supportsMultiHostIndex()
    {
        return true;
    }

    private ServerLogUploader serverLogUploader;

    /** Where the client's logs and statistics go on the backup server; null while it has none. */
    public ServerLogUploader getServerLogUploader()
    {
        return serverLogUploader;
    }

    public void setServerLogUploader(ServerLogUploader serverLogUploader)
    {
        this.serverLogUploader = serverLogUploader;
    }

    /** Logs are uploaded to the backup server only when the client has one. */
    public boolean isServerUploadEnabled()
    {
        // There is no separate switch: setting or clearing the uploader turns uploads on or off.
        return serverLogUploader != null;
    }

    /** A copy of a set's logs is kept on each of its destinations. */
    public boolean isLogSyncEnabled(com.ixdaria.obx.core.backup.file.RemoteBDB index, CloudManager manager, String destinationName)
    {
        // Always true, whatever index, manager or destination is passed.
        return true;
    }

    /** The client's statistics files: "statistics" in its home folder. */
    public File getStatisticsDir()
    {
        return new File(homeDir, "statistics");
    }

    /** The client's own (not per set) logs: "System" in its log folder (IntegrityCheck, SpaceFreeUp ...). */
    public File getSystemLogDir()
    {
        return new File(getLogDir(), "System");
    }

    /** The logs of the client's scheduler service; null: this client runs without one. */
    public File getServiceLogDir()
    {
        // Always null, so callers must handle a missing scheduler log folder.
        return null;
    }

    /**
     * Starts empty. getIndexSettings hands out this very object, so values put into it apply to
     * later indexes.
     */
    private final java.util.Properties indexSettings = new java.util.Properties();

    /** The index settings (name, value) the client's indexes take on (FileIndex.applySettings). */
    public java.util.Properties getIndexSettings()
    {
        return indexSettings;
    }

    /** The folder a set's index of a destination is kept in on this client: HOME/SETID/DESTID (its "index" folder in it). */
    public String getIndexFolder(BackupSet set, com.ixdaria.obx.cxp.cloud.AbstractDestination destination)
    {
        // Example: home /h, set id S and destination id D give /h/S/D.
        return new File(new File(homeDir, set.getID()), destination.getID()).getPath();
    }

    /**
     * Opens a set's index on a destination: for the job given (empty: the latest, "Current") and
     * the job type (empty: a restore, which opens it read only), its copy from the destination's
     * last job that has one, kept in the set's index folder.
     */
    public com.ixdaria.obx.core.backup.file.CloudIndex openIndex(BackupSet set, com.ixdaria.obx.cxp.cloud.AbstractDestination destination, String jobType, String jobId,
        String jobLabel, BackupLogger logger, RemoteOptions options, com.ixdaria.obx.core.backup.file.IndexMode mode, boolean rebuild, boolean forceNew) throws java.io.IOException
    {
        // A new EventMulticaster is made for every open, so the index's events are not shared with
        // getDestinationListener.
        com.ixdaria.obx.core.backup.file.CloudIndex index;
        try
        {
            index = new com.ixdaria.obx.core.backup.file.CloudIndex(this, set, destination.getID(), getIndexFolder(set, destination), logger, jobId, jobType, jobLabel,
                new EventMulticaster(), null, mode, false, false, false);
            // The index opens read only exactly when jobType is the empty string; a null jobType
            // counts as not empty.
            index.open("".equals(jobType), rebuild, forceNew);
        }
        catch (java.io.IOException e)
        {
            // IOExceptions pass through unchanged. Any other exception is wrapped with the set and
            // destination names, so the message tells which index failed.
            throw e;
        }
        catch (Exception e)
        {
            throw new java.io.IOException("Failed to open the index of backup set \"" + set.getName() + "\" on destination \"" + destination.getName() + "\": " + e.getMessage(), e);
        }
        return index;
    }

    /** A restore's cache of a set's destination: "cache" in the set's index folder. */
    public String getCacheWorkingPath(BackupSet set, com.ixdaria.obx.cxp.cloud.AbstractDestination destination)
    {
        // With the example above, this is /h/S/D/cache.
        return new File(getIndexFolder(set, destination), "cache").getPath();
    }

    /**
     * This client reads the index format it writes: no index of an older client (7.x, or the
     * legacy index MigrateV6Index reads, which is left out) is read in a compatibility mode.
     */
    public boolean isCompatMode()
    {
        return false;
    }

    public boolean isLegacyMode()
    {
        // Always false, like isCompatMode.
        return false;
    }

    /** Whether an opened index must be migrated before a restore reads it. */
    public boolean needsMigration(com.ixdaria.obx.core.backup.file.CloudIndex index, BackupLogger logger, String indexFolder, boolean save)
    {
        // Decided by the index alone, whatever logger, folder or save flag is passed.
        return index.isMigrateIndex();
    }

    /** Opens a set's index as openIndex does, then migrates it (the index the restore reads). */
    public com.ixdaria.obx.core.backup.file.CloudIndex openIndexMigrated(Object server, Object task, BackupSet set, com.ixdaria.obx.cxp.cloud.AbstractDestination destination,
        String jobType, String jobId, String jobLabel, BackupLogger logger, RemoteOptions options, EventMulticaster events, String indexFolder,
        com.ixdaria.obx.core.backup.file.IndexMode mode, boolean rebuild, boolean forceNew, boolean save, boolean upload, boolean readOnly) throws java.io.IOException
    {
        // If opening fails, nothing is migrated. The caller gets whatever migrate returns.
        com.ixdaria.obx.core.backup.file.CloudIndex index = openIndex(set, destination, jobType, jobId, jobLabel, logger, options, mode, rebuild, forceNew);
        try
        {
            return index.migrate();
        }
        catch (java.io.IOException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            // Unlike openIndex, the wrapped message carries only the cause's text, with no set or
            // destination name.
            throw new java.io.IOException(e.getMessage(), e);
        }
    }

    /** This client is the backup server's full client (obcs), not the stand-alone (lite) product. */
    public boolean isFullClient()
    {
        return true;
    }

    public boolean isLiteClient()
    {
        // Always the opposite of isFullClient, so false here.
        return !isFullClient();
    }

    /**
     * Whether a further pass of a backup is to run: the pass before logged errors (its failed items
     * are tried again) and, when checked, the spool folder can be written.
     */
    public boolean isBackupAllowed(com.ixdaria.restore.BackupOptions options, BackupLogger logger, String tempDir, boolean checkTempDir)
    {
        // True only when the pass before logged at least one error, so with no errors no further
        // pass runs. The folder is checked only when asked. canWrite is false for a missing
        // folder, and a null tempDir then throws NullPointerException.
        return logger.getErrorCount() > 0 && (!checkTempDir || new File(tempDir).canWrite());
    }

    /** The client's proxy settings for outside services: none, it connects directly. */
    public Object getConnectionSettings()
    {
        return null;
    }

    /**
     * The folder a set's files of a destination are worked in on this client: under the home folder
     * given, else the one of this process's context (its getLocalDir).
     */
    public static String getBackupSetFolder(BackupSet set, com.ixdaria.obx.cxp.cloud.AbstractDestination dest, String homeDir)
    {
        // Without a home folder, the default context decides the path. With one, the layout
        // matches getIndexFolder: HOME/SETID/DESTID.
        if (homeDir == null)
            return JobContext.getDefault().getLocalDir(set, dest);
        return new File(new File(homeDir, set.getID()), dest.getID()).getPath();
    }

    public String getLocalDir(BackupSet set, com.ixdaria.obx.cxp.cloud.AbstractDestination dest)
    {
        // Same path as getIndexFolder.
        return getIndexFolder(set, dest);
    }

    public CloudManager getCloudManager(BackupSet set, CloudConfig accessInfo, com.ixdaria.obx.cxp.cloud.AbstractDestination dest, CheckLog log)
    {
        // A reading manager (isBackup false) working in the index folder, with this run's
        // statistics for the destination or null when none are kept yet.
        return createCloudManager(set, accessInfo, dest.getName(), new EventMulticaster(), getIndexFolder(set, dest), getIndexStatistics(dest.getID()), false);
    }

    /** Opens the set's index of the destination for a job of the kind threadName, on its latest job. */
    public com.ixdaria.obx.core.backup.file.FileBackupJob openFileBackup(Object server, Object task, BackupSet set, com.ixdaria.obx.cxp.cloud.AbstractDestination dest,
        String emailId, String threadName, String message, BackupLogger logger, Object destinationListener, Object events, String localDir,
        com.ixdaria.obx.core.backup.file.IndexLoadMode mode, boolean readFirst, boolean b2, boolean b3, boolean b4, boolean b5) throws java.io.IOException
    {
        // threadName is passed as the job type, so an empty name opens the index read only. Job id
        // and label are empty, and rebuild and forceNew are false.
        return new com.ixdaria.obx.core.backup.file.FileBackupJob(this, openIndex(set, dest, threadName, "", "", logger, null, mode.toIndexMode(), false, false));
    }

    public com.ixdaria.obx.core.backup.file.FileBackupJob loadFileBackup(BackupSet set, com.ixdaria.obx.cxp.cloud.AbstractDestination dest, String emailId,
        String threadName, CheckLog log, BackupLogger logger, com.ixdaria.obx.core.backup.file.IndexLoadMode mode, boolean readFirst, boolean b2,
        boolean useThemeIndex, boolean rebuild) throws java.io.IOException
    {
        // the set's backups keep the file engines' index: the check runs over it
        com.ixdaria.obx.core.backup.file.EngineIndexCheck engineCheck;
        try
        {
            // The engine index check is tried first. Only when it gives null is the set's own
            // index opened below.
            engineCheck = com.ixdaria.obx.core.backup.file.EngineIndexCheck.open(this, set, dest, logger);
        }
        catch (java.io.IOException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new java.io.IOException("Failed to read the index of backup set \"" + set.getName() + "\" on destination \"" + dest.getName() + "\": " + e.getMessage(), e);
        }
        if (engineCheck != null)
        {
            return new com.ixdaria.obx.core.backup.file.FileBackupJob(this, engineCheck);
        }
        // Here rebuild is passed as given, unlike openFileBackup, which always passes false.
        return new com.ixdaria.obx.core.backup.file.FileBackupJob(this, openIndex(set, dest, threadName, "", "", logger, null, mode.toIndexMode(), rebuild, false));
    }

    public boolean migrateIndex(com.ixdaria.obx.core.backup.file.FileBackupJob job, BackupLogger logger, String localDir, boolean save) throws java.io.IOException
    {
        com.ixdaria.obx.core.backup.file.CloudIndex index = job.getIndexManager();
        // Returns false without touching the index when no migration is needed, and true only
        // after migrate returns.
        if (!index.isMigrateIndex())
        {
            return false;
        }
        try
        {
            index.migrate();
        }
        catch (java.io.IOException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new java.io.IOException(e.getMessage(), e);
        }
        return true;
    }

    private final java.util.Map<String, EventMulticaster> destinationListeners = new java.util.concurrent.ConcurrentHashMap<String, EventMulticaster>();

    /** The events of a destination's jobs go to its multicaster. */
    public Object getDestinationListener(String destinationId)
    {
        // The first request for a destination creates its multicaster, and later requests get that
        // same one. ConcurrentHashMap does this atomically and rejects a null id.
        return destinationListeners.computeIfAbsent(destinationId, id -> new EventMulticaster());
    }

    public String getHostName()
    {
        return getClientId();
    }

    public void clearDestinationCache(String setId, String destinationId)
    {
        // Only the statistics are dropped; the destination's listener multicaster stays.
        indexStatistics.remove(destinationId);
    }
}

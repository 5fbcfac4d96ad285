package com.ixdaria.obx.core.backup.file;

import com.ixdaria.afc.microsoft.MSVMManager;
import com.ixdaria.afc.util.Idle;
import com.ixdaria.backup.BackupInfoDB;
import com.ixdaria.backup.BackupStream;
import com.ixdaria.backup.CbfsException;
import com.ixdaria.backup.CursorIterator;
import com.ixdaria.backup.DbOpenException;
import com.ixdaria.backup.DbQueryException;
import com.ixdaria.backup.DbUpdateException;
import com.ixdaria.backup.DirRecord;
import com.ixdaria.backup.EntryCursor;
import com.ixdaria.backup.EventListener;
import com.ixdaria.backup.ExchangeServerBackup;
import com.ixdaria.backup.FileRecord;
import com.ixdaria.backup.HyperVBackup;
import com.ixdaria.backup.HyperVBackupV2;
import com.ixdaria.backup.IndexReadException;
import com.ixdaria.backup.IndexSource;
import com.ixdaria.backup.JobContext;
import com.ixdaria.backup.LotusDominoBackup;
import com.ixdaria.backup.LotusNotesBackup;
import com.ixdaria.backup.MapiMailBackup;
import com.ixdaria.backup.MessageTemplate;
import com.ixdaria.backup.MissingBlockException;
import com.ixdaria.backup.MssqlDatabaseBackup;
import com.ixdaria.backup.MssqlInstanceBackup;
import com.ixdaria.backup.MySqlBackup;
import com.ixdaria.backup.OracleBackup;
import com.ixdaria.backup.RawBackupStream;
import com.ixdaria.backup.ShadowProtectBackup;
import com.ixdaria.backup.StatusLog;
import com.ixdaria.backup.SystemStateBackup;
import com.ixdaria.backup.VmDiskRule;
import com.ixdaria.backup.VmwareBackup;
import com.ixdaria.backup.WindowsSystemBackup;
import com.ixdaria.backup.BackupFileEntry;
import com.ixdaria.obx.cxp.cloud.BackupSet;

import java.io.File;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

/**
 * <b>RemoteBDB</b> manages a copy of remote backup file index.
 *<p/>
 */

public abstract class RemoteBDB implements IndexSource
{

    /**
     * These switches are read once from system properties at class load; anything other than
     * "true" (case ignored) leaves them false.
     */
    public static boolean forceRebuild = "true".equalsIgnoreCase(System.getProperty("com.ixdaria.cloudbacko.core.bset.file.RemoteBDB.forceRebuild"));

    public static boolean saveXml = "true".equalsIgnoreCase(System.getProperty("com.ixdaria.cloudbacko.core.bset.file.RemoteBDB.SaveXML"));

    static final boolean printout = "true".equalsIgnoreCase(System.getProperty("com.ixdaria.cloudbacko.core.file.RemoteBDB.printout"));

    /*
    If true, force B2B mode
    */
    public static final boolean forceB2B = "true".equalsIgnoreCase(System.getProperty("com.ixdaria.cloudbacko.core.file.RemoteBDB.forceB2B"));

    public static final boolean debug = "true".equalsIgnoreCase(System.getProperty("com.ixdaria.cloudbacko.core.file.RemoteBDB.debug"));

    /*
    A backup job to take as the last uploaded one instead of the profile's; empty or unset: none
    */
    public static final String forcedLastBackupJob = System.getProperty("com.ixdaria.cloudbacko.core.file.RemoteBDB.lastBackupJob");

    /*
    If true, the profile's last uploaded index job is not used
    */
    public static final boolean ignoreLastUploadedJob = "true".equalsIgnoreCase(System.getProperty("com.ixdaria.cloudbacko.core.file.RemoteBDB.ignoreLastUploadedJob"));

    /*
    Age in milliseconds a .log file reaches before it is archived (default 30 days)
    */
    public static final long logArchiveAge = Long.getLong("com.ixdaria.cloudbacko.core.file.RemoteBDB.logArchiveAge", 30L * 24 * 60 * 60 * 1000);

    /*
    Copies of an archived index zip kept when a new one is written
    */
    public static final int archiveVersions = Integer.getInteger("com.ixdaria.cloudbacko.core.file.RemoteBDB.archiveVersions", 3);

    /*
    Backup jobs looked at, in listed order, when the last job with an index is searched for
    */
    public static final int maxJobCandidates = Integer.getInteger("com.ixdaria.cloudbacko.core.file.RemoteBDB.maxJobCandidates", 10);

    protected JobContext commandInfo;

    protected BackupSet backupSet;

    protected boolean cancelled = false;//true if cancel requested

    protected File indexFolder;//folder containing index

    protected File indexFile;//name of local index file

    public StatusLog listener;//status event listener

    protected VmDiskRule indexStore = new VmDiskRule();

    protected String username;

    protected String password;

    protected String jobName;

    protected String remotePath;

    protected RemoteIndexHandle remoteIndex = null;

    private Idle idleTimer = new Idle();

    protected BackupInfoDB eventSink = null;

    protected File backupDir;

    protected boolean closed = false;

    protected String destinationPath;

    protected EventListener logListener = new BackupLogListener(this);

    /**
     * Matches a path separator followed by a last segment with no dot, using a backslash on
     * Windows and a slash elsewhere.
     */
    private static final String pathSeparatorPattern = com.ixdaria.sharepoint.OsInfo.isWindows ? "\\\\[^.]*" : "/[^.]*";

    protected abstract void reportStatus(BackupFileSpec path) throws IndexReadException, IOException, InvalidAlgorithmParameterException;

    protected abstract void loadIndex() throws CbfsException, DbOpenException, DbQueryException, DbUpdateException, SQLException;

    protected abstract Iterator listEntries(String jobName);

    public abstract Iterator listBackupEntries(String path);

    public abstract EntryCursor openCursor(String reference);

    public abstract BackupFileEntry resolveEntry(BackupFileEntry receiver);

    protected abstract void prepareIndex() throws FileBackupException, InterruptedException;

    protected abstract RawBackupStream buildStream(VmDiskRule index, Iterator files, String path, String reference);

    public abstract boolean setIndexReady(boolean enabled) throws IndexException;

    public abstract BackupFileEntry findEntry(String reference, String location);

    /**
     * Throws RuntimeException when backupSet or commandInfo is null; credentials are read from
     * commandInfo, so that check must stay before those reads.
     */
    public RemoteBDB(JobContext commandInfo, BackupSet backupSet, String indexFolder, StatusLog listener, String jobName, String remotePath, String destinationPath)
    {
        if (backupSet == null)
        {
            throw new RuntimeException("[RemoteBDB] BackupSet cannot be null.");
        }

        this.backupSet = backupSet;
        this.commandInfo = commandInfo;

        if (this.commandInfo == null)
        {
            throw new RuntimeException("[RemoteBDB] CommandInfo cannot be null.");
        }

        this.username = this.commandInfo.getCredentials().getName();
        this.password = this.commandInfo.getCredentials().getPassword();

        this.indexFolder = new File(indexFolder);

        // The local index file name comes from getRemotePrefix, so subclasses that override it get
        // their own ".bdb" file in the same folder.
        this.indexFile = new File(this.indexFolder, getRemotePrefix() + ".bdb");

        this.listener = listener;

        // The log listener is attached here so index events reach the status listener even if it
        // is set later through setListener.
        this.indexStore.addListener(logListener);
        this.jobName = jobName;
        this.remotePath = remotePath;
    }

    /**
     * Loads the current version of the backup index.
     */

    public void downloadIndex() throws FileBackupException, BackupFileVersionException, IndexVersionException, PooledDestIdMismatchException, IOException, InterruptedException, InvalidAlgorithmParameterException, SQLException
    {
        BackupFileSpec spec = new BackupFileSpec("Download index from job 'Current'");
        reportStatus(spec);
        loadIndex();
    }

    public String getJobName()
    {
        return this.jobName;
    }

    /**
     * The name of the backup set this index belongs to.
     */
    public String getName()
    {
        return this.backupSet.getName();
    }

    public BackupSet getBackupSet()
    {
        return this.backupSet;
    }

    public JobContext getCommandInfo()
    {
        return this.commandInfo;
    }

    /**
     * The name of a backup job folder as messages show it: the empty name is job "Current".
     */
    static String displayJobName(String jobName)
    {
        return "".equals(jobName) ? "Current" : jobName;
    }

    protected String getRemotePrefix()
    {
        return "Remote";
    }

    /**
     * Returns the status listener registered with this object.
     */

    public StatusLog getListener()
    {
        return listener;
    }

    /**
     * Associates a status listener with index events.
     */

    public void setListener(StatusLog listener)
    {
        this.listener = listener;
    }

    /**
     * Opens a backup stream over the backup entries listed for the entry URL.
     *
     * @see #makeBackupStream
     */

    public BackupStream openStream(String path, String entryUrl)
    {
        Iterator iter = listBackupEntries(entryUrl);

        return makeBackupStream(indexStore, iter, path, entryUrl);
    }

    /**
     * Opens a backup stream over the entry cursor of the entry URL.
     */

    public BackupStream openCursorStream(String path, String entryUrl)
    {
        EntryCursor iter = openCursor(entryUrl);

        return makeBackupStream(indexStore, iter, path, entryUrl);
    }

    /**
     * Scans every entry of job "Current" and keeps those whose path begins with the prefix; an
     * empty prefix keeps all.
     */
    public ArrayList listEntriesWithPrefix(String prefix)
    {
        Iterator iter = listEntries("Current");

        ArrayList selected = new ArrayList();

        try
        {
            while (iter.hasNext())
            {
                com.ixdaria.restore.BackupFile entry = (com.ixdaria.restore.BackupFile) iter.next();

                if (entry.getPath().startsWith(prefix))
                {
                    selected.add(entry);
                } //if
            } //while
        }
        finally
        {
            // Cursor-backed iterators are closed even when the scan throws, so the underlying
            // cursor is released.
            if (iter instanceof CursorIterator)
            {
                ((CursorIterator) iter).close();
            } //if
        } //finally

        return selected;
    } //listEntriesWithPrefix

    /**
     * Open a software-specific backup stream that wraps the
     * raw backup stream according to the backup set type.
     */

    private BackupStream makeBackupStream(VmDiskRule index, Iterator files, String path, String entryUrl)
    {
        RawBackupStream raw = buildStream(index, files, path, entryUrl);

        String type = backupSet.getType();

        if ("Lotus Domino".equals(type))
        {
            return new LotusDominoBackup(raw);
        }

        if ("Lotus Notes".equals(type))
        {
            return new LotusNotesBackup(raw);
        }

        if ("Microsoft Exchange Mail (MAPI)".equals(type))
        {
            return new MapiMailBackup(raw);
        }

        if ("Microsoft Exchange Server".equals(type))
        {
            return new ExchangeServerBackup(raw, backupSet.getApplicationVersion());
        }

        if ("Microsoft SQL Server".equals(type))
        {
            String backupMode = backupSet.getMSSQLBackupMode();

            // Backup mode "1" selects instance-level wrapping; any other value, null included,
            // selects database-level.
            if ("1".equals(backupMode))
            {
                return new MssqlInstanceBackup(raw);
            }
            else
            {
                return new MssqlDatabaseBackup(raw);
            } //else
        }

        if ("Microsoft Windows Virtualization".equals(type))
        {
            if (MSVMManager.isNewVersion(backupSet.getApplicationVersion()))
            {
                return new HyperVBackupV2(raw);
            }
            else
            {
                return new HyperVBackup(raw);
            }
        }

        if ("MySQL".equals(type))
        {
            return new MySqlBackup(raw);
        }

        if ("Oracle Database Server".equals(type))
        {
            return new OracleBackup(raw);
        }

        if ("ShadowProtect Bare Metal".equals(type))
        {
            return new ShadowProtectBackup(raw);
        }

        if ("System State".equals(type))
        {
            return new SystemStateBackup(raw);
        }

        if ("VMware Virtualization".equals(type))
        {
            return new VmwareBackup(raw);
        }

        if ("Microsoft Windows System Backup".equals(type))
        {
            return new WindowsSystemBackup(raw);
        }

        return raw;
    } // makeBackupStream

    /**
     * Formats a message template with translated messages.
     */

    public static String formatMessage(JobContext os, MessageTemplate blob)
    {
        String key = blob.getKey();

        Object[] parms = blob.getArgs();

        if ("DELETING_FILE_TPLATE".equals(key))
        {
            // The incorrect-checksum reason takes its own argument from the fifth parameter.
            if ("DELETE_INCORRECT_CHECKSUM_TPLATE".equals(parms[0].toString()))
            {
                parms[0] = com.ixdaria.backup.Messages.INSTANCE.getMessage("DELETE_INCORRECT_CHECKSUM_TPLATE", os.getLocale(), new Object[]{parms[4].toString()});
            }
            else if ("BROKEN_LINK_DELTA_TPLATE".equals(parms[0].toString()))
            {
                parms[0] = com.ixdaria.backup.Messages.INSTANCE.getMessage("BROKEN_LINK_DELTA_TPLATE", os.getLocale());
            }
            else if ("DELETE_ORPHAN_CHECKSUM_REASON_TPLATE".equals(parms[0].toString()))
            {
                parms[0] = com.ixdaria.backup.Messages.INSTANCE.getMessage("DELETE_ORPHAN_CHECKSUM_REASON_TPLATE", os.getLocale());
            }
            else
            {
                parms[0] = com.ixdaria.backup.Messages.INSTANCE.getMessage(parms[0].toString(), os.getLocale());
            }
        }
        else if ("BROKEN_LINK_DELTA_TPLATE".equals(key))
        {
            String backupPath = (String) parms[0];
            String refPath = (String) parms[2];

            String msg2 = com.ixdaria.backup.Messages.INSTANCE.getMessage("CORRUPTED_DELTA_FILE", os.getLocale(), new Object[]{backupPath, refPath});

            return msg2;
        }
        else if ("NO_COMPONENTS_XML_TPLATE".equals(key) || "NO_WRITERS_XML_TPLATE".equals(key))
        {
            // Null arguments are allowed for these two keys and give an empty symbol.
            String param = parms != null ? (String) parms[0] : "";
            String msg2 = com.ixdaria.backup.Messages.INSTANCE.getMessage("BS_GENERAL_MSG_WITH_SYMBOL", os.getLocale(), new Object[]{com.ixdaria.backup.Messages.INSTANCE.getMessage(key, os.getLocale()), param});
            return msg2;
        }

        return com.ixdaria.backup.Messages.INSTANCE.getMessage(key, os.getLocale(), parms);
    } //formatMessage

    /**
     * Request cancel of current operation.
     */

    public void cancel()
    {
        cancelled = true;
        idleTimer.wakeUp();
    }

    /**
     * Find first valid entry for path.
     */

    public BackupFileEntry findFirstValid(String entryUrl)
    {
        EntryCursor iter = openCursor(entryUrl);

        try
        {
            while (iter.hasNext())
            {
                BackupFileEntry entry = iter.nextEntry();
                byte ftype = entry.getType();

                if (ftype == 2)
                {
                    return entry;
                } //if
                else
                {
                    // a type 7 entry is valid when the entry it resolves to is of type 2
                    if (ftype == 7)
                    {
                        BackupFileEntry ref = resolveEntry(entry);

                        if (ref.getType() == 2)
                        {
                            return entry;
                        } //if
                    } //if
                } //else
            } //while
        }
        finally
        {
            iter.close();
        } //finally

        return null;
    } //findFirstValid

    /**
     * Find last valid entry for path.
     */

    public BackupFileEntry findLastValid(String entryUrl)
    {
        BackupFileEntry last = null;

        EntryCursor iter = openCursor(entryUrl);

        try
        {
            while (iter.hasNext())
            {
                BackupFileEntry entry = iter.nextEntry();
                byte ftype = entry.getType();

                if ((ftype == 2) ||
                        (ftype == 0) ||
                        (ftype == 5) ||
                        (ftype == 4) ||
                        (ftype == 7))
                {
                    last = entry;
                } //if
            } //while
        }
        finally
        {
            iter.close();
        } //finally

        return last;
    } //findLastValid

    /**
     * Return backup index folder.
     */

    public File getIndexFolder()
    {
        return this.indexFolder;
    }

    /**
     * Return event sink assigned for capturing backup events.
     */

    public BackupInfoDB getEventSink()
    {
        return this.eventSink;
    }

    /**
     * Records a single entry in event sink.
     */

    public void logEntry(String backupSetName, BackupFileEntry entry, long backupDate) throws SQLException
    {
        if (this.eventSink != null)
        {
            if (entry.isDirectory())
            {
                eventSink.insert(new DirRecord(backupSetName, entry.getPath(), entry.getPermission(), entry.getMode()));
            } //if

            else
            {
                eventSink.insert(new FileRecord(backupSetName, entry.getPath(), entry.getPermission(), entry.getMode(), entry.getType(), entry.getChecksum(), entry.getBlocks(), entry.getSeq(), entry.getLength(), backupDate));
            }
        } //if
    } //logEntry

    /**
     * Records a collection of backed up blocks in event sink.
     */

    public void logEntries(List blocks, int blockClassifier, long backupDate) throws MissingBlockException, SQLException
    {
        if (this.eventSink != null)
        {
            eventSink.insertBlocks(blocks, blockClassifier, backupDate);
        } //if
    } //logEntries

    /**
     * Return default files exclude list. A path is excluded if it has one
     * of the returned extensions.
     */

    static ArrayList defaultExcludes()
    {
        ArrayList set = new ArrayList();

        set.add(".htm");
        set.add(".txt");

        set.add(".lck");

        // temporary database files of Sqlite3
        set.add("-shm");
        set.add("-wal");

        set.add(".dbchk");

        return set;
    } //defaultExcludes

    /**
     * Return filter with no file suffixes to exclude.
     */

    static ArrayList noSuffixFilter()
    {
        return buildFilter(false);
    } //noSuffixFilter

    /**
     * Return filter list; when folderOnly is set it holds the pattern for a
     * last path segment without a dot.
     */

    static ArrayList buildFilter(boolean folderOnly)
    {
        ArrayList filtr = new ArrayList();

        if (folderOnly)
        {
            filtr.add(pathSeparatorPattern);
        } //if

        return filtr;
    } //buildFilter

    /**
     * Assemble exclude list into a Java regular expression.
     */

    static String buildRegex(String... terms)
    {
        String tbd = "";
        boolean compound = false;

        for (String str : terms)
        {
            if (!"".equals(tbd))
            {
                compound = true;
                tbd += "|";
            } //if

            tbd += Pattern.quote(str);
        } //for

        if (compound)
        {
            tbd = "(" + tbd + ")";
        } //if

        return ".*" + tbd + "$";
    } //buildRegex

    /**
     * Assemble exclude list into a Java regular expression.
     */

    static String regexFromList(List complex)
    {
        return regexFromLists(complex, null);
    } //regexFromList

    /**
     * Assemble exclude list into a Java regular expression.
     */

    static String regexFromLists(List simple, List complex)
    {
        String tbd = "";
        boolean compound = false;

        for (String str : (List<String>) simple)
        {
            if (!"".equals(tbd))
            {
                compound = true;
                tbd += "|";
            } //if

            tbd += Pattern.quote(str);
        } //for

        if (complex != null)
        {
            for (String str : (List<String>) complex)
            {
                if (!"".equals(tbd) && !"".equals(str))
                {
                    compound = true;
                    tbd += "|";
                } //if

                tbd += str;
            } //for
        } //if

        if (compound)
        {
            tbd = "(" + tbd + ")";
        } //if

        return ".*" + tbd + "$";
    } //regexFromLists

} //RemoteBDB

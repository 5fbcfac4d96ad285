/*
 * Keeps a backup set's file index for a cloud destination: the constructor picks the earlier
 * backup job whose index to start from, open downloads it (a whole folder, or single files plus
 * deltas found through a metadata file) or reuses or creates the local database, query methods
 * read that database, and close saves, archives and uploads it with the logs. Per-host or per-root
 * sub-indexes are further CloudIndex objects held in the parent's subIndexes map, and a multi-host
 * parent opens its remote sub-index folders by pointing its own fields at each folder in turn.
 * State is shared through localIndex, the upload flags and the metadata maps, which sub-indexes of
 * a single-host set borrow from their parent. Calls go constructor, then open, then reads and
 * writes, then one of the close overloads, which releases locks and shuts the managers down.
 */
package com.ixdaria.obx.core.backup.file;

import com.ixdaria.afc.io.FileInputStreams;
import com.ixdaria.afc.io.FileOutputStreams;
import com.ixdaria.afc.io.RandomAccessInput;
import com.ixdaria.afc.util.DateUtil;
import com.ixdaria.afc.util.FileUtil;
import com.ixdaria.afc.util.PathUtil;
import com.ixdaria.afc.util.LegacyKeySupport;
import com.ixdaria.afc.util.PeriodicTask;
import com.ixdaria.afc.util.RetryPolicy;
import com.ixdaria.afc.util.StringUtil;
import com.ixdaria.afc.util.ZipUtil;
import com.ixdaria.ani.fsutil.ChildFile;
import com.ixdaria.ani.fsutil.FolderIterator;
import com.ixdaria.ani.util.DecryptException;
import com.ixdaria.restore.AppConfig;
import com.ixdaria.restore.BackupCancelledException;
import com.ixdaria.restore.BackupContext2;
import com.ixdaria.restore.BackupException;
import com.ixdaria.restore.BackupFile;
import com.ixdaria.restore.BackupJob;
import com.ixdaria.restore.BackupLogger;
import com.ixdaria.restore.BackupStoppedException;
import com.ixdaria.restore.BackupStreamException;
import com.ixdaria.restore.BackupSummaryStats;
import com.ixdaria.restore.ChunkException;
import com.ixdaria.restore.ClientType;
import com.ixdaria.ani.util.CloseableIterator;
import com.ixdaria.restore.CloudBFS;
import com.ixdaria.restore.CloudAccessException;
import com.ixdaria.restore.CloudConnector;
import com.ixdaria.restore.CloudException2;
import com.ixdaria.restore.CloudFileListTask;
import com.ixdaria.restore.CloudManager;
import com.ixdaria.restore.CloudNamedException;
import com.ixdaria.restore.CompositeIterator;
import com.ixdaria.restore.ConfigException;
import com.ixdaria.restore.DbOptions;
import com.ixdaria.restore.DbSqlStrings;
import com.ixdaria.restore.DeltaFile;
import com.ixdaria.backup.DeltaEventDispatcher;
import com.ixdaria.backup.DeltaFileGenerator;
import com.ixdaria.restore.DeltaMerger;
import com.ixdaria.restore.DeltaNotSupportedException;
import com.ixdaria.restore.DestinationException;
import com.ixdaria.restore.DestinationPaths;
import com.ixdaria.backup.CloudType;
import com.ixdaria.restore.DirectSegmentSender;
import com.ixdaria.restore.Dispatcher;
import com.ixdaria.restore.LocalDiskManager;
import com.ixdaria.restore.EntryFilter;
import com.ixdaria.restore.StackTraces;
import com.ixdaria.restore.EventMulticaster;
import com.ixdaria.restore.FileEntryIterator;
import com.ixdaria.restore.FileIndex;
import com.ixdaria.restore.FileSystemObjectType;
import com.ixdaria.restore.FileListTask;
import com.ixdaria.restore.FileLogHandler;
import com.ixdaria.restore.FileType;
import com.ixdaria.restore.IndexAccessException;
import com.ixdaria.restore.IndexCorruptedException;
import com.ixdaria.restore.IndexDatabases;
import com.ixdaria.restore.IndexNotFoundException;
import com.ixdaria.restore.IndexRestoreException;
import com.ixdaria.restore.IndexStateException;
import com.ixdaria.restore.IndexStatistics;
import com.ixdaria.restore.ItemType;
import com.ixdaria.restore.JobContext;
import com.ixdaria.restore.KeyAlgorithms;
import com.ixdaria.restore.ListFileInfo;
import com.ixdaria.restore.ListFilter;
import com.ixdaria.restore.ListOption;
import com.ixdaria.restore.LockPaths;
import com.ixdaria.restore.LockRegistry;
import com.ixdaria.restore.LogArchiver;
import com.ixdaria.restore.LogFileWriter;
import com.ixdaria.event.LogMessage;
import com.ixdaria.restore.Messages;
import com.ixdaria.restore.MetadataException;
import com.ixdaria.restore.TransferProgress;
import com.ixdaria.restore.NonRetryableIOException;
import com.ixdaria.restore.NonRetryableTransferException;
import com.ixdaria.restore.NotifyingOutputStream;
import com.ixdaria.restore.OperationType;
import com.ixdaria.backup.ClientEnv;
import com.ixdaria.restore.ProgressInfo;
import com.ixdaria.restore.QuotaExceededException;
import com.ixdaria.restore.FileEntry2;
import com.ixdaria.restore.RemoteListInUseException;
import com.ixdaria.restore.ReportLogger;
import com.ixdaria.restore.RestoreSetSource;
import com.ixdaria.restore.ServerLogUploader;
import com.ixdaria.restore.SessionCloudManager;
import com.ixdaria.restore.StatusFile;
import com.ixdaria.backup.DeltaOptions;
import com.ixdaria.restore.StreamUnit;
import com.ixdaria.restore.TableIterator;
import com.ixdaria.restore.TransferException;
import com.ixdaria.restore.TransferFileAnalyser;
import com.ixdaria.restore.TransferFileController;
import com.ixdaria.restore.XmlReadException;
import com.ixdaria.obx.cxp.cloud.AbstractDestination;
import com.ixdaria.obx.cxp.cloud.BackupSet;
import com.ixdaria.obx.cxp.cloud.PooledDestination;
import com.ixdaria.obx.cxp.cloud.User;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;
import java.util.zip.CheckedOutputStream;
import java.util.zip.Checksum;
import java.util.zip.ZipException;
import java.util.regex.Pattern;
import com.ixdaria.backup.BackupInfoDB;
import com.ixdaria.backup.EntryCursor;
import com.ixdaria.backup.RawBackupStream;
import com.ixdaria.backup.VmDiskRule;

import lombok.SneakyThrows;

import org.sqlite.SQLiteErrorCode;
import org.sqlite.SQLiteException;

/**
 * Extends RemoteBDB, whose backupSet, jobName, indexFile, indexFolder and remotePath fields this
 * class reads throughout, and serves restores by handing out records of the local index as backup
 * file entries.
 */
public class CloudIndex extends RemoteBDB implements RestoreSetSource {
    // exceptions that end the job instead of falling back to a local or new index
    private static Class[] retryableExceptions = {BackupStoppedException.class, BackupCancelledException.class, QuotaExceededException.class};
    /**
     * Set by the first loadSubIndexes call that walks the sub-index root records; from then on
     * loadSubIndexes only reopens the sub-indexes already held.
     */
    private boolean flushed = false;
    protected CloudIndex parentIndex;
    protected String subIndexName;
    /**
     * Child indexes keyed by sub-index name; every access synchronizes on the map itself, and
     * getAllSubIndexes copies it together with the children's own children into one flat map.
     */
    protected final HashMap subIndexes = new HashMap<>();
    protected String indexFolderName;
    protected String subIndexPath;
    protected IndexMode indexMode;
    /**
     * Set by close once the local index is closed; reopen reads it to choose between only
     * resetting the upload flags and opening the index again.
     */
    protected volatile boolean indexDirty = false;
    /**
     * Together with dbUploaded, stops a saving close from uploading the index files or the server
     * logs twice; openLocalIndex and reopen clear both flags.
     */
    protected volatile boolean indexUploaded = false;
    protected volatile boolean dbUploaded = false;
    /**
     * The job the index was uploaded to; once set, any later saving close with upload throws
     * IOException instead of uploading again.
     */
    protected volatile String uploadedBackupJobId = null;
    /**
     * Parsed from the destination statistics' last-uploaded-job value; maps a sub-index name (null
     * for the main index) to the job that holds its newest index, and sub-indexes use the parent's
     * map.
     */
    protected volatile UploadedJobIndex jobIdMap = null;
    protected AbstractDestination destination;
    /**
     * The managers and numeric destination ids to read from and write to, one per member of a
     * pooled destination; most loops walk it from 0 until getManager throws
     * IndexOutOfBoundsException.
     */
    protected BackupJob destinationList;
    protected CloudBFS localIndex;
    protected IndexStatistics indexInfo;
    protected EventMulticaster eventMulticaster;
    protected boolean deltaEnabled = false;
    protected boolean retainLocalIndex = false;
    /**
     * True while there is no usable earlier index or a new one is forced; setIndexReady reads and
     * writes it, and it is the default forceNew for sub-indexes opened through getSubIndex.
     */
    protected boolean rebuildPending = false;
    protected boolean jobInfoLoaded = false;
    protected IndexMetadata cachedMetadata = null;
    /**
     * Metadata entries downloaded from the destination, keyed by folder relative to the job folder
     * ("" for the main index, "subindex/<path>" for a sub-index); a sub-index of a single-host set
     * reads its parent's map.
     */
    protected HashMap metadataMap = null;
    /**
     * Entries for files uploaded in this session, keyed first by sub path and then by folder;
     * uploadMetadata turns one sub path's folders into the metadata file.
     */
    protected HashMap subIndexMetadataMap = new HashMap<>();
    /**
     * Whether the last open loaded metadata for the job and therefore downloads single index files
     * by metadata instead of mirroring the job folder.
     */
    protected boolean useCachedIndex = false;
    protected TransferFileController currentMirror = null;
    protected PeriodicTask keepAliveTask = null;
    /**
     * Version read from the metadata file; restoring by per-file records and building a delta
     * upload need version 2 or higher.
     */
    protected int metadataVersion = 0;
    protected String lastBackupJobId;
    /**
     * The key that last decrypted metadata: downloadToMemory fills it from the manager config,
     * replaces it with a fallback key when that key fails, and downloadIndexByMetadata prefers it
     * over the config key.
     */
    protected volatile String encryptionKey = null;
    /**
     * Whether index.db exists in indexDir and opens without error; lets open skip the download and
     * lets openLocalIndex go ahead when creating a new index is not allowed.
     */
    private boolean localIndexValid = false;
    /**
     * Set when no earlier index could be used; isFullIndexUpload then uploads the whole index file
     * instead of a delta.
     */
    private boolean deltaChainBroken = false;
    /**
     * Set by the constructor when there is no earlier job to download from, so openLocalIndex may
     * create a new database and open may fall back to it.
     */
    protected boolean allowCreateNewIndex = false;
    /**
     * True when lastBackupJobId came straight from the saved profile value; when false, restoring
     * by metadata downloads index files whose size or time differ from the local copy.
     */
    private boolean lastJobFromProfile = true;
    /**
     * A job set through RemoteBDB.forcedLastBackupJob; when non-empty it replaces the whole lookup
     * of the last uploaded job.
     */
    private String presetLastBackupJob = RemoteBDB.forcedLastBackupJob;
    // the connector and log the index was opened with (the base keeps them as commandInfo and listener)
    protected CloudConnector projectInfo;
    protected BackupLogger logger;
    protected File indexDir;
    protected File backupInfoDir;
    protected BackupInfoDB backupInfoDb;
    protected boolean backupInfoEnabled;
    protected String jobId;
    /**
     * Both start from RemoteBDB.forceRebuild: forceNewIndex marks the open as pending a rebuild,
     * and rebuildRequested makes open rebuild the local index instead of verifying it.
     */
    protected boolean forceNewIndex = RemoteBDB.forceRebuild;
    protected boolean rebuildRequested = RemoteBDB.forceRebuild;
    protected boolean indexDisabled = false;
    /**
     * When true, close compacts the backup info database before closing it.
     */
    protected boolean compactBackupInfo = true;
    /**
     * When true, uploads skip syncing the set's log folder to the destination.
     */
    protected boolean skipLogSync = false;
    /**
     * When true, isFullIndexUpload always chooses a full index upload.
     */
    protected boolean forceFullIndexUpload = false;
    /**
     * The key under which close releases this index's entries in lockRegistry.
     */
    protected final Object lockOwner = this;
    protected final LockRegistry lockRegistry = new LockRegistry();
    /**
     * A multi-host sub-index whose name matches this pattern uses the name as its path;
     * toSubIndexPath sends other names through FileIndex.toSubIndexPath.
     */
    protected final Pattern subIndexPattern = Pattern.compile("SubIndex[0-9A-F]{8}");
    protected EntryFilter listFilter = new EntryFilter();
    protected ListOption listOptions = new ListOption();

    /**
     * Creates a main index: the parent index and sub-index name passed on are both null.
     */
    public CloudIndex(CloudConnector projectInfo, BackupSet set, String destinationId, String indexDirPath, BackupLogger backupLogger, String backupJobId, String jobType, String jobLabel, EventMulticaster eventMulticaster, IndexStatistics indexInfo, IndexMode indexMode, boolean deltaEnabled, boolean retainLocalIndex, boolean backupInfoEnabled) throws ConfigException, DestinationException {
        this((CloudIndex)null, (String)null, projectInfo, set, destinationId, indexDirPath, backupLogger, backupJobId, jobType, jobLabel, eventMulticaster, indexInfo, indexMode, deltaEnabled, retainLocalIndex, backupInfoEnabled);
    }

    public CloudIndex(CloudIndex parentIndex, String subIndexName, CloudConnector projectInfo, BackupSet set, String destinationId, String indexDirPath, BackupLogger backupLogger, String backupJobId, String jobType, String jobLabel, EventMulticaster eventMulticaster, IndexStatistics indexInfo, IndexMode indexMode, boolean deltaEnabled, boolean retainLocalIndex, boolean backupInfoEnabled) throws ConfigException, DestinationException {
        // The connector and log are also kept here as projectInfo and logger for this class's own
        // calls.
        super(projectInfo, set, indexDirPath, backupLogger, backupJobId, jobType, jobLabel);
        this.projectInfo = projectInfo;
        this.logger = backupLogger;
        this.parentIndex = parentIndex;
        this.subIndexName = subIndexName;
        this.eventMulticaster = eventMulticaster;
        this.destination = set.getDestination(destinationId);
        // The connector's saved statistics are reused only when their backup job id and job type
        // match this job; otherwise, unless the caller passed its own, fresh statistics are
        // created and stored back on the connector. Example: saved statistics for job A, opening
        // job B with indexInfo null gives new statistics for B.
        IndexStatistics savedInfo = projectInfo.getIndexStatistics(destinationId);
        IndexStatistics info;
        if (indexInfo == null && (savedInfo == null || !StringUtil.isEqual(savedInfo.getBackupJobId(), backupJobId) || !StringUtil.isEqual(savedInfo.getJobType(), jobType))) {
            info = new IndexStatistics(set.getID(), destinationId, backupJobId, jobType, AppConfig.indexFormat);
            projectInfo.setIndexStatistics(destinationId, info);
        } else {
            // When the caller passed indexInfo, the argument is used. Otherwise the saved
            // statistics are used.
            info = indexInfo != null ? indexInfo : savedInfo;
        }

        this.indexInfo = info;
        this.deltaEnabled = deltaEnabled;
        this.indexMode = indexMode;
        this.retainLocalIndex = retainLocalIndex;
        this.backupInfoEnabled = backupInfoEnabled;
        // The sub-index path decides the local folder: index/subindex/<path> for a sub-index,
        // plain index for the main one.
        this.subIndexPath = this.toSubIndexPath(this.subIndexName);
        this.indexFolderName = this.subIndexName != null ? getSubIndexFolder(this.subIndexPath) : "index";
        this.indexDir = new File(this.getIndexDirPath());
        FileUtil.mkdirs(this.indexDir);
        this.indexFile = new File(this.indexDir, "index.db");
        // Built before the job lookup because findLastValidJob and hasIndexInJob query the
        // destination through these managers.
        this.destinationList = this.createDestinationList();
        // Registering with the parent makes this child reachable from the parent's close,
        // keep-alive and getAllSubIndexes calls.
        if (this.isSubIndex()) {
            this.parentIndex.addSubIndex(this.subIndexName, this);
        }

        boolean bDeletedJob = false;
        if (this.presetLastBackupJob != null && !"".equals(this.presetLastBackupJob)) {
            this.lastBackupJobId = this.presetLastBackupJob;
            this.lastJobFromProfile = false;
        } else {
            // With RemoteBDB.ignoreLastUploadedJob set, lastBackupJobId stays unset here and the
            // job list search below runs.
            if (!RemoteBDB.ignoreLastUploadedJob) {
                if (!this.isSubIndex()) {
                    // A multiple-host set on a connector without multi-host index support ignores
                    // the profile value and parses null instead.
                    this.lastBackupJobId = !projectInfo.supportsMultiHostIndex() && this.backupSet.isMultipleHostBackupSet() ? null : this.destination.getStatistics().getLastIndexUploadedBackupJobID();
                    // The stored value is a map of sub-index name to job; the main index looks
                    // itself up under a null name, the key saveLastUploadedJob writes for it.
                    this.jobIdMap = UploadedJobIndex.parse(this.lastBackupJobId);
                    if (this.jobIdMap != null) {
                        this.lastBackupJobId = this.jobIdMap.getJob(this.subIndexName);
                        // A job marked deleted means the index was removed at the destination; the
                        // local copy is dropped below and a new index is allowed.
                        bDeletedJob = UploadedJobIndex.isDeleted(this.lastBackupJobId);
                    } else {
                        this.lastBackupJobId = "";
                    }
                } else {
                    // A sub-index shares the parent's parsed map rather than reading the profile
                    // again.
                    this.jobIdMap = parentIndex.jobIdMap;
                    if (this.jobIdMap != null) {
                        this.lastBackupJobId = this.jobIdMap.getJob(this.subIndexName);
                        bDeletedJob = UploadedJobIndex.isDeleted(this.lastBackupJobId);
                    } else {
                        this.lastBackupJobId = "";
                    }
                }
            }

            // A stored job is kept only while its index folder still exists at the destination;
            // for a pooled destination the stored job is replaced by a search of the listed jobs.
            if (this.lastBackupJobId != null && !"".equals(this.lastBackupJobId)) {
                if (!bDeletedJob) {
                    if (this.destination instanceof PooledDestination) {
                        this.lastJobFromProfile = false;
                        this.lastBackupJobId = this.findLastValidJob(backupJobId);
                    } else if (!this.hasIndexInJob(this.lastBackupJobId)) {
                        this.lastJobFromProfile = false;
                        this.lastBackupJobId = this.findLastValidJob(backupJobId);
                    }
                }
            } else {
                // With no stored job at all, the listed jobs are searched for the newest one
                // holding this index.
                this.lastJobFromProfile = false;
                this.lastBackupJobId = this.findLastValidJob(backupJobId);
            }

            // An index that is not in database format counts as valid without checking a file.
            this.localIndexValid = !this.isDatabaseIndex() || this.isLocalIndexValid();
            // With no job found or a deleted one, the index starts pending a rebuild with a broken
            // delta chain, so openLocalIndex may create a database and the next upload is a full
            // file.
            if (this.lastBackupJobId == null || "".equals(this.lastBackupJobId) || bDeletedJob) {
                this.rebuildPending = true;
                this.deltaChainBroken = true;
                if (bDeletedJob) {
                    this.deleteLocalIndex();
                    this.lastBackupJobId = "";
                }

                this.allowCreateNewIndex = true;
            }
        }

        backupLogger.debug("[" + this.getDisplayName() + "] sLastBackupJob=" + this.lastBackupJobId + " bLastUploadIndexJobFromProfile=" + this.lastJobFromProfile + " bAllowCreateNewIndex=" + this.allowCreateNewIndex + " bIsDeletedJob=" + bDeletedJob + " bLocalIndexValid=" + this.localIndexValid);
    }

    /** The backup job this index is opened for. */
    protected String getCurrentJobId() {
        return this.jobName;
    }

    /** A multiple-host set's index on a connector that keeps one sub-index per host. */
    protected boolean isMultiHostIndex() {
        return this.projectInfo.supportsMultiHostIndex() && this.backupSet.isMultipleHostBackupSet();
    }

    /**
     * Builds one CloudManager per destination: for each member of a pooled destination, or for the
     * single destination with prePoolableDestID 0. Destination ids are parsed as longs, so a
     * non-numeric id throws NumberFormatException; the last manager argument says whether
     * remotePath is non-empty.
     */
    protected BackupJob createDestinationList() {
        String id = this.destination.getID();
        ArrayList destinationIds = new ArrayList<>(16);
        ArrayList managers = new ArrayList<>(16);
        long prePoolableDestID;
        if (this.destination instanceof PooledDestination) {
            PooledDestination pooled = (PooledDestination)this.destination;
            prePoolableDestID = pooled.getPrePoolableDestID();
            for (AbstractDestination member : (List<AbstractDestination>) pooled.getDestinationList()) {
                String memberId = member.getID();
                CloudManager manager = this.projectInfo.createCloudManager(this.backupSet, this.backupSet.getAccessInfo(memberId), member.getName(), this.eventMulticaster, this.indexFolder.getAbsolutePath(), this.indexInfo, !"".equals(this.remotePath));
                destinationIds.add(Long.valueOf(Long.parseLong(memberId)));
                managers.add(manager);
            }
        } else {
            CloudManager manager = this.projectInfo.createCloudManager(this.backupSet, this.backupSet.getAccessInfo(id), this.destination.getName(), this.eventMulticaster, this.indexFolder.getAbsolutePath(), this.indexInfo, !"".equals(this.remotePath));
            prePoolableDestID = 0L;
            destinationIds.add(Long.valueOf(Long.parseLong(id)));
            managers.add(manager);
        }

        return new BackupJob(destinationIds, managers, prePoolableDestID);
    }

    /**
     * An overridable hook; open calls it after the in-use check and before any download, and
     * prepareIndex forwards to it.
     */
    protected void prepare() {
    }

    // The base's index operations over the local index: a record is handed out as a backup index
    // entry (its type id, checksum, record id and size; data mode unless it is a directory).
    @Override
    protected void reportStatus(BackupFileSpec spec) {
        // Logs the spec's options at debug level under this index's display name.
        this.logger.debug("[" + this.getDisplayName() + "] " + spec.getOptions());
    }

    @Override
    @SneakyThrows
    protected void loadIndex() {
        // Opens read-write with no rebuild and no forced new index; SneakyThrows lets open's
        // checked exceptions pass through the overriding signature.
        this.open();
    }

    @Override
    protected void prepareIndex() {
        this.prepare();
    }

    @Override
    public Iterator listBackupEntries(String path) {
        // toEntries reads the whole Current listing into a list and closes the underlying iterator
        // before the caller sees any entry.
        return toEntries(this.localIndex.listEntries("Current", path));
    }

    /** The versions of a path, oldest first. */
    @Override
    @SneakyThrows
    public EntryCursor openCursor(String path) {
        // Inserting each entry at position 0 reverses the order listVersions yields: A, B, C
        // become C, B, A.
        final ArrayList versions = new ArrayList();
        Iterator it = toEntries(this.localIndex.listVersions(path));
        while (it.hasNext()) {
            versions.add(0, it.next());
        }
        final Iterator entries = versions.iterator();
        // Everything is already in memory, so the cursor holds no resources and close does
        // nothing.
        return new EntryCursor() {
            public boolean hasNext() {
                return entries.hasNext();
            }

            public Object next() {
                return entries.next();
            }

            public com.ixdaria.backup.BackupFileEntry nextEntry() {
                return (com.ixdaria.backup.BackupFileEntry) entries.next();
            }

            public void close() {
            }
        };
    }

    /** The entry a link entry stands for (the record its linked key names); the entry itself otherwise. */
    @Override
    public com.ixdaria.backup.BackupFileEntry resolveEntry(com.ixdaria.backup.BackupFileEntry entry) {
        // Looks the entry up in the Current job by path and type code; a missing record, a record
        // without a linked path, or a missing target all return the entry unchanged.
        BackupFile file = this.localIndex.getFile("Current", entry.getPath(), FileType.fromCode(entry.getType()));
        if (file == null || !file.hasLinkedPath()) {
            return entry;
        }
        BackupFile target = this.localIndex.getFile(file.getLinkedKey());
        return target == null ? entry : toEntry(target);
    }

    /** A job's record of a file at a path (the job "Current" when none is named). */
    @Override
    public com.ixdaria.backup.BackupFileEntry findEntry(String jobId, String path) {
        // Only records of type FILE are looked up; a null or empty job id means the Current job.
        BackupFile file = this.localIndex.getFile(jobId == null || "".equals(jobId) ? "Current" : jobId, path, FileType.FILE);
        return file == null ? null : toEntry(file);
    }

    @Override
    protected RawBackupStream buildStream(VmDiskRule index, Iterator files, String path, String reference) {
        return new RawBackupStream(index, files, path, reference);
    }

    /** Marks the index ready (or pending a rebuild); whether it was ready before. */
    @Override
    public boolean setIndexReady(boolean ready) {
        // Example: while a rebuild is pending, setIndexReady(true) clears the flag and returns
        // false.
        boolean wasReady = !this.rebuildPending;
        this.rebuildPending = !ready;
        return wasReady;
    }

    /**
     * Drains and converts every record, closing the iterator in finally even when a conversion
     * throws.
     */
    private static Iterator toEntries(FileEntryIterator files) {
        ArrayList entries = new ArrayList();
        try {
            while (files.hasNext()) {
                entries.add(toEntry(files.nextFile()));
            }
        } finally {
            files.close();
        }
        return entries.iterator();
    }

    private static com.ixdaria.backup.BackupFileEntry toEntry(BackupFile file) {
        // Directories get mode 0 and every other record MODE_DATA; the (int) cast keeps only the
        // low 32 bits of the file id.
        byte mode = file.isDirectory() ? 0 : com.ixdaria.backup.BackupFileEntry.MODE_DATA;
        return new com.ixdaria.backup.BackupFileEntry(file.getFullPath(), "", mode, (byte) file.getTypeCode(), file.getChecksum(), new ArrayList(), (int) file.getFileId(), 0L, file.getSize());
    }

    public void open() throws BdbException, CancelledException, StoppedException, QuotaException, IOException, InterruptedException {
        // Opens read-write, without rebuilding and without forcing a new index.
        this.open(false, false, false);
    }

    public void open(boolean readOnly, boolean rebuild, boolean forceNew) throws BdbException, CancelledException, StoppedException, QuotaException, IOException, InterruptedException {
        // Uses metadata when the destination supports it.
        this.open(readOnly, rebuild, forceNew, true);
    }

    /**
     * Opens each remote sub-index folder through this same object: it saves the fields that
     * identify the current index, points them at one folder at a time, opens and then closes that
     * sub-index, and restores the saved fields in finally even when an open fails. parentIndex is
     * this during the loop, so isSubIndex holds and sub-index paths are used; localIndex is left
     * null afterwards.
     */
    private void openSubIndexes(Collection folders, boolean readOnly, boolean rebuild, boolean forceNew, boolean useMetadata) throws BdbException, CancelledException, StoppedException, QuotaException, IOException, InterruptedException {
        CloudIndex savedParent = this.parentIndex;
        String savedLastJob = this.lastBackupJobId;
        String savedName = this.subIndexName;
        String savedPath = this.subIndexPath;
        String savedFolder = this.indexFolderName;
        File savedDir = this.indexDir;
        File savedFile = this.indexFile;
        boolean savedValid = this.localIndexValid;

        try {
            this.parentIndex = this;
            for (String folder : (Collection<String>) folders) {
                this.switchToSubIndex(folder);
                this.open(readOnly, rebuild, forceNew, useMetadata);
                this.closeSubIndex();
            }
        } finally {
            this.indexDir = savedDir;
            this.indexFile = savedFile;
            this.indexFolderName = savedFolder;
            this.subIndexPath = savedPath;
            this.subIndexName = savedName;
            this.lastBackupJobId = savedLastJob;
            this.parentIndex = savedParent;
            this.localIndexValid = savedValid;
        }
    }

    /**
     * Reads the sub-index from a remote folder path ending in <job>/subindex/<name>: the name is
     * the last segment and the job two segments above it. Example: blocks/J1/subindex/S1 gives
     * name S1 and job J1; a jobIdMap entry for S1 replaces J1.
     */
    protected void switchToSubIndex(String folder) throws CloudException2 {
        this.subIndexName = PathUtil.getFileName(folder);
        this.lastBackupJobId = PathUtil.getFileName(PathUtil.getParentPath(PathUtil.getParentPath(folder)));
        this.subIndexPath = this.toSubIndexPath(this.subIndexName);
        this.indexFolderName = this.subIndexName != null ? getSubIndexFolder(this.subIndexPath) : "index";
        this.indexDir = new File(this.getIndexDirPath());
        this.indexFile = new File(this.indexDir, "index.db");
        this.localIndexValid = !this.isDatabaseIndex() || this.isLocalIndexValid();
        if (this.jobIdMap != null) {
            this.lastBackupJobId = this.jobIdMap.getJob(this.subIndexName);
        }
    }

    /**
     * Closes the local index without saving and clears the reference, so the next open creates a
     * new local index object.
     */
    protected void closeSubIndex() throws IndexStateException {
        this.localIndex.close(false);
        this.localIndex = null;
    }

    /**
     * The main index of a multi-host set first opens every remote sub-index folder it can list;
     * any other index opens alone.
     */
    public void open(boolean readOnly, boolean rebuild, boolean forceNew, boolean useMetadata) throws BdbException, CancelledException, StoppedException, QuotaException, IOException, InterruptedException {
        if (this.isMultiHostIndex() && !this.isSubIndex()) {
            this.open(this.listSubIndexFolders(), readOnly, rebuild, forceNew, useMetadata);
            return;
        }
        this.open((Collection)null, readOnly, rebuild, forceNew, useMetadata);
    }

    /**
     * Runs in order: in-use check, prepare, choice of download source, download, local open,
     * verify or rebuild, keep-alive start. Failures are sorted by cause into stop, cancel, quota,
     * metadata, missing-index and corruption handling, and anything left closes the index without
     * saving before it propagates.
     */
    @SneakyThrows
    public void open(Collection subIndexFolders, boolean readOnly, boolean rebuild, boolean forceNew, boolean useMetadata) throws BdbException, CancelledException, StoppedException, QuotaException, IOException, InterruptedException {
        boolean downloaded = false;
        checkBackupSet(this.backupSet);
        String lastJobId = this.lastBackupJobId;
        // Example: forceNew false and lastJobId "" give skipDownload true and rebuildPending true,
        // so a new index is opened without contacting the destination.
        boolean skipDownload = forceNew | (lastJobId == null || "".equals(lastJobId));
        this.rebuildPending = this.forceNewIndex || skipDownload;
        // Once the listed sub-index folders have been opened, the multi-host main index does not
        // download anything for itself.
        if (subIndexFolders != null && !subIndexFolders.isEmpty()) {
            this.openSubIndexes(subIndexFolders, false, false, skipDownload, useMetadata);
            skipDownload = true;
        }

        try {
            // An active lock status file next to the index list file, checked with 1000 as its
            // second argument, means another process is using the index; open stops with
            // RemoteListInUseException instead.
            File listFile = new File(this.indexDir, this.getListFileName("index"));
            if (new StatusFile(LockPaths.getLockPath(listFile), 1000L).isActive()) {
                String message = Messages.INSTANCE.getMessage("REMOTE_LIST_IN_USE", this.projectInfo.getLocale(), new Object[]{listFile.getAbsolutePath()});
                throw new RemoteListInUseException(message);
            }

            this.prepare();
            DownloadContext context = null;
            try {
                if (!skipDownload) {
                    // The metadata route is taken only when direct upload is supported, metadata
                    // use is allowed, and the metadata for lastJobId loads and is non-empty.
                    this.useCachedIndex = this.isDirectUploadSupported() && useMetadata && this.loadMetadata(lastJobId);
                    if (this.useCachedIndex) {
                        context = IndexLoader.createContext(lastJobId, this.logger);
                    } else {
                        IndexLoader loader = new IndexLoader(this, lastJobId, this.logger);
                        // Only an index that owns one index file, not the multi-host main index,
                        // must find it in the job folder; a missing one ends in the
                        // IndexNotFoundException handling below.
                        if ((!this.isMultiHostIndex() || this.isSubIndex()) && !loader.exists()) {
                            String message = "Index file does not exist in the destination backup job folder \"" + RemoteBDB.displayJobName(lastJobId) + (this.subIndexPath == null ? "" : "/" + this.subIndexPath) + "\"";
                            this.logger.info(message);
                            throw new IndexNotFoundException(message, lastJobId);
                        }

                        // With a valid local copy the mirror download is skipped; the existence
                        // check above has already confirmed the job still holds an index.
                        if ((!this.isMultiHostIndex() || this.isSubIndex()) && this.localIndexValid) {
                            skipDownload = true;
                        }

                        context = loader.getContext();
                    }
                }

                if (!skipDownload) {
                    if (this.useCachedIndex) {
                        downloaded = this.downloadIndexByMetadata(true, true, lastJobId, context);
                    } else {
                        downloaded = this.downloadIndex(lastJobId, context);
                    }

                    // A failed download only ends the open when no valid local index can stand in
                    // for it.
                    if (!downloaded && !this.localIndexValid) {
                        String subIndexInfo = "";
                        if (this.subIndexPath != null) {
                            subIndexInfo = ", SubIndexPath=subindex/" + this.subIndexPath;
                        }

                        throw new BackupException("Failed to download and open index from last job ID " + lastJobId + subIndexInfo);
                    }
                }

                if (lastJobId != null && !"".equals(lastJobId)) {
                    String message;
                    if (downloaded) {
                        message = Messages.INSTANCE.getMessage("DOWNLOAD_IDX_FROM_JOB", this.projectInfo.getLocale(), new Object[]{RemoteBDB.displayJobName(lastJobId), this.indexDir.getPath()});
                    } else {
                        message = "Skip download index since local index \"" + this.indexDir.getPath() + "\" is latest or identical to destination copy on " + RemoteBDB.displayJobName(lastJobId);
                    }

                    ProgressInfo progress = new ProgressInfo();
                    progress.message = message;
                    progress.detail = "";
                    progress.progress = -1;
                    this.logger.progress(progress);
                    this.logger.info(message);
                } else {
                    String message;
                    if (this.localIndexValid) {
                        message = "Skip download index since local index \"" + this.indexDir.getPath() + "\" still exist even no valid job available in destination";
                    } else {
                        message = "Create new index since no valid job available in destination";
                    }

                    ProgressInfo progress = new ProgressInfo();
                    progress.message = message;
                    progress.detail = "";
                    progress.progress = -1;
                    this.logger.progress(progress);
                    this.logger.info(message);
                }

                // createNew is false, so an existing database is opened rather than replaced.
                this.openLocalIndex(false, readOnly);
                // Either the rebuild argument or a rebuild requested at construction makes open
                // rebuild instead of verify.
                if (!rebuild && !this.rebuildRequested) {
                    this.verifyIndex();
                } else {
                    this.rebuildIndex();
                }

                this.startKeepAlive(false);
                return;
            } catch (Throwable e) {
                // Pending changes are discarded so a failed open leaves no half-applied writes in
                // the local database.
                if (this.localIndex != null) {
                    this.localIndex.discardChanges();
                }

                // Job-ending causes anywhere in the chain are rethrown as this class's own
                // stopped, cancelled and quota exceptions, ahead of any fallback.
                Throwable cause = CloudManager.findCause(e, retryableExceptions);
                if (cause instanceof BackupStoppedException) {
                    throw new StoppedException(this.projectInfo, (BackupStoppedException)cause);
                }

                if (cause instanceof BackupCancelledException) {
                    throw new CancelledException(this.projectInfo, (BackupCancelledException)cause);
                }

                if (cause instanceof QuotaExceededException) {
                    throw new QuotaException(this.projectInfo, (QuotaExceededException)cause);
                }

                // A metadata failure repeats the whole open with useMetadata false, so the index
                // is mirrored from the job folder instead; skipDownload is passed as forceNew.
                if (CloudManager.hasCause(e, MetadataException.class)) {
                    this.open(readOnly, rebuild, skipDownload, false);
                    return;
                }

                // A missing or unrestorable remote index breaks the delta chain; the open falls
                // back to the local copy or a new index when either is allowed, otherwise the
                // error propagates.
                if (CloudManager.hasCause(e, new Class[]{IndexNotFoundException.class, IndexRestoreException.class})) {
                    this.deltaChainBroken = true;
                    if (this.allowCreateNewIndex || this.localIndexValid) {
                        try {
                            if (false) {
                                throw (IndexRestoreException)null;
                            }

                            this.openLocalIndex(false, readOnly);
                            this.startKeepAlive(false);
                            String message;
                            if (this.localIndexValid) {
                                message = "Skip download index since local index \"" + this.indexDir.getPath() + "\" still exist even index in job folder " + RemoteBDB.displayJobName(lastJobId) + " does not exist";
                            } else {
                                message = "Create new index since no valid index exist on both local and destination";
                            }

                            ProgressInfo progress = new ProgressInfo();
                            progress.message = message;
                            progress.detail = "";
                            progress.progress = -1;
                            this.logger.progress(progress);
                            this.logger.info(message);
                            return;
                        } catch (IndexRestoreException restoreError) {
                            this.localIndexValid = false;
                        }
                    }

                    throw e;
                }

                // A corrupted index is deleted locally and replaced by a newly created one
                // (createNew true).
                if (e instanceof IndexCorruptedException) {
                    this.deleteLocalIndex();
                    this.openLocalIndex(true, readOnly);
                    this.startKeepAlive(false);
                    return;
                }

                throw e;
            }
        } catch (Throwable e) {
            // Closes sub-indexes and this index without saving or uploading, which also releases
            // locks and shuts the managers down, before the error propagates.
            this.close(false, false, true);
            throw e;
        }
    }

    /**
     * A real id is cached; while the id is unset or Current, each call asks findPreviousJobId
     * again.
     */
    public String getJobId() {
        if (this.jobId != null && !"".equals(this.jobId) && !"Current".equals(this.jobId)) {
            return this.jobId;
        }
        this.jobId = this.findPreviousJobId();
        return this.jobId;
    }

    // opens the database once to detect a busy or locked index, keeping its timestamp
    @SneakyThrows
    private static void checkDatabase(File file) {
        // A missing file passes without checking.
        if (FileUtil.exists(file)) {
            long lastModified = FileUtil.getLastModified(file);

            try {
                // The open and check can change the file's timestamp, so the original modification
                // time is put back in finally whether or not the check succeeds.
                DbSqlStrings db = IndexDatabases.open(file, false, "", false, new DbOptions("", "", "", false, ClientType.OBC));

                try {
                    db.check(false);
                } finally {
                    db.close(false);
                }
            } catch (Throwable e) {
                Throwable cause = CloudManager.findCause(e, new Class[]{SQLiteException.class});
                if (cause instanceof SQLiteException) {
                    SQLiteErrorCode resultCode = ((SQLiteException)cause).getResultCode();
                    // Only SQLite busy or locked results become DatabaseBusyException; every other
                    // failure is rethrown as it is.
                    if (resultCode == SQLiteErrorCode.SQLITE_BUSY || resultCode == SQLiteErrorCode.SQLITE_LOCKED) {
                        throw new DatabaseBusyException("Database Index \"" + file.getAbsolutePath() + "\" is in use. Error=" + cause.getMessage());
                    }
                }

                throw e;
            } finally {
                FileUtil.setLastModified(file, lastModified);
            }
        }
    }

    /**
     * Any failure, a busy database included, counts as an invalid local index.
     */
    private boolean isLocalIndexValid() {
        try {
            File file = this.indexFile;
            if (!FileUtil.exists(file)) {
                return false;
            }
            checkDatabase(file);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Collects directory names of the form nnnn-nn-nn-nn-nn-nn under each manager's blocks folder,
     * without duplicates, sorted by BackupContext2.JOB_ID_ORDER. A manager whose listing throws
     * CloudException2 contributes nothing.
     */
    protected ArrayList listBackupJobs() {
        ArrayList jobs = new ArrayList<>();
        int index = 0;

        while(true) {
            CloudManager manager;
            try {
                manager = this.destinationList.getManager(index);
            } catch (IndexOutOfBoundsException e) {
                Collections.sort(jobs, BackupContext2.JOB_ID_ORDER);
                return jobs;
            }

            try {
                if (false) {
                    throw (CloudException2)null;
                }

                TableIterator iterator = manager.listDir(this.getBlocksPath(manager));
                if (iterator != null) {
                    try {
                        while(iterator.hasNext()) {
                            FileEntry2 info = (FileEntry2)iterator.next();
                            if (info.getType() != FileSystemObjectType.DIRECTORY) {
                                continue;
                            }
                            String name = info.getName();
                            if (name != null && name.matches("\\d{4}(-\\d{2}){5}") && !jobs.contains(name)) {
                                jobs.add(name);
                            }
                        }
                    } finally {
                        iterator.close();
                    }
                }
            } catch (CloudException2 e) {
            }

            ++index;
        }
    }

    public EventMulticaster getEventMulticaster() {
        return this.eventMulticaster;
    }

    public AbstractDestination getDestination() {
        return this.destination;
    }

    /**
     * A pooled destination reports the Pooled type; any other reports its first manager's
     * configured type.
     */
    public String getDestinationType() {
        if (this.destination instanceof PooledDestination) {
            return CloudType.Pooled.name();
        }
        return this.destinationList.getManager(0).getConfig().getType();
    }

    /**
     * Mirrors the job's index folder from every manager in turn into indexDir and returns true
     * once all managers are done; a null context downloads nothing and returns false. The remote
     * path is blocks/<job>, then /subindex when there is a parent, then /<subIndexPath>. Example:
     * job J with parent and sub-index path P gives blocks/J/subindex/P.
     */
    protected boolean downloadIndex(boolean compressed, boolean encrypted, String jobId, DownloadContext context) throws IndexAccessException, IOException {
        if (context == null) {
            return false;
        }
        int index = 0;

        while(true) {
            CloudManager manager;
            try {
                manager = this.destinationList.getManager(index);
            } catch (IndexOutOfBoundsException e) {
                return true;
            }

            // Index files still in the legacy folder are moved under blocks first so the path
            // built below finds them.
            this.moveIndexToBlocks(manager);
            String jobPath = "";
            if (jobId != null && !"".equals(jobId)) {
                jobPath = manager.getPathSeparator() + jobId;
            }

            String blocksPath = this.getBlocksPath(manager);
            String remotePath = blocksPath + jobPath;
            if (this.parentIndex != null) {
                remotePath = remotePath + manager.getPathSeparator() + "subindex";
            }

            if (this.subIndexPath != null) {
                remotePath = remotePath + manager.getPathSeparator() + this.subIndexPath;
            }

            TransferFileAnalyser analyser = context.getAnalyser();
            TransferFileController controller = context.getController();
            // The analyser pass runs before the controller pass when the context supplies both.
            if (analyser != null) {
                this.mirrorIndex(manager, remotePath, compressed, encrypted, context.getMirrorOptions(), analyser);
            }

            if (controller != null) {
                this.mirrorIndex(manager, remotePath, compressed, encrypted, context.getMirrorOptions(), controller);
                this.currentMirror = controller;
                // With direct upload supported, each mirrored file is also recorded in the
                // metadata map under its folder, so later delta uploads and getIndexEntry can use
                // it.
                if (this.isDirectUploadSupported() && this.currentMirror != null) {
                    String relativePath = remotePath.equals(blocksPath) ? "" : StringUtil.removePrefix(remotePath, blocksPath + manager.getPathSeparator());
                    String folder = relativePath.equals(jobPath) ? "" : StringUtil.removePrefix(relativePath, jobPath + manager.getPathSeparator());
                    HashMap map = this.getMetadataMap();
                    Iterator iterator = manager.list(remotePath, compressed, encrypted, false, "", new ListFilter(!compressed, !compressed, ".*"));

                    try {
                        while(iterator.hasNext()) {
                            FileEntry2 info = (FileEntry2)iterator.next();
                            if (info.getType().isDirectory()) {
                                continue;
                            }
                            ArrayList entries = (ArrayList)map.get(folder);
                            if (entries == null) {
                                entries = new ArrayList<>();
                                map.put(folder, entries);
                            }

                            entries.add(new BackupFileEntry(folder, info.getName(), info, this.destinationList.getDestinationId(index)));
                        }
                    } finally {
                        // Only iterators that are CloseableIterator are closed.
                        if (iterator instanceof CloseableIterator) {
                            ((CloseableIterator)iterator).close();
                        }
                    }
                }
            }

            ++index;
        }
    }

    @SneakyThrows
    private void mirrorIndex(CloudManager manager, String remotePath, boolean compressed, boolean encrypted, TransferProgress options, TransferFileController controller) throws IndexNotFoundException, CloudException2 {
        try {
            manager.mirrorDown(options, controller, remotePath, compressed, encrypted, this.indexDir.getAbsolutePath(), false, this.useDestinationPool());
        } catch (CloudAccessException e) {
            if (CloudManager.hasCause(e, NonRetryableIOException.class)) {
                String message = "Failed to mirror down the index file as it is not found on destination. Reason = " + e.getMessage();
                throw new IndexNotFoundException(message, this.lastBackupJobId);
            }

            if (!LegacyKeySupport.enabled && !CloudManager.hasCause(e, new Class[]{ZipException.class, DecryptException.class})) {
                throw e;
            }

            String key;
            // On a server the fallback key is empty for a local disk and otherwise derived from
            // the destination key through User.convert; on a client it is the set's NAS key, and
            // with none set the original error is rethrown.
            if (this.isRunOnServer()) {
                if (manager instanceof LocalDiskManager) {
                    key = "";
                } else {
                    String destinationKey = manager.getConfig().getEncryptionKey();
                    key = User.convert(KeyAlgorithms.DEFAULT, true, "NncIHI+Tuwndc6AkZt0jXsuRj1GZGqvpOdq31EivbWI=", destinationKey);
                }
            } else {
                String nasKey = this.backupSet != null ? this.backupSet.getNasEncryptionKey() : null;
                if (nasKey == null || "".equals(nasKey)) {
                    throw e;
                }
                key = nasKey;
            }

            manager.mirrorDown(options, controller, remotePath, compressed, encrypted, this.indexDir.getAbsolutePath(), false, this.useDestinationPool(), key);
        }
    }

    /**
     * Spreading work across managers is used only when there is more than one manager and the
     * index is not a multi-host one.
     */
    protected boolean useDestinationPool() {
        return !this.isMultiHostIndex() && !this.destinationList.isSingle();
    }

    protected boolean downloadIndex(DownloadContext context) throws IndexAccessException, IOException {
        return this.downloadIndex("", context);
    }

    protected boolean downloadIndex(String jobId, DownloadContext context) throws IndexAccessException, IOException {
        return this.downloadIndex(true, true, jobId, context);
    }

    /**
     * Appends values that are non-null, non-empty and not already present, creating the list only
     * when values has entries. Example: names [a] and values [a, "", b] give [a, b]; null or empty
     * values return names unchanged, possibly null.
     */
    public static ArrayList addNames(ArrayList names, String[] values) {
        if (values != null && values.length != 0) {
            if (names == null) {
                names = new ArrayList<>();
            }

            for (String value : values) {
                if (value != null && !"".equals(value) && !names.contains(value)) {
                    names.add(value);
                }
            }

            return names;
        }
        return names;
    }

    /**
     * Returns this host's 1-based position among the sorted CDP and schedule computer names,
     * matched case-insensitively. Example: names B, A, C with host c sort to A, B, C and give 3.
     * Outside a multi-host index or with host sequencing off it returns -1; a host missing from
     * the list throws.
     */
    public int getHostSequence() {
        if (this.isMultiHostIndex() && AppConfig.hostSequenceEnabled) {
            ArrayList names = addNames(addNames(new ArrayList(), this.backupSet.getCdpComputerNames()), this.backupSet.getScheduleComputerNames());
            if (!names.isEmpty()) {
                String[] sorted = (String[])names.toArray(new String[names.size()]);
                Arrays.sort(sorted);

                for(int i = 0; i < sorted.length; ++i) {
                    String name = sorted[i];
                    if (name != null && name.equalsIgnoreCase(ClientEnv.getHostName())) {
                        return i + 1;
                    }
                }
            }

            throw new RuntimeException("[RemoteBDB.getHostSeq] Host name of this computer cannot be found in the schedule host list.");
        }
        return -1;
    }

    protected void openLocalIndex() {
        this.openLocalIndex(true, false);
    }

    protected void openLocalIndex(boolean createNew, boolean readOnly) {
        // Opens under the connector user's id.
        this.openLocalIndex(this.projectInfo.getUser().getID(), createNew, readOnly);
    }

    /**
     * A disabled index never counts as database format; otherwise CloudBFS inspects the index
     * folder.
     */
    protected boolean isDatabaseIndex() {
        if (this.indexDisabled) {
            return false;
        }
        return CloudBFS.isDatabaseIndex(new File(this.getIndexDirPath()), true);
    }

    @SneakyThrows
    protected void openLocalIndex(String userId, boolean createNew, boolean readOnly) {
        // Opening goes ahead for the multi-host main index, when a new index may be created, when
        // the index is not in database format, or when a valid local file exists; in any other
        // case it throws instead of creating a new database.
        if (this.isMultiHostIndex() && !this.isSubIndex() || this.allowCreateNewIndex || !this.isDatabaseIndex() || this.isLocalIndexValid()) {
            String setId = this.backupSet.getID();
            String setName = this.backupSet.getName();
            boolean setReadOnly = this.backupSet.isReadOnly();
            // An empty mode opens read-only and "rw" read-write.
            String mode = readOnly ? "" : "rw";
            // The set's index info is looked up under "" for a single destination and under the
            // destination id for a pool.
            this.localIndex = new LocalIndexImpl(this, this, userId, setId, setName, setReadOnly, this.indexDir, mode, this.logger, this.destinationList, null, this.getHostSequence(), createNew, this.isMultiHostIndex() && !this.isSubIndex(), this.retainLocalIndex, this.isDatabaseIndex(), this.backupSet.getBackupSetIndexInfo(this.projectInfo, this.destinationList.isSingle() ? "" : this.destination.getID()));
            // For the multi-host main index, a needed rebuild or an inconsistent index marks
            // rebuildPending; isInconsistent is asked only when no rebuild is already needed.
            if (this.isMultiHostIndex()) {
                boolean needsRebuild = false;
                if (this.subIndexName == null) {
                    needsRebuild = this.localIndex.needsRebuild();
                    if (needsRebuild) {
                        this.rebuildPending = true;
                    }
                }

                if (this.subIndexName == null && !needsRebuild && this.localIndex.isInconsistent()) {
                    this.rebuildPending = true;
                }
            }

            // A freshly opened index is clean and not yet uploaded, so the next saving close
            // uploads it again.
            this.indexDirty = false;
            this.dbUploaded = false;
            this.indexUploaded = false;
            if (RemoteBDB.debug) {
                this.localIndex.dumpDebugInfo();
            }
            return;
        }
        throw new Exception("Failed to open index \"" + this.indexDir.getPath() + "\" since no local index available and not to create new index. Stack:" + StackTraces.getStackTrace(new Exception(), true));
    }

    /**
     * NONE skips verification, an index already verified is not checked again, FULL runs a full
     * verify, and any other mode does nothing here.
     */
    protected void verifyIndex() throws ChunkException, IndexStateException {
        if (this.indexMode == IndexMode.NONE) {
            return;
        }
        if (this.localIndex.isVerified()) {
            return;
        }
        if (this.indexMode == IndexMode.FULL) {
            this.localIndex.verify();
        }
    }

    /**
     * The backup info database reference is dropped before the folder that holds it is deleted,
     * and the local copy is then treated as invalid.
     */
    public void deleteLocalIndex() {
        this.backupInfoDb = null;
        FileUtil.deleteAll(this.indexDir);
        this.localIndexValid = false;
    }

    /**
     * Discards pending changes, rebuilds the local index with progress messages before and after,
     * and commits the rebuild only after it finished; an IOException becomes a BdbException naming
     * the index.
     */
    protected void rebuildIndex() throws BdbException, InterruptedException {
        try {
            this.localIndex.discardChanges();
            String message = Messages.INSTANCE.getMessage("BS_GENERAL_MSG_WITH_SYMBOL", this.projectInfo.getLocale(), new Object[]{Messages.INSTANCE.getMessage("BS_REBUILD_INDEX", this.projectInfo.getLocale())});
            ProgressInfo progress = new ProgressInfo();
            progress.message = message;
            progress.detail = "";
            progress.progress = -1;
            this.logger.progress(progress);
            this.logger.log(new LogMessage(message, true, false));
            this.localIndex.rebuild(this.logger);
            String completeMessage = Messages.INSTANCE.getMessage("BS_GENERAL_MSG", this.projectInfo.getLocale(), new Object[]{message, Messages.INSTANCE.getMessage("BS_COMPLETE", this.projectInfo.getLocale())});
            ProgressInfo completeProgress = new ProgressInfo();
            completeProgress.message = completeMessage;
            completeProgress.detail = "";
            completeProgress.progress = -1;
            this.logger.progress(completeProgress);
            this.logger.log(new LogMessage(completeMessage, true, false));
            this.localIndex.commitRebuild();
        } catch (IOException e) {
            String message = "[RemoteBDB.cloud.rebuild] Failed to rebuild index file " + this.localIndex.toString();
            throw new BdbException(message, e);
        }
    }

    protected FileListTask createListTask(Dispatcher dispatcher, Iterator iterator, String path, String filter) {
        // The list task reads this index's local database with the shared list filter and options.
        return new CloudFileListTask(this.projectInfo, path, false, dispatcher, this.localIndex, iterator, filter, this.listFilter, this.listOptions, this.logger);
    }

    public Iterator listFiles(String path) {
        return this.localIndex.listFiles("Current", path, (EntryFilter)null);
    }

    @Override
    public FileEntryIterator listEntries(String path) {
        return this.localIndex.listEntries("Current", path);
    }

    /**
     * Looks the record up by its key alone, ignoring path and type.
     */
    public BackupFile getFile(BackupFile file) {
        String key = file.getKey();
        return this.localIndex.getFile(key);
    }

    public FileEntryIterator listEntries(String path, int depth) throws ChunkException {
        return this.localIndex.listEntries(path, depth);
    }

    public FileEntryIterator listVersions(String path) throws ChunkException {
        return this.localIndex.listVersions(path);
    }

    public boolean addToStats(BackupFile file, BackupSummaryStats stats) throws BackupException {
        return this.localIndex.addToStats(file, stats);
    }

    /**
     * With checkData on a set that is not a sub-index type, an index whose data check reports
     * empty is empty; otherwise emptiness of the Current job's root decides. A BackupException
     * becomes IndexQueryException naming the local index.
     */
    public boolean isEmpty(boolean checkData) throws IndexQueryException {
        try {
            if (checkData && !this.backupSet.isSubIndexType() && this.localIndex.isEmpty(true)) {
                return true;
            }
            return this.localIndex.isEmpty("Current", "");
        } catch (BackupException e) {
            String prefix = RemoteBDB.debug ? "[RemoteBDB.cloud.isEmpty] " : "";
            String message = prefix + Messages.INSTANCE.getMessage("REMOTEBDB_DETERMINE_CLOUD_FILE_FAILED", this.projectInfo.getLocale(), new Object[]{this.localIndex.toString()});
            throw new IndexQueryException(message, e);
        }
    }

    /**
     * Chains this index's full listing with the listings of every sub-index, nested ones included,
     * into one CompositeIterator; a BackupException is rethrown as an IOException through
     * SneakyThrows.
     */
    @SneakyThrows
    protected Iterator listAll(String path) {
        try {
            if (false) {
                throw (BackupException)null;
            }

            ArrayList iterators = new ArrayList<>();
            iterators.add(this.localIndex.listAll(path, (EntryFilter)null));
            for (Map.Entry entry : (Set<Map.Entry>) this.getAllSubIndexes().entrySet()) {
                CloudIndex index = (CloudIndex)entry.getValue();
                if (index == null) {
                    continue;
                }
                iterators.add(index.getLocalIndex().listAll(path, (EntryFilter)null));
            }

            return new CompositeIterator(iterators);
        } catch (BackupException e) {
            String prefix = RemoteBDB.debug ? "[RemoteBDB.cloud.listAll] " : "";
            String message = prefix + Messages.INSTANCE.getMessage("REMOTEBDB_LIST_ALL_FILES_FAILED", this.projectInfo.getLocale(), new Object[]{path, this.localIndex.toString()});
            IOException error = new IOException(message);
            error.initCause(e);
            throw error;
        }
    }

    public BackupFile getFile(String path, String type) {
        return this.localIndex.getFile("Current", path, FileType.parse(type));
    }

    /**
     * Stops and forgets this index's keep-alive task; with includeSubIndexes each sub-index does
     * the same for itself and its own children.
     */
    public void stopKeepAlive(boolean includeSubIndexes) {
        if (includeSubIndexes) {
            Map map = this.getAllSubIndexes();
            for (String name : (Set<String>) map.keySet()) {
                ((CloudIndex)map.get(name)).stopKeepAlive(true);
            }
        }

        if (this.keepAliveTask != null) {
            this.keepAliveTask.stop();
            this.keepAliveTask = null;
        }
    }

    /**
     * Starts the task on a new thread only while the local index reports it is not open; the task
     * object is created once and reused by later starts.
     */
    public void startKeepAlive(boolean includeSubIndexes) {
        if (includeSubIndexes) {
            Map map = this.getAllSubIndexes();
            for (String name : (Set<String>) map.keySet()) {
                ((CloudIndex)map.get(name)).startKeepAlive(true);
            }
        }

        if (this.localIndex.isOpen()) {
            return;
        }

        if (this.keepAliveTask == null) {
            this.keepAliveTask = new KeepAliveTask(this, 1000L);
        }

        new Thread(this.keepAliveTask, "[RemoteBDB.KeepAlive]").start();
    }

    @SneakyThrows
    public void commit() throws IndexStateException {
        this.localIndex.commit();
    }

    /**
     * Uses the default upload target and direct targets and shuts the managers down at the end.
     */
    public UploadResult close(ArrayList excluded, boolean save, boolean upload, boolean indexOnly, boolean uploadLogs) throws IOException {
        return this.close(excluded, save, upload, indexOnly, uploadLogs, true);
    }

    public UploadResult close(ArrayList excluded, boolean save, boolean upload, boolean indexOnly, boolean uploadLogs, boolean closeDestinations) throws IOException {
        return this.close(excluded, save, upload, indexOnly, uploadLogs, closeDestinations, this.createUploadTarget(), this.createDirectTargets());
    }

    /**
     * Sub-indexes not named in excluded are closed first without saving or uploading; the
     * remaining ones, those in excluded, are then closed by the full close with this call's save
     * and upload flags.
     */
    public UploadResult close(ArrayList excluded, boolean save, boolean upload, boolean indexOnly, boolean uploadLogs, boolean closeDestinations, UploadTarget target, ArrayList directTargets) throws IOException {
        this.closeSubIndexes(excluded, false, false, false, false, false, false, target, directTargets);
        return this.close((ArrayList)null, false, save, upload, indexOnly, uploadLogs, closeDestinations, target, directTargets);
    }

    public synchronized UploadResult close(boolean save) throws IOException {
        return this.close(save, false, true);
    }

    public synchronized UploadResult close(boolean save, boolean upload, boolean indexOnly) throws IOException {
        return this.close(save, upload, indexOnly, true);
    }

    public synchronized UploadResult close(boolean save, boolean upload, boolean indexOnly, boolean uploadLogs) throws IOException {
        // loadAll follows save, so a saving close first loads every sub-index and saves it too.
        return this.close(save, save, upload, indexOnly, uploadLogs);
    }

    public synchronized UploadResult close(boolean loadAll, boolean save, boolean upload, boolean indexOnly, boolean uploadLogs) throws IOException {
        return this.close(loadAll, save, upload, indexOnly, uploadLogs, this.createUploadTarget(), this.createDirectTargets());
    }

    public synchronized UploadResult close(boolean save, boolean upload, boolean indexOnly, boolean uploadLogs, UploadTarget target, ArrayList directTargets) throws IOException {
        return this.close(save, save, upload, indexOnly, uploadLogs, target, directTargets);
    }

    public synchronized UploadResult close(boolean loadAll, boolean save, boolean upload, boolean indexOnly, boolean uploadLogs, UploadTarget target, ArrayList directTargets) throws IOException {
        return this.close((ArrayList)null, loadAll, save, upload, indexOnly, uploadLogs, true, target, directTargets);
    }

    /**
     * The order is fixed: sub-indexes close first, then the keep-alive stops, the local index
     * closes and is archived, the backup info database is compacted and closed, and only a saving
     * close with upload sends files. Locks are released and, if requested, managers are shut down
     * in finally whatever happened.
     */
    public synchronized UploadResult close(ArrayList excluded, boolean loadAll, boolean save, boolean upload, boolean indexOnly, boolean uploadLogs, boolean closeDestinations, UploadTarget target, ArrayList directTargets) throws IOException {
        UploadResult result = null;
        this.closeSubIndexes(excluded, loadAll, save, upload, true, closeDestinations, false, target, directTargets);
        // Before a saving close of an index that was not yet closed, the current job's sequence is
        // set to the local index's job sequence minus one; example: 5 gives 4.
        if (save && !this.indexDirty && this.localIndex != null) {
            this.updateJobSequence(this.jobName, this.localIndex.getJobSequence() - 1);
        }

        this.stopKeepAlive(false);

        try {
            if (this.localIndex != null) {
                if (RemoteBDB.debug) {
                    this.localIndex.dumpDebugInfo();
                }

                this.localIndex.close(save);
                // Marks the index closed so a later reopen opens it again instead of only
                // resetting flags.
                this.indexDirty = true;
                if (save) {
                    this.archiveIndexFile();
                }

                // The multi-host main index finishes its local index after closing it.
                if (this.isMultiHostIndex() && !this.isSubIndex()) {
                    this.localIndex.finish();
                }
            }

            if (this.backupInfoDb != null) {
                try {
                    if (this.compactBackupInfo) {
                        this.backupInfoDb.compact();
                    }

                    this.backupInfoDb.close();
                    // The multi-host main index removes its backup info folder once the database
                    // is closed.
                    if (this.isMultiHostIndex() && !this.isSubIndex()) {
                        FileUtil.deleteAll(this.backupInfoDir);
                    }
                } catch (Exception e) {
                    throw new IOException(e);
                }
            }

            if (save && upload) {
                // Old log files are archived locally only for sets that do not run on the server.
                if (!this.backupSet.isRunOnServer()) {
                    File logDir = new File(this.projectInfo.getHomeDir(), "log");
                    this.archiveBackupSetLogFiles(new File(logDir, this.backupSet.getID()));
                }

                if (this.uploadedBackupJobId != null) {
                    String path = this.indexFile.getAbsolutePath();
                    throw new IOException("Index \"" + path + "\" cannot be uploaded more than once to backup job " + this.uploadedBackupJobId);
                }

                // The upload flag stops a repeat within one open; a successful upload records the
                // job in the profile so the next run downloads from it.
                if (!this.indexUploaded) {
                    result = this.uploadFilesToDestination(indexOnly, target, directTargets);
                    if (result.isSuccess()) {
                        this.uploadedBackupJobId = this.jobName;
                        this.saveLastUploadedJob();
                        this.indexUploaded = true;
                    }
                }

                // Server log upload happens only when the connector allows it, and at most once
                // per open.
                if (uploadLogs && this.projectInfo.isServerUploadEnabled() && !this.dbUploaded) {
                    uploadLogsToServer(this.projectInfo, this.backupSet, this.logger);
                    this.dbUploaded = true;
                }

                // The backup info folder is removed once the upload step has run.
                FileUtil.deleteAll(this.backupInfoDir);
            }
        } finally {
            this.lockRegistry.release(this.lockOwner);
            if (closeDestinations) {
                this.closeDestinations();
            }
        }

        return result;
    }

    /**
     * Writes this index's job into the saved profile's destination statistics as a new job map
     * holding only this index's entry. It returns quietly when the saved set or destination no
     * longer exists and skips the multi-host main index; non-IO failures are wrapped in
     * IOException.
     */
    protected void saveLastUploadedJob() throws IOException {
        try {
            User user = this.projectInfo.getUser();
            BackupSet set = user.getBackupSet(this.backupSet.getID());
            AbstractDestination savedDestination = set != null ? set.getDestination(this.destination.getID()) : null;
            if (savedDestination == null) {
                return;
            }
            if (this.isMultiHostIndex() && !this.isSubIndex()) {
                return;
            }

            UploadedJobIndex jobIds = new UploadedJobIndex();
            // The profile value is an UploadedJobIndex keyed by sub-index name, so a null name marks the
            // main index.
            jobIds.putJob(this.subIndexName, this.jobName);
            savedDestination.getStatistics().setLastIndexUploadedBackupJobID(jobIds.toJson());
            user.writeDestinationSettingsForLastIndexUploadedBackupJobOnly(this.projectInfo, this.backupSet.getID(), this.destination.getID());
        } catch (IOException e) {
            throw e;
        } catch (Throwable e) {
            throw new IOException(e);
        }
    }

    /**
     * Does nothing on an index that is not open. For a sub-index-type set the sub-indexes are
     * loaded, and operations other than BACKUP are also recorded in every loaded sub-index.
     */
    public void recordOperation(String jobId, OperationType operation, ClientType clientType, JobContext context) throws ChunkException {
        if (!this.localIndex.isOpen()) {
            return;
        }
        this.localIndex.recordOperation(jobId, operation, clientType, context);
        if (!this.backupSet.isSubIndexType()) {
            return;
        }
        this.loadSubIndexes(false);
        if (OperationType.BACKUP != operation) {
            synchronized(this.subIndexes) {
                for (CloudIndex index : new ArrayList<CloudIndex>(this.subIndexes.values())) {
                    if (index == null) {
                        continue;
                    }
                    index.getLocalIndex().recordOperation(jobId, operation, clientType, context);
                }
            }
        }
    }

    /**
     * Shuts down every manager except local disk ones, stopping at the end of the list or when
     * there is no list.
     */
    public void closeDestinations() {
        int index = 0;
        while (this.destinationList != null) {
            CloudManager manager;
            try {
                manager = this.destinationList.getManager(index);
            } catch (IndexOutOfBoundsException e) {
                return;
            }

            if (!(manager instanceof LocalDiskManager)) {
                manager.shutdown();
            }

            ++index;
        }
    }

    public UploadTarget createUploadTarget() {
        return new UploadTarget(this.backupSet);
    }

    /**
     * Only with delta enabled are two direct targets created for the current job; otherwise the
     * list is empty and uploads use only the default target.
     */
    public ArrayList createDirectTargets() {
        ArrayList targets = new ArrayList<>();
        if (this.deltaEnabled) {
            targets.add(new DirectTarget(this.jobName, false, this.backupSet));
            targets.add(new DirectTarget(this.jobName, true, true));
        }

        return targets;
    }

    /**
     * Makes sure each manager has a blocks folder: an existing one ends the call, otherwise it is
     * created and index* files in the legacy folder are moved into it. A failure is retried under
     * RetryPolicy, logging the delay and attempt number, until the policy is exhausted or
     * retryCount + 1 attempts are used.
     */
    private void moveIndexToBlocks(CloudManager manager) throws CloudException2 {
        // Retries use the same limits as the cloud manager. The loop allows up to retryCount + 1
        // attempts.
        RetryPolicy retry = new RetryPolicy(RetryPolicy.DEFAULT_MODE, 2, CloudManager.retryCount, CloudManager.upperSleepLimit * 60 * 1000);
        int attempt = 0;
        while (attempt <= CloudManager.retryCount) {
            try {
                String blocksPath = this.getBlocksPath(manager);
                if (manager.exists(blocksPath)) {
                    return;
                }

                manager.makeDir(blocksPath);
                String legacyPath = this.getLegacyIndexPath(manager);
                TableIterator iterator = manager.listDir(legacyPath);
                if (iterator != null) {
                    try {
                        while(iterator.hasNext()) {
                            FileEntry2 info = (FileEntry2)iterator.next();
                            if (info.getType() != FileSystemObjectType.FILE) {
                                continue;
                            }
                            String name = info.getName();
                            if (!name.startsWith("index")) {
                                continue;
                            }
                            manager.rename(legacyPath, name, blocksPath, name);
                        }
                    } finally {
                        iterator.close();
                    }
                }
                return;
            } catch (Throwable e) {
                // Once the policy reports exhaustion the last failure is rethrown.
                if (retry.isExhausted()) {
                    throw e;
                }

                if (this.logger != null) {
                    int retryCount = retry.getRetryCount();
                    long delay = retry.getSleepTime();
                    String reason = "Failed to move index files to \"blocks\" folder.";
                    String message = Messages.INSTANCE.getMessage("BS_GENERAL_MSG", this.projectInfo.getLocale(), new Object[]{reason, Messages.INSTANCE.getMessage("WILL_RETRY_AFTER", this.projectInfo.getLocale(), new Object[]{Long.valueOf(delay / 1000L), Integer.valueOf(retryCount + 1), Integer.valueOf(CloudManager.retryCount)})});
                    String detail = Messages.INSTANCE.getMessage("MSG_WITH_REASON", this.projectInfo.getLocale(), new Object[]{reason, e.getMessage()});
                    ProgressInfo progress = new ProgressInfo();
                    progress.message = message;
                    progress.detail = "";
                    progress.progress = -1;
                    this.logger.progress(progress);
                    this.logger.info(message);
                    this.logger.debug(detail);
                }

                // An interrupted wait is ignored and counts as an attempt.
                try {
                    retry.waitForRetry(this);
                } catch (InterruptedException interrupted) {
                }
                ++attempt;
            }
        }
    }

    /**
     * Archives old log files in each subfolder of the set's log folder; failures during the walk
     * are reported to the report logger instead of being thrown.
     */
    private void archiveBackupSetLogFiles(File logDir) {
        if (logDir == null) {
            return;
        }
        if (this.projectInfo == null) {
            throw new RuntimeException("[RemoteBDB.cloud.archiveBackupSetLogFiles] Project info cannot be NULL.");
        }
        ReportLogger report = this.projectInfo.getReportLogger();
        long now = System.currentTimeMillis();

        try {
            FolderIterator children = FolderIterator.open(logDir.getAbsolutePath());
            try {
                while(children.hasNext()) {
                    ChildFile child = (ChildFile)children.next();
                    if (child.isDirectory()) {
                        String name = child.getName();
                        this.archiveLogFiles(new File(logDir, name), now);
                    }
                }
            } finally {
                children.close();
            }
        } catch (Throwable e) {
            report.error("[RemoteBDB.cloud.archiveBackupSetLogFiles]", "Report", Messages.INSTANCE.getMessage("ARCHIVE_BSET_LOG_FILES_FAILED", this.projectInfo.getLocale(), new Object[]{e.getMessage()}));
        }
    }

    /**
     * Archives only plain files ending in .log whose last modification is at least
     * RemoteBDB.logArchiveAge milliseconds before now.
     */
    private void archiveLogFiles(File dir, long now) {
        FolderIterator children = FolderIterator.open(dir.getAbsolutePath());

        try {
            while(children.hasNext()) {
                ChildFile child = (ChildFile)children.next();
                String name = child.getName();
                if (!child.isDirectory() && name.endsWith(".log") && now - child.getLastModified() >= RemoteBDB.logArchiveAge) {
                    this.archiveLogFile(dir, name);
                }
            }
        } finally {
            children.close();
        }
    }

    /**
     * Copies the log into an archive subfolder, compresses that copy with LogArchiver, and then
     * deletes the original; a failed delete throws so the failure is reported, and the start
     * message shows the folder's own modification time.
     */
    private void archiveLogFile(File dir, String name) {
        if (this.projectInfo == null) {
            throw new RuntimeException("[RemoteBDB.cloud.archiveLogFile] Project info cannot be NULL.");
        }
        ReportLogger report = this.projectInfo.getReportLogger();
        File logFile = new File(dir, name);
        File archiveDir = new File(dir, "archive");
        File archivedFile = new File(archiveDir, name);
        report.info("[RemoteBDB.cloud.archiveLogFile]", "Report", Messages.INSTANCE.getMessage("START_ARCHIVE_LOG_FILE", this.projectInfo.getLocale(), new Object[]{dir.getPath(), DateUtil.formatDate(new Date(dir.lastModified()))}));

        try {
            FileUtil.copyFile(logFile, archivedFile, true, true);
            report.info("[RemoteBDB.cloud.archiveLogFile]", "Report", Messages.INSTANCE.getMessage("ARCHIVING_LOG_FILE", this.projectInfo.getLocale(), new Object[]{archivedFile.getAbsolutePath()}));
            LogArchiver.archive(archivedFile);
            if (!FileUtil.deleteFile(logFile)) {
                throw new IOException("Failed to delete " + logFile.getAbsolutePath() + ".");
            }
        } catch (Throwable e) {
            report.error("[RemoteBDB.cloud.archiveLogFile]", "Report", Messages.INSTANCE.getMessage("ARCHIVE_LOG_FILE_FAILED", this.projectInfo.getLocale(), new Object[]{archivedFile.getAbsolutePath(), e.getMessage()}));
        }
    }

    /**
     * Builds the upload entry once, full or delta, then uploads it to each manager in order and
     * syncs logs where allowed; returns the last result, or null when there are no managers. The
     * finally removes the delta and checksum files and every file in the index folder except .db
     * files, and every folder except subindex and db.
     */
    private UploadResult uploadFilesToDestination(boolean indexOnly, UploadTarget target, ArrayList directTargets) {
        String tag = "[RemoteBDB.cloud.uploadFilesToDestination]";
        UploadResult result = null;
        String indexPath = this.indexFile.getAbsolutePath();
        File file = new File(indexPath);
        // The checksum file takes the destination file name for this job plus .chk.
        File checksumFile = new File(file.getParent(), IndexFileNames.getDestinationFileName(file.getName(), this.jobName) + ".chk");
        FullFileInfo entry = null;

        try {
            int index = 0;

            while(true) {
                CloudManager manager;
                try {
                    manager = this.destinationList.getManager(index);
                } catch (IndexOutOfBoundsException e) {
                    return result;
                }

                long destinationId = this.destinationList.getDestinationId(index);
                AbstractDestination member = this.backupSet.getDestination(Long.toString(destinationId));
                String name = member.getName();
                String type = member.getDisplayType();
                if (entry == null) {
                    try {
                        // Any failure building a delta falls back to uploading the whole index
                        // file as type F with checksum -1.
                        if (this.isFullIndexUpload(file)) {
                            entry = new FullFileInfo(file.getName(), file.getAbsolutePath(), file.length(), file.lastModified(), -1L, "F", checksumFile.getAbsolutePath());
                        } else {
                            entry = this.createDeltaEntry(file, checksumFile);
                        }
                    } catch (Exception e) {
                        this.logger.debug("Upload full index file because failed to generate incremental index. Reason=" + e.getMessage());
                        entry = new FullFileInfo(file.getName(), file.getAbsolutePath(), file.length(), file.lastModified(), -1L, "F", checksumFile.getAbsolutePath());
                    }
                }

                result = this.uploadToDestination(manager, name, destinationId, entry, target, directTargets);
                // An index-only upload of a sub-index of a single-host set over a pool stops after
                // the first manager that succeeds.
                if (indexOnly && this.parentIndex != null && result.isSuccess() && !this.destinationList.isSingle() && !this.isMultiHostIndex()) {
                    return result;
                }

                // Logs are synced only for an upload that is not index-only and has no error, when
                // there is one destination, this is the last pooled manager, or the upload
                // succeeded.
                if (!indexOnly && !result.hasError() && (this.destinationList.isSingle() || manager.equals(this.destinationList.getManager(this.destinationList.size() - 1)) || result.isSuccess())) {
                    boolean syncEnabled = this.projectInfo.isLogSyncEnabled(this, manager, name);
                    String localLogPath = this.getLocalLogPath();
                    String remoteLogPath = this.getLogPath(manager);
                    if (!this.skipLogSync && syncEnabled) {
                        // OBS-type destinations never get a log sync; on a pool of a single-host
                        // set the first successful sync ends the loop.
                        if (!CloudType.OBS.name().equals(type)) {
                            this.uploadLogFilesToDestination(manager, name, localLogPath, remoteLogPath);
                            if (!this.destinationList.isSingle() && !this.isMultiHostIndex()) {
                                return result;
                            }
                        }
                    } else {
                        String message = Messages.INSTANCE.getMessage("SKIP_SYNC_LOG_FILES_TO_DEST", this.projectInfo.getLocale(), new Object[]{name, localLogPath, remoteLogPath});
                        this.projectInfo.getReportLogger().info(tag, "Report", message);
                    }
                }

                ++index;
            }
        } finally {
            // A delta file is temporary and deleted; a type F entry points at the index file
            // itself, which must stay.
            if (entry != null && !"F".equals(entry.getType())) {
                new File(entry.getPath()).delete();
            }

            checksumFile.delete();
            File dir = new File(file.getParent());
            for (File child : dir.listFiles()) {
                String name = child.getName();
                if (child.isDirectory()) {
                    if (!"subindex".equals(name) && !"db".equals(name)) {
                        this.logger.debug("Delete excessive folder \"" + name + "\" in \"" + dir.getAbsolutePath() + "\"");
                        FileUtil.deleteAll(child);
                    }
                } else if (!name.endsWith(".db")) {
                    this.logger.debug("Delete excessive files \"" + name + "\" in \"" + dir.getAbsolutePath() + "\"");
                    child.delete();
                }
            }
        }
    }

    /**
     * Full upload is chosen when direct upload is unsupported, the set has multiple hosts, the
     * chain is broken or full upload forced, the file is at most 1 GiB, there is no metadata
     * entry, or no full record exists. Otherwise the first full record decides: full again only
     * when it is more than 90 days old (7776000000 ms).
     */
    private boolean isFullIndexUpload(File file) {
        if (!this.isDirectUploadSupported()) {
            this.logger.debug("Upload full index file because direct upload not supported");
            return true;
        }
        if (this.backupSet.isMultipleHostBackupSet()) {
            this.logger.debug("Upload full index file for all multiple host backup set");
            return true;
        }
        if (!this.forceFullIndexUpload && !this.deltaChainBroken) {
            if (!this.exceedsMinimumDeltaSize(file)) {
                this.logger.debug("Upload full index file because index file is smaller than minimum delta file size");
                return true;
            }
            BackupFileEntry entry = this.getIndexEntry();
            if (entry == null) {
                this.logger.debug("Upload full index file because no index metadata file found");
                return true;
            }
            for (FileJobInfo job : (List<FileJobInfo>) entry.getJobInfos()) {
                if ("F".equals(job.getType())) {
                    long time = DateUtil.parse(job.getBackupJob(), "yyyy-MM-dd-HH-mm-ss").getTime();
                    // a full index older than 90 days forces a new full upload
                    boolean bFullIndexTooOld = System.currentTimeMillis() - time > 7776000000L;
                    if (bFullIndexTooOld) {
                        this.logger.debug("Upload full index file because index upload before 90 days. Last full=" + job.getBackupJob());
                    }
                    return bFullIndexTooOld;
                }
            }
            this.logger.debug("Upload full index file because no full index found in job info");
            return true;
        }
        this.logger.debug("Upload full index file because delta chain broken or force by debug option");
        return true;
    }

    /**
     * Only files over 1073741824 bytes (1 GiB) are delta uploads; a file of exactly 1 GiB is
     * uploaded in full.
     */
    private boolean exceedsMinimumDeltaSize(File file) {
        return file.length() > 1073741824L;
    }

    /**
     * The multi-host main index uploads nothing and returns an empty result. Otherwise the index
     * is uploaded to the direct targets first, and only without an error are the database files
     * uploaded for each target flagged dbOnly.
     */
    private UploadResult uploadToDestination(CloudManager manager, String name, long destinationId, FullFileInfo entry, UploadTarget target, ArrayList directTargets) {
        if (this.isMultiHostIndex() && !this.isSubIndex()) {
            return new UploadResult(null, null);
        }
        UploadResult result = this.uploadIndexFilesToDestination(manager, name, destinationId, entry, directTargets);
        if (result.hasError()) {
            return result;
        }
        if (directTargets != null) {
            for (DirectTarget directTarget : (ArrayList<DirectTarget>) directTargets) {
                if (directTarget.dbOnly) {
                    this.uploadDbFilesToDestination(manager, name, destinationId, directTarget);
                }
            }
        }
        return result;
    }

    /**
     * With direct upload supported, targets split into mirror-upload ones and direct ones; without
     * it every target is mirrored. Direct targets upload just the entry's file, mirrored targets
     * the whole index folder through the index filter, and a failure is put on the result instead
     * of thrown.
     */
    private UploadResult uploadIndexFilesToDestination(CloudManager manager, String name, long destinationId, FullFileInfo entry, List targets) {
        UploadResult result = new UploadResult(null, null);
        List mirrorTargets = new LinkedList<>();
        List directTargets = new LinkedList<>();
        if (this.isDirectUploadSupported()) {
            for (UploadTarget target : (List<UploadTarget>) targets) {
                if (target.isMirrorUpload()) {
                    mirrorTargets.add(target);
                    continue;
                }
                directTargets.add(target);
            }
        } else {
            mirrorTargets.addAll(targets);
        }

        // With no mirror targets, the direct result is returned as it is.
        if (!directTargets.isEmpty()) {
            result = this.directUploadIndexFiles(manager, name, destinationId, entry, directTargets);
            if (mirrorTargets.isEmpty()) {
                return result;
            }
        }

        String indexDirPath = this.indexDir.getAbsolutePath();
        String uploadedPaths = "";

        try {
            for (UploadTarget target : (List<UploadTarget>) mirrorTargets) {
                // Database-only targets are handled by uploadDbFilesToDestination.
                if (target instanceof DirectTarget && ((DirectTarget)target).dbOnly) {
                    continue;
                }
                boolean compression = target.useCompression();
                String targetPath = target.getTargetPath(this, manager);
                if (!manager.exists(targetPath)) {
                    manager.makeDir(targetPath);
                }

                String message = Messages.INSTANCE.getMessage("START_MIRROR_INDEX_FILES_TO_DEST", this.projectInfo.getLocale(), new Object[]{name, indexDirPath, targetPath});
                ProgressInfo progress = new ProgressInfo();
                progress.message = message;
                progress.detail = "";
                progress.progress = -1;
                this.logger.progress(progress);
                this.logger.log(new LogMessage(message, true, false));
                uploadedPaths = uploadedPaths + (!"".equals(uploadedPaths) ? ", " : "") + targetPath;
                TransferFileController controller = UploadTarget.createController(true, "UploadIndex from '" + indexDirPath + "' to '" + targetPath + "'");
                manager.uploadFolder(UploadTarget.getIndexFilter(), controller, indexDirPath, targetPath, true, true, false, compression);
                FileEntry2 uploaded = controller.findItem(this.indexFile.getName());
                if (uploaded != null) {
                    result.addFile(uploaded);
                }
            }

            return result;
        } catch (Throwable e) {
            String prefix = RemoteBDB.debug ? "[RemoteBDB.cloud.uploadIndexFilesToDestination] " : "";
            String message = prefix + Messages.INSTANCE.getMessage("MSG_WITH_REASON", Messages.INSTANCE.getMessage("REMOTEBDB_UPLOAD_CACHED_INDEX_FILE_FAILED", this.projectInfo.getLocale(), new Object[]{indexDirPath, uploadedPaths, manager.toString()}), e.getMessage() + ", stack: " + StackTraces.getStackTrace(e, true));
            ProgressInfo progress = new ProgressInfo();
            progress.message = message;
            progress.detail = "";
            progress.progress = -1;
            this.logger.progress(progress);
            // Only the single or last pooled manager logs the failure as an error; earlier
            // managers only send a progress message.
            if (this.destinationList.isSingle() || manager.equals(this.destinationList.getManager(this.destinationList.size() - 1))) {
                this.logger.error(message);
            }

            result.setError(e);
            return result;
        }
    }

    /**
     * Uses the direct upload when supported; otherwise mirrors the backup info folder through the
     * database filter and fails when the uploaded database file cannot be found afterwards.
     * Without a backup info folder it returns an empty result.
     */
    private UploadResult uploadDbFilesToDestination(CloudManager manager, String name, long destinationId, UploadTarget target) {
        if (this.isDirectUploadSupported()) {
            return this.directUploadDbFiles(manager, name, destinationId, target);
        }
        if (this.backupInfoDir == null) {
            return new UploadResult(null, null);
        }
        String targetPath = target.getTargetPath(this, manager);
        String dbDirPath = this.backupInfoDir.getAbsolutePath();

        try {
            if (!manager.exists(targetPath)) {
                manager.makeDir(targetPath);
            }

            String message = Messages.INSTANCE.getMessage("START_MIRROR_INDEX_FILES_TO_DEST", this.projectInfo.getLocale(), new Object[]{name, dbDirPath, targetPath});
            ProgressInfo progress = new ProgressInfo();
            progress.message = message;
            progress.detail = "";
            progress.progress = -1;
            this.logger.progress(progress);
            this.logger.log(new LogMessage(message, true, false));
            String dbFileName = FileUtil.getFileName(this.backupInfoDb.getPath());
            TransferFileController controller = UploadTarget.createController(true, "UploadDbFiles from '" + dbDirPath + "' to '" + targetPath + "'");
            manager.uploadFolder(UploadTarget.getDbFilter(), controller, dbDirPath, targetPath, true, true, false, target.useCompression(), "NncIHI+Tuwndc6AkZt0jXsuRj1GZGqvpOdq31EivbWI=");
            FileEntry2 uploaded = controller.findItem(dbFileName);
            if (uploaded == null) {
                throw new Exception("Failed to get info of upload index file " + dbFileName);
            }

            return new UploadResult(uploaded, null);
        } catch (Throwable e) {
            String prefix = RemoteBDB.debug ? "[RemoteBDB.cloud.uploadDbFilesToDestination] " : "";
            String message = prefix + Messages.INSTANCE.getMessage("MSG_WITH_REASON", Messages.INSTANCE.getMessage("REMOTEBDB_UPLOAD_CACHED_INDEX_FILE_FAILED", this.projectInfo.getLocale(), new Object[]{dbDirPath, targetPath, manager.toString()}), e.getMessage() + ", stack: " + StackTraces.getStackTrace(e, true));
            ProgressInfo progress = new ProgressInfo();
            progress.message = message;
            progress.detail = "";
            progress.progress = -1;
            this.logger.progress(progress);
            if (this.destinationList.isSingle() || manager.equals(this.destinationList.getManager(this.destinationList.size() - 1))) {
                this.logger.error(message);
            }

            return new UploadResult(null, e);
        }
    }

    /**
     * Writes the profile as <host>-<day>.xml.cgz into the destination's profile folder, creating
     * the folder first; failures are logged and reported as progress instead of thrown.
     */
    public void saveProfileToDestination(CloudManager manager, String name, String key) {
        String profilePath = this.getProfilePath(manager);
        String profileDir = FileUtil.getParent(profilePath);

        try {
            String message = Messages.INSTANCE.getMessage("START_SAVE_PROFILE_TO_DEST", this.projectInfo.getLocale(), new Object[]{name, profilePath});
            ProgressInfo progress = new ProgressInfo();
            progress.message = message;
            progress.detail = "";
            progress.progress = -1;
            this.logger.progress(progress);
            this.logger.info(message);
            if (!manager.exists(profileDir)) {
                manager.makeDir(profileDir);
            }

            profilePath = profilePath + ".cgz";
            OutputStream stream = manager.openOutput(profilePath, true, true, key, true);

            try {
                // Writes to a local disk are wrapped so progress goes to the event multicaster.
                if (manager instanceof LocalDiskManager) {
                    stream = new NotifyingOutputStream(stream, this.eventMulticaster);
                }

                this.projectInfo.writeProfile(stream);
            } finally {
                stream.close();
            }
        } catch (Throwable e) {
            String prefix = RemoteBDB.debug ? "[RemoteBDB.cloud.saveProfileToDestination] " : "";
            String message = prefix + Messages.INSTANCE.getMessage("REMOTEBDB_SAVE_PROFILE_FAILED", this.projectInfo.getLocale(), new Object[]{profilePath, manager.toString()}) + " " + e.getMessage();
            ProgressInfo progress = new ProgressInfo();
            progress.message = message;
            progress.detail = "";
            progress.progress = -1;
            this.logger.progress(progress);
            this.logger.info(message);
        }
    }

    /**
     * Flushes every file log writer under the logger's lock before syncing, so the remote copy
     * includes everything logged so far; failures are reported, not thrown.
     */
    private void uploadLogFilesToDestination(CloudManager manager, String name, String localLogPath, String remoteLogPath) {
        String tag = "[RemoteBDB.cloud.uploadLogFilesToDestination]";
        ReportLogger report = this.projectInfo.getReportLogger();

        try {
            report.info(tag, "Report", Messages.INSTANCE.getMessage("START_SYNC_LOG_FILES_TO_DEST", this.projectInfo.getLocale(), new Object[]{name, localLogPath, remoteLogPath}));
            if (this.logger != null) {
                Lock lock = this.logger.getLock();
                lock.lock();

                try {
                    for (Object handler : this.logger.getHandlers()) {
                        if (!(handler instanceof FileLogHandler)) {
                            continue;
                        }
                        LogFileWriter writer = ((FileLogHandler)handler).getWriter();
                        if (writer != null) {
                            writer.flush();
                        }
                    }
                } finally {
                    lock.unlock();
                }
            }

            manager.syncFolder(localLogPath, remoteLogPath, true, true, true, true);
        } catch (Throwable e) {
            report.error(tag, "Report", Messages.INSTANCE.getMessage("REMOTEBDB_SYNC_LOG_FILES_FAILED", this.projectInfo.getLocale(), new Object[]{localLogPath, remoteLogPath, manager.toString()}) + e.getMessage());
        }
    }

    public static boolean uploadLogsToServer(CloudConnector projectInfo, BackupSet set, BackupLogger logger) {
        return uploadLogsToServer(projectInfo, set, logger, (List)null);
    }

    public static boolean uploadLogsToServer(CloudConnector projectInfo, BackupSet set, BackupLogger logger, List files) {
        // The non-short-circuit & runs all four uploads even after one fails; the last upload time
        // is saved only when all four succeed, so it stays unchanged when the uploader is not a
        // DirectSegmentSender.
        boolean success = true & uploadLogFilesToServer(projectInfo, set, logger, files) & uploadStatisticsFilesToServer(projectInfo, set.getLastUploadLogToServerTime()) & uploadSystemLogFilesToServer(projectInfo, set.getLastUploadLogToServerTime()) & uploadServiceLogFilesToServer(projectInfo);
        if (success) {
            updateLastUploadLogTime(projectInfo, set, System.currentTimeMillis());
        }

        return success;
    }

    /**
     * Uploads the log folder of this set together with any non-numeric subfolder (a name like -12
     * or 34 is skipped unless it is this set's id), then the files at the top level. System skips
     * its subfolders; Scheduler uploads from time -1 without archiving.
     */
    private static boolean uploadLogFilesToServer(CloudConnector projectInfo, BackupSet set, BackupLogger logger, List files) {
        String tag = "[RemoteBDB.cloud.uploadLogFilesToServer]";
        if (projectInfo == null) {
            throw new RuntimeException(tag + " Project info cannot be NULL.");
        }
        if (set == null) {
            throw new RuntimeException(tag + " Backup set cannot be NULL.");
        }
        long lastUploadLogToServerTime = set.getLastUploadLogToServerTime();
        ReportLogger report = projectInfo.getReportLogger();

        try {
            report.info(tag, "Report", Messages.INSTANCE.getMessage("START_SYNC_LOG_FILES_TO_SERVER", projectInfo.getLocale()));
            if (logger != null) {
                Lock lock = logger.getLock();
                lock.lock();

                try {
                    for (Object handler : logger.getHandlers()) {
                        if (!(handler instanceof FileLogHandler)) {
                            continue;
                        }
                        LogFileWriter writer = ((FileLogHandler)handler).getWriter();
                        if (writer != null) {
                            writer.flush();
                        }
                    }
                } finally {
                    lock.unlock();
                }
            }

            ServerLogUploader uploader = projectInfo.getServerLogUploader();
            String logPath = projectInfo.getLogDir().getPath();
            String clientId = CloudConnector.getClientId();
            FolderIterator children = FolderIterator.open(logPath);

            try {
                while(children.hasNext()) {
                    ChildFile child = (ChildFile)children.next();
                    String name = child.getName();
                    boolean includeSubFolders = true;
                    boolean archive = true;
                    if (child.isDirectory() && (!name.matches("[\\-]?\\d+") || name.equals(set.getID()))) {
                        if (name.equalsIgnoreCase("System")) {
                            lastUploadLogToServerTime = set.getLastUploadLogToServerTime();
                            includeSubFolders = false;
                        }

                        if (name.equalsIgnoreCase("Scheduler")) {
                            lastUploadLogToServerTime = -1L;
                            archive = false;
                        }

                        uploadLogFolder(uploader, logPath, clientId, "log", name, true, files, lastUploadLogToServerTime, includeSubFolders, archive);
                    }
                }
            } finally {
                children.close();
            }

            uploadLogFolder(uploader, logPath, clientId, "log", (String)null, false, files, lastUploadLogToServerTime);
            return true;
        } catch (Throwable e) {
            report.error(tag, "Report", Messages.INSTANCE.getMessage("FAILED_TO_SYNC_LOG_FILES_TO_SERVER_FAILED", projectInfo.getLocale()) + e.getMessage());
            return false;
        }
    }

    private static void uploadLogFolder(ServerLogUploader uploader, String basePath, String clientId, String category, String folder, boolean recursive, List files, long since) throws CloudException2 {
        uploadLogFolder(uploader, basePath, clientId, category, folder, recursive, files, since, true);
    }

    private static void uploadLogFolder(ServerLogUploader uploader, String basePath, String clientId, String category, String folder, boolean recursive, List files, long since, boolean includeSubFolders) throws CloudException2 {
        uploadLogFolder(uploader, basePath, clientId, category, folder, recursive, files, since, includeSubFolders, true);
    }

    /**
     * Without a file list the whole folder goes; with one, only the listed files under the folder
     * are sent as a regular expression, or the whole folder when none of them lie under it.
     */
    private static void uploadLogFolder(ServerLogUploader uploader, String basePath, String clientId, String category, String folder, boolean recursive, List files, long since, boolean includeSubFolders, boolean archive) throws CloudException2 {
        if (files == null) {
            uploader.uploadFolder(basePath, clientId, category, folder, recursive, since, includeSubFolders, archive);
            return;
        }
        List relativePaths = getRelativePaths(files, folder != null ? FileUtil.join(basePath, folder) : basePath, recursive);
        if (relativePaths.size() > 0) {
            uploader.uploadFolder(basePath, clientId, category, folder, recursive, false, true, RemoteBDB.regexFromList(relativePaths), ".*", since, includeSubFolders, archive);
        } else {
            uploader.uploadFolder(basePath, clientId, category, folder, recursive, since, includeSubFolders, archive);
        }
    }

    /**
     * Walks each file's parent folders toward folder and adds the path without the folder prefix
     * when one matches. Example: folder /log and file /log/a/b.log add /a/b.log when recursive;
     * non-recursive stops after /log/a and adds nothing.
     */
    private static List getRelativePaths(List files, String folder, boolean recursive) {
        ArrayList relativePaths = new ArrayList<>();
        if (files != null) {
            for (File file : (List<File>) files) {
                String path = file.getPath();
                String parent = path;
                while (parent.length() > folder.length()) {
                    parent = FileUtil.getParent(parent);
                    if (parent.equals(folder)) {
                        relativePaths.add(StringUtil.removePrefix(path, folder));
                        break;
                    }
                    if (!recursive) {
                        break;
                    }
                }
            }
        }

        return relativePaths;
    }

    /**
     * Uploads the statistics folder's files changed since the given time; failures are reported
     * and give false.
     */
    private static boolean uploadStatisticsFilesToServer(CloudConnector projectInfo, long since) {
        String tag = "[RemoteBDB.cloud.uploadStatisticsFilesToServer]";
        if (projectInfo == null) {
            throw new RuntimeException(tag + " Project info cannot be NULL.");
        }
        ReportLogger report = projectInfo.getReportLogger();

        try {
            report.info(tag, "Report", Messages.INSTANCE.getMessage("START_SYNC_STATISTICS_FILES_TO_SERVER", projectInfo.getLocale()));
            projectInfo.getServerLogUploader().uploadFolder(projectInfo.getStatisticsDir().getPath(), CloudConnector.getClientId(), "statistics", since, false);
            return true;
        } catch (Throwable e) {
            report.error(tag, "Report", Messages.INSTANCE.getMessage("FAILED_TO_SYNC_STATISTICS_FILES_TO_SERVER_FAILED", projectInfo.getLocale()) + e.getMessage());
            return false;
        }
    }

    /**
     * Only the IntegrityCheck and SpaceFreeUp subfolders of the system log folder are uploaded,
     * recursively, since the given time.
     */
    public static boolean uploadSystemLogFilesToServer(CloudConnector projectInfo, long since) {
        String tag = "[RemoteBDB.cloud.uploadSystemLogFilesToServer]";
        if (projectInfo == null) {
            throw new RuntimeException(tag + " Project info cannot be NULL.");
        }
        ReportLogger report = projectInfo.getReportLogger();

        try {
            report.info(tag, "Report", Messages.INSTANCE.getMessage("START_SYNC_SYSTEM_LOG_FILES_TO_SERVER", projectInfo.getLocale()));
            ServerLogUploader uploader = projectInfo.getServerLogUploader();
            String path = projectInfo.getSystemLogDir().getPath();
            String clientId = CloudConnector.getClientId();
            FolderIterator children = FolderIterator.open(path);

            try {
                while(children.hasNext()) {
                    ChildFile child = (ChildFile)children.next();
                    String name = child.getName();
                    if (child.isDirectory() && (name.equals("IntegrityCheck") || name.equals("SpaceFreeUp"))) {
                        uploader.uploadFolder(path, clientId, "system", name, true, since);
                    }
                }
            } finally {
                children.close();
            }

            return true;
        } catch (Throwable e) {
            report.error(tag, "Report", Messages.INSTANCE.getMessage("FAILED_TO_SYNC_SYSTEM_LOG_FILES_TO_SERVER", projectInfo.getLocale()) + e.getMessage());
            return false;
        }
    }

    /**
     * Works only through a DirectSegmentSender and with a service log folder, giving false
     * otherwise; uploads the log subfolder in full and a top-level home.txt file.
     */
    private static boolean uploadServiceLogFilesToServer(CloudConnector projectInfo) {
        String tag = "[RemoteBDB.cloud.uploadServiceLogFilesToServer]";
        if (projectInfo == null) {
            throw new RuntimeException(tag + " Project info cannot be NULL.");
        }
        ReportLogger report = projectInfo.getReportLogger();

        try {
            ServerLogUploader uploader = projectInfo.getServerLogUploader();
            if (!(uploader instanceof DirectSegmentSender)) {
                return false;
            }

            DirectSegmentSender sender = (DirectSegmentSender)uploader;
            File serviceLogDir = projectInfo.getServiceLogDir();
            if (serviceLogDir == null) {
                return false;
            }
            String path = serviceLogDir.getPath();
            report.info(tag, "Report", Messages.INSTANCE.getMessage("START_SYNC_SERVICE_LOG_FILES_TO_SERVER", projectInfo.getLocale()));
            String clientId = CloudConnector.getClientId();
            FolderIterator children = FolderIterator.open(path);

            try {
                while(children.hasNext()) {
                    ChildFile child = (ChildFile)children.next();
                    String name = child.getName();
                    if (child.isDirectory()) {
                        if (name.equals("log")) {
                            sender.uploadFolder(CloudManager.newTransferSession(), path, clientId, "service", name, true, -1L, true, false);
                        }
                        continue;
                    }
                    if (name.equals("home.txt")) {
                        sender.uploadFolder(path, clientId, "service", "", false, false, true, null, ".+home\\.txt$");
                    }
                }
            } finally {
                children.close();
            }

            return true;
        } catch (Throwable e) {
            report.error(tag, "Report", Messages.INSTANCE.getMessage("FAILED_TO_SYNC_SERVICE_LOG_FILES_TO_SERVER", projectInfo.getLocale()) + e.getMessage());
            return false;
        }
    }

    /**
     * Uploads one log file, its folder taken relative to the log folder with separators turned
     * into "/". A file whose name without extension does not parse as a job id timestamp is sent
     * with an extra trailing false argument.
     */
    public static boolean uploadCurrentJobLogFileToServer(CloudConnector projectInfo, File file) {
        String tag = "[RemoteBDB.cloud.uploadCurrentJobLogFileToServer]";
        if (projectInfo == null) {
            throw new RuntimeException(tag + " Project info cannot be NULL.");
        }
        ReportLogger report = projectInfo.getReportLogger();

        try {
            report.info(tag, "Report", Messages.INSTANCE.getMessage("START_SYNC_LOG_FILES_TO_SERVER", projectInfo.getLocale()));
            ServerLogUploader uploader = projectInfo.getServerLogUploader();
            File logDir = projectInfo.getLogDir();
            if (logDir == null) {
                return false;
            }

            String logPath = logDir.getPath();
            String clientId = CloudConnector.getClientId();
            String relativePath = StringUtil.removePrefix(file.getPath(), logPath);
            String parent = FileUtil.getParent(relativePath);
            if (parent != null) {
                parent = StringUtil.replace(parent, FileUtil.getSeparator(relativePath), "/");
            }

            String folder = StringUtil.removePrefix(parent, "/");
            String fileName = FileUtil.getFileName(relativePath);
            int lastIndexOf = fileName.lastIndexOf(".");
            if (DateUtil.parse(lastIndexOf >= 0 ? fileName.substring(0, lastIndexOf) : fileName, "yyyy-MM-dd-HH-mm-ss", Locale.US, TimeZone.getDefault()) == null) {
                uploader.uploadFolder(logPath, clientId, "log", folder != null ? folder : "", false, false, true, null, RemoteBDB.buildRegex(new String[]{fileName}), 0L, false);
            } else {
                uploader.uploadFolder(logPath, clientId, "log", folder != null ? folder : "", false, false, true, null, RemoteBDB.buildRegex(new String[]{fileName}), 0L);
            }

            return true;
        } catch (Throwable e) {
            report.error(tag, "Report", Messages.INSTANCE.getMessage("FAILED_TO_SYNC_LOG_FILES_TO_SERVER_FAILED", projectInfo.getLocale()) + e.getMessage());
            return false;
        }
    }

    /**
     * Saves the time on the stored copy of the set; a missing stored set does nothing and a failed
     * write is ignored.
     */
    public static void updateLastUploadLogTime(CloudConnector projectInfo, BackupSet set, long time) {
        User user = projectInfo.getUser();
        String id = set.getID();
        BackupSet savedSet = user.getBackupSet(id);
        if (savedSet != null) {
            savedSet.setLastUploadLogToServerTime(time);

            try {
                user.writeLastUploadLogToServerTime(projectInfo, id);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Sends a copy of the statistics carrying this job's counts and sizes; CloudNamedException
     * propagates, other failures are dropped, and lastSaved is updated in finally either way, all
     * under the statistics' lock.
     */
    public void saveStatistics(String jobId, long newFileCount, long newFileSize, long updatedFileCount, long updatedFileSize, long deletedFileCount, long deletedFileSize) throws CloudNamedException {
        synchronized(this.indexInfo) {
            IndexStatistics statistics = this.indexInfo.copy();
            statistics.setJobId(jobId);
            statistics.setNewFileCount(newFileCount);
            statistics.setNewFileSize(newFileSize);
            statistics.setUpdatedFileCount(updatedFileCount);
            statistics.setUpdatedFileSize(updatedFileSize);
            statistics.setDeletedFileCount(deletedFileCount);
            statistics.setDeletedFileSize(deletedFileSize);

            try {
                this.projectInfo.getServerLogUploader().saveStatistics(statistics);
            } catch (CloudNamedException e) {
                throw e;
            } catch (Throwable e) {
            } finally {
                this.indexInfo.setLastSaved(System.currentTimeMillis());
            }
        }
    }

    /**
     * Adds the job's counts and sizes to the running totals under the statistics' lock; the index
     * size is replaced, not added.
     */
    private void addStatistics(String jobId, long newFileCount, long newFileSize, long updatedFileCount, long updatedFileSize, long deletedFileCount, long deletedFileSize, long indexSize) {
        synchronized(this.indexInfo) {
            this.indexInfo.setJobId(jobId);
            this.indexInfo.setTotalNewFileCount(this.indexInfo.getTotalNewFileCount() + newFileCount);
            this.indexInfo.setTotalNewFileSize(this.indexInfo.getTotalNewFileSize() + newFileSize);
            this.indexInfo.setTotalUpdatedFileCount(this.indexInfo.getTotalUpdatedFileCount() + updatedFileCount);
            this.indexInfo.setTotalUpdatedFileSize(this.indexInfo.getTotalUpdatedFileSize() + updatedFileSize);
            this.indexInfo.setTotalDeletedFileCount(this.indexInfo.getTotalDeletedFileCount() + deletedFileCount);
            this.indexInfo.setTotalDeletedFileSize(this.indexInfo.getTotalDeletedFileSize() + deletedFileSize);
            this.indexInfo.setIndexSize(indexSize);
        }
    }

    public BackupJob getDestinationList() {
        return this.destinationList;
    }

    public CloudBFS getLocalIndex() {
        return this.localIndex;
    }

    public String getLegacyIndexPath(CloudManager manager) {
        return manager.joinPath(null, DestinationPaths.getLegacyIndexPath(this.projectInfo.getUser().getID(), this.backupSet.getID(), this.backupSet.isReadOnly()));
    }

    public String getBlocksPath(CloudManager manager) {
        return manager.joinPath(null, DestinationPaths.getBlocksPath(this.projectInfo.getUser().getID(), this.backupSet.getID(), this.backupSet.isReadOnly()));
    }

    private String getLogPath(CloudManager manager) {
        return manager.joinPath(null, BackupContext2.getLogPath(this.projectInfo.getUser().getID(), this.backupSet.getID(), this.backupSet.isReadOnly()));
    }

    private String getProfilePath(CloudManager manager) {
        return manager.joinPath(BackupContext2.getProfileFolder(), ClientEnv.getHostName() + DateUtil.format(new Date(), "-yyyy-MM-dd") + ".xml");
    }

    /**
     * A sub-index of a single-host set lives under its parent's index folder, anything else under
     * its own. Example: folder F with name index/subindex/P gives F/index/subindex/P.
     */
    public String getIndexDirPath() {
        return getIndexDirPath(!this.isMultiHostIndex() && this.isSubIndex() ? this.parentIndex.indexFolder.getAbsolutePath() : this.indexFolder.getAbsolutePath(), this.indexFolderName);
    }

    public static String getIndexDirPath(BackupSet set, AbstractDestination destination) {
        return getIndexDirPath(set.getRelativeTempFolder(destination, new File(set.getWorkingDir(), set.getID()).getAbsolutePath()));
    }

    public static String getIndexDirPath(String dir) {
        return getIndexDirPath(dir, "index");
    }

    public static String getIndexDirPath(String dir, String folder) {
        return new File(dir, folder != null ? folder : "index").getAbsolutePath();
    }

    private String getLocalLogPath() {
        return new File(this.projectInfo.getLogDir(), this.backupSet.getID()).getPath();
    }

    @Override
    public String toString() {
        return "Cloud{dest2Cloud=" + this.destinationList + ", cldbsc=" + this.localIndex + '}';
    }

    /**
     * The list file's extension is read from <name>.xml; a missing or unreadable XML file gives
     * .b2b.
     */
    String getListFileName(String name) {
        File file = new File(this.indexDir, name + ".xml");
        if (!file.exists()) {
            return name + ".b2b";
        }
        try {
            ListFileInfo info = new ListFileInfo(file.getAbsolutePath());
            return name + info.getExtension();
        } catch (XmlReadException e) {
            return name + ".b2b";
        }
    }

    public synchronized int getRecordCount() {
        return this.localIndex.getRecordCount();
    }

    public CloudIndex getParentIndex() {
        return this.parentIndex;
    }

    /**
     * Returns a new map of direct children merged with every descendant; the same name deeper in
     * the tree replaces the earlier entry.
     */
    public HashMap getAllSubIndexes() {
        HashMap map;
        synchronized(this.subIndexes) {
            map = new HashMap<>();
            map.putAll(this.subIndexes);
            for (Map.Entry entry : (Set<Map.Entry>) this.subIndexes.entrySet()) {
                CloudIndex index = (CloudIndex)entry.getValue();
                if (index != null && index.subIndexes.size() > 0) {
                    map.putAll(index.getAllSubIndexes());
                }
            }
        }
        return map;
    }

    /**
     * Example: path P gives index/subindex/P with the platform separator.
     */
    public static String getSubIndexFolder(String path) {
        return "index" + File.separator + "subindex" + File.separator + path;
    }

    public void addSubIndex(String name, CloudIndex index) {
        if (name == null) {
            return;
        }
        synchronized(this.subIndexes) {
            this.subIndexes.put(name, index);
        }
    }

    public void removeSubIndex(String name) {
        if (name == null) {
            return;
        }
        synchronized(this.subIndexes) {
            this.subIndexes.remove(name);
        }
    }

    /**
     * Closes each registered sub-index not named in excluded, with save passed for both loadAll
     * and save, and removes it from the map; an IOException becomes a failed result so the others
     * still close.
     */
    private ArrayList closeSubIndexes(ArrayList excluded, boolean loadAll, boolean save, boolean upload, boolean indexOnly, boolean uploadLogs, boolean closeDestinations, UploadTarget target, ArrayList directTargets) throws ChunkException {
        if (loadAll) {
            this.loadSubIndexes(false);
        }

        ArrayList results;
        synchronized(this.subIndexes) {
            results = new ArrayList<>();
            for (CloudIndex index : new ArrayList<CloudIndex>(this.subIndexes.values())) {
                if (index != null && (excluded == null || !excluded.contains(index.subIndexName))) {
                    try {
                        results.add(index.close((ArrayList)null, save, save, upload, indexOnly, uploadLogs, closeDestinations, target, directTargets));
                    } catch (IOException e) {
                        results.add(new UploadResult(null, e));
                    }

                    this.subIndexes.remove(index.subIndexName);
                }
            }
        }

        return results;
    }

    public CloudIndex getSubIndex(String name, BackupLogger logger) {
        return this.getSubIndex(name, logger, true);
    }

    public CloudIndex getSubIndex(String name, BackupLogger logger, boolean create) {
        return this.getSubIndex(name, logger, create, false);
    }

    public CloudIndex getSubIndex(String name, BackupLogger logger, boolean create, boolean readOnly) {
        return this.getSubIndex(name, logger, create, readOnly, this.rebuildPending);
    }

    /**
     * Returns a sub-index already held anywhere in the tree after giving it the logger and
     * reopening it; otherwise, when create is set, creates, opens and registers one. Causes that
     * mean the sub-index is missing return null; other failures become ChunkException.
     */
    @SneakyThrows
    public CloudIndex getSubIndex(String name, BackupLogger logger, boolean create, boolean readOnly, boolean forceNew) {
        if (name == null) {
            return null;
        }
        synchronized(this.subIndexes) {
            HashMap map = this.getAllSubIndexes();
            if (map != null && map.containsKey(name)) {
                CloudIndex index = (CloudIndex)map.get(name);
                if (index != null && index.getLocalIndex() != null) {
                    index.setLogger(logger);
                    index.reopen(false, readOnly);
                    return index;
                }
            }

            if (!create) {
                return null;
            }

            try {
                CloudIndex index = this.createSubIndex(name);
                index.open(false, readOnly, forceNew);
                this.addSubIndex(name, index);
                return index;
            } catch (Throwable e) {
                if (CloudManager.hasCause(e, new Class[]{IndexNotFoundException.class, SubIndexNotFoundException.class, NonRetryableIOException.class})) {
                    return null;
                }

                throw new ChunkException(e.getMessage(), e);
            }
        }
    }

    @SneakyThrows
    protected CloudIndex createSubIndex(String name) throws IOException {
        return new SubCloudIndex(this, this, name, this.projectInfo, this.backupSet, this.destination.getID(), this.indexFolder.getCanonicalPath(), this.logger, this.jobName, this.remotePath, "", this.eventMulticaster, this.indexInfo, this.indexMode, this.deltaEnabled, this.retainLocalIndex, this.backupInfoEnabled);
    }

    @SneakyThrows
    private FullFileInfo createDeltaEntry(File file, File checksumFile) throws DeltaNotSupportedException, IOException {
        File deltaFile = new File(file.getParent(), IndexFileNames.getDestinationFileName(file.getName(), this.jobName));
        InputStream previousChecksum = this.openPreviousChecksum();
        if (previousChecksum != null) {
            this.logger.debug("Generate incremental delta for index " + file.getAbsolutePath() + " since " + this.lastBackupJobId);
            DeltaOptions writer = this.createChecksumWriter();
            DataOutputStream checksumStream = new DataOutputStream(FileOutputStreams.open(checksumFile.getAbsolutePath()));
            writer.setOutputStream(checksumStream);
            InputStream input = FileInputStreams.open(file.getAbsolutePath(), true, file.length(), true, false, false, FileInputStreams.DEFAULT_MODE);
            CheckedInputStream checkedInput = new CheckedInputStream(input, new CRC32());

            try {
                new DeltaFileGenerator(writer, new DeltaEventDispatcher(), file.getAbsolutePath(), file.length(), file.getAbsolutePath(), deltaFile, previousChecksum, 0L, this.lastBackupJobId, true, true).build(checkedInput);
            } finally {
                checkedInput.close();
                checksumStream.close();
                previousChecksum.close();
            }

            return new FullFileInfo(file.getName(), deltaFile.getPath(), file.length(), file.lastModified(), checkedInput.getChecksum().getValue(), "I", checksumFile.getAbsolutePath());
        }
        throw new DeltaNotSupportedException(Messages.INSTANCE.getMessage("BS_DELTA_BLOCK_NO_CHECKSUM", this.projectInfo.getLocale(), new Object[]{file.getAbsolutePath()}));
    }

    /**
     * Needs a metadata entry and version 2 or higher, else throws; a checksum file that is
     * missing, empty or without a time gives null.
     */
    private InputStream openPreviousChecksum() throws DeltaNotSupportedException {
        BackupFileEntry entry = this.getIndexEntry();
        if (entry != null && this.metadataVersion >= 2) {
            FileEntry2 checksumFile = entry.getChecksumFile();
            if (checksumFile != null && checksumFile.getSize() > 0L && checksumFile.getLastModified() > 0L) {
                return this.openChecksumFile(entry.getSubIndexFolder(), checksumFile);
            }
            return null;
        }
        throw new DeltaNotSupportedException("Metadata version does not support in-file delta");
    }

    /**
     * Checks at most RemoteBDB.maxJobCandidates jobs in JOB_ID_ORDER and returns the first that
     * sorts before beforeJobId (any job when it is empty) and still holds this index; null when
     * none qualifies. Plain string comparison works because job ids share one fixed-width digit
     * pattern.
     */
    private String findLastValidJob(String beforeJobId) throws ConfigException, DestinationException {
        int maxCandidates = RemoteBDB.maxJobCandidates;
        String found = null;
        ArrayList jobs = this.listBackupJobs();
        if (jobs.isEmpty()) {
            return null;
        }
        int count = Math.min(jobs.size(), maxCandidates);

        for(int i = 0; i < count; ++i) {
            String job = (String)jobs.get(i);
            if ((beforeJobId == null || "".equals(beforeJobId) || job.compareTo(beforeJobId) < 0) && this.hasIndexInJob(job)) {
                found = job;
                break;
            }
        }

        return found;
    }

    @SneakyThrows
    boolean hasIndexInJob(String jobId) throws ConfigException, DestinationException {
        String folder = "";
        if (this.subIndexPath != null) {
            folder = "subindex/" + this.subIndexPath;
        }

        int index = 0;
        while(true) {
            CloudManager manager;
            try {
                manager = this.destinationList.getManager(index);
            } catch (IndexOutOfBoundsException e) {
                return false;
            }

            String blocksPath = this.getBlocksPath(manager);
            if (manager.exists(blocksPath + manager.getPathSeparator() + jobId + ("".equals(folder) ? "" : manager.getPathSeparator() + folder))) {
                return true;
            }
            ++index;
        }
    }

    /**
     * Tries each manager in order and returns the first stream that opens; each failure is logged
     * and the next manager tried, and null means none worked.
     */
    private InputStream openChecksumFile(String folder, FileEntry2 checksumFile) {
        int index = 0;

        while(index < this.destinationList.size()) {
            CloudManager manager = this.destinationList.getManager(index);
            String blocksPath = this.getBlocksPath(manager);
            String path = blocksPath + manager.getPathSeparator() + this.lastBackupJobId + ("".equals(folder) ? "" : manager.getPathSeparator() + folder);

            try {
                return manager.openStream(manager, path, checksumFile, false, false, manager.getConfig().getEncryptionKey());
            } catch (Throwable e) {
                this.logger.debug("The file is currently unavailable, will download the index files by listing. Path = \"" + manager.entryPath(blocksPath, checksumFile) + "\". Reason=" + e.getMessage());
                ++index;
            }
        }

        return null;
    }

    /**
     * The first metadata entry under this index's folder, or null when the map or folder has none.
     */
    private BackupFileEntry getIndexEntry() {
        HashMap map = this.getMetadataMap();
        if (map != null) {
            String folder = "";
            if (this.subIndexPath != null) {
                folder = "subindex/" + this.subIndexPath;
            }

            ArrayList entries = (ArrayList)map.get(folder);
            if (entries != null && entries.size() > 0) {
                return (BackupFileEntry)entries.get(0);
            }
        }

        return null;
    }

    public CloudIndex getSubIndexForPath(String jobId, String path) {
        return this.getSubIndexForPath(jobId, path, false);
    }

    /**
     * Finds the directory record for the path; a lookup error leaves it null and the prefix match
     * below decides.
     */
    public CloudIndex getSubIndexForPath(String jobId, String path, boolean readOnly) {
        BackupFile file = null;

        try {
            if (false) {
                throw (BackupException)null;
            }
            file = this.getLocalIndex().findFile(jobId, path, FileType.DIR, null, false, false, false, readOnly);
        } catch (BackupException e) {
        }

        return this.getSubIndexForFile(file, path, readOnly);
    }

    public CloudIndex getSubIndexForFile(BackupFile file) {
        return this.getSubIndexForFile(file, file.getPath(), false);
    }

    /**
     * A null path means this index. A record that is a sub-index root names its sub-index (a
     * MAILBOX item named ROOT uses its path), which is opened or created; otherwise the longest
     * held name that prefixes the path wins, falling back to this index. Example: names /a and
     * /a/b with path /a/b/c give /a/b.
     */
    private CloudIndex getSubIndexForFile(BackupFile file, String path, boolean readOnly) {
        if (path == null) {
            return this;
        }
        if (file != null) {
            String name = file.getSubIndexName();
            if ("MAILBOX".equals(file.getItemType()) && "ROOT".equals(name)) {
                name = file.getPath();
            }

            if (file.isSubIndexRoot() && name != null && !"".equals(name) && !"ROOT".equals(name)) {
                CloudIndex index = this.getSubIndex(name, this.logger, true, readOnly);
                if (index != null) {
                    return index;
                }
            }
        }

        String bestMatch = null;
        HashMap map = this.getAllSubIndexes();
        for (String name : (Set<String>) map.keySet()) {
            if (path.startsWith(name) && (bestMatch == null || name.length() > bestMatch.length())) {
                bestMatch = name;
            }
        }

        if (bestMatch != null) {
            CloudIndex index = (CloudIndex)map.get(bestMatch);
            if (index != null && index.getLocalIndex() != null) {
                index.reopen(false, readOnly);
                return index;
            }
        }

        return this;
    }

    /** Writes a record a local index queues into the local index of the sub-index it belongs to. */
    @SneakyThrows
    public void queueFile(String userId, BackupFile file, long index) {
        if (file.getJobName() == null) {
            file.setJobId(userId);
        }
        ArrayList files = new ArrayList();
        files.add(file);
        this.writeFiles(files, 0, index);
    }

    /** Writes the records from startIndex on, each into the local index of its sub-index. */
    public void writeFiles(List files, int startIndex, long lastKnownFileId) throws BackupStreamException {
        for (int i = startIndex; i < files.size(); ++i) {
            BackupFile file = (BackupFile)files.get(i);
            try {
                this.getSubIndexForFile(file).getLocalIndex().insertFile(file.getJobName(), file, false);
            } catch (BackupException e) {
                throw new BackupStreamException("Failed to write \"" + file.getFullPath() + "\" to index. Reason=" + e.getMessage());
            }
        }
    }

    /**
     * Also sets the base listener so both log paths use the same logger.
     */
    public void setLogger(BackupLogger logger) {
        this.logger = logger;
        this.setListener(logger);
    }

    private static void checkBackupSet(BackupSet set) {
        if (set == null) {
            throw new RuntimeException("[RemoteBDB] BackupSet cannot be null.");
        }
    }

    public String getSubIndexName() {
        return this.subIndexName;
    }

    public String getDisplayName() {
        return this.subIndexName != null ? this.subIndexName : "main";
    }

    public String getSubIndexPath() {
        return this.subIndexPath;
    }

    /**
     * Needs both a parent and a name; openSubIndexes sets the parent to this object while it opens
     * each folder.
     */
    public boolean isSubIndex() {
        return this.parentIndex != null && this.subIndexName != null;
    }

    /**
     * Only the main index of a multi-host or sub-index-type set loads sub-indexes. The first call
     * opens the sub-index of every root record in the local index; later calls only reopen those
     * already held.
     */
    public void loadSubIndexes(boolean readOnly) throws ChunkException {
        if (!this.isMultiHostIndex() && !this.backupSet.isSubIndexType() || this.isSubIndex()) {
            return;
        }
        if (this.flushed) {
            synchronized(this.subIndexes) {
                for (String name : (Set<String>) this.subIndexes.keySet()) {
                    ((CloudIndex)this.subIndexes.get(name)).reopen(false, readOnly);
                }
            }
            return;
        }
        this.flushed = true;
        FileEntryIterator roots = this.localIndex.listSubIndexRoots();

        try {
            while(roots.hasNext()) {
                BackupFile root = roots.nextFile();
                this.getSubIndexForFile(root, root.getPath(), readOnly);
            }
        } finally {
            roots.close();
        }
    }

    /**
     * A multi-host name matching the pattern is its own path; any other goes through FileIndex
     * with whether the parent's local index is open.
     */
    public String toSubIndexPath(String name) {
        if (name != null && this.isMultiHostIndex() && this.subIndexPattern.matcher(name).matches()) {
            return name;
        }
        return toSubIndexPath(this.parentIndex, name);
    }

    public static String toSubIndexPath(CloudIndex index, String name) {
        return FileIndex.toSubIndexPath(name, index != null && index.getLocalIndex().isOpen());
    }

    /**
     * Takes the first id in JOB_ID_ORDER, or the second when the first is the current job; no ids
     * or any error give the current job id. Example: [J2, J1] with current J2 gives J1.
     */
    private String findPreviousJobId() {
        String currentJobId = this.getCurrentJobId();

        try {
            ArrayList jobIds = this.localIndex.listJobIds();
            if (jobIds.isEmpty()) {
                return currentJobId;
            }
            Collections.sort(jobIds, BackupContext2.JOB_ID_ORDER);
            String jobId = (String)jobIds.get(0);
            if (jobIds.size() > 1 && jobId.equals(currentJobId)) {
                jobId = (String)jobIds.get(1);
            }
            return jobId;
        } catch (Throwable e) {
            return currentJobId;
        }
    }

    public boolean isMigrateIndex() {
        return false;
    }

    // downloads the full index and its deltas for each job, then merges them into the local index file
    @SneakyThrows
    private void restoreIndexFile(BackupFileEntry entry, File file) {
        File parentFile = file.getParentFile();
        ArrayList deltas = new ArrayList<>();
        File fullFile = null;
        StreamUnit unit = new StreamUnit();
        StreamListener listener = new StreamListener(this);
        unit.addListener(listener);
        String jobId = entry.getResolvedName();
        unit.log("Restore index file on BackupJob \"" + jobId + "\"");

        try {
            List jobs = entry.getJobInfos();
            // Sorting by backup job puts the full file and its deltas in the order DeltaMerger
            // applies them.
            Collections.sort(jobs, FileJobInfo.BY_BACKUP_JOB);
            String fileName = entry.getFileName();
            File previousFullFile = null;

            try {
                for (FileJobInfo job : (List<FileJobInfo>) jobs) {
                    String deltaJobId = job.getBackupJob();
                    String deltaName = IndexFileNames.getDestinationFileName(fileName, deltaJobId);
                    FileEntry2 info = new FileEntry2();
                    // The full file is fetched under its plain name and each delta under its
                    // job-qualified name; locally both are stored under the job-qualified name.
                    info.setName("F".equals(job.getType()) ? fileName : deltaName);
                    info.setSize(job.getFileSize());
                    info.setLastModified(job.getLastModified());
                    info.setChecksum(job.getCrc32());
                    info.setType(FileSystemObjectType.FILE);
                    info.setCompressed(true);
                    info.setEncrypted(true);
                    File localFile = new File(parentFile, deltaName);
                    long destinationId = job.getDestinationId();

                    try {
                        // A local copy with the metadata's time and size is reused instead of
                        // downloaded again.
                        if (!localFile.exists() || localFile.lastModified() != info.getLastModified() || localFile.length() != info.getSize()) {
                            this.downloadIndexFile(deltaJobId, entry.getSubIndexFolder(), info, localFile, destinationId);
                            localFile.setLastModified(info.getLastModified());
                        }

                        if ("F".equals(job.getType())) {
                            fullFile = localFile;
                        } else {
                            deltas.add(new DeltaFile(localFile, info.getSize()));
                        }
                    } catch (Throwable e) {
                        // A failed download is deleted; restore, unzip and decryption causes
                        // become IndexRestoreException, anything else is treated as a missing
                        // index file.
                        localFile.delete();
                        if (CloudManager.hasCause(e, IndexRestoreException.class)) {
                            throw new IndexRestoreException(e.getMessage(), e);
                        }

                        if (CloudManager.hasCause(e, new Class[]{ZipException.class, DecryptException.class})) {
                            throw new IndexRestoreException(e.getMessage(), e);
                        }

                        this.logger.info("Index file \"" + (this.subIndexPath == null ? "" : "/" + this.subIndexPath + "/") + deltaName + "\" does not exist on destination during merging.");
                        throw new IndexNotFoundException(e.getMessage());
                    }

                    unit.log("Finished to restore index file on BackupJob. Number of delta: " + deltas.size());
                }

                if (!deltas.isEmpty()) {
                    File mergedFile = new File(file.getAbsolutePath() + ".tmp");
                    OutputStream stream = FileOutputStreams.open(mergedFile.getAbsolutePath());
                    CRC32 crc = null;
                    // The merged file's CRC32 is taken and checked only when the metadata gives a
                    // full CRC other than 0 or -1.
                    int checksumType = entry.getFullCrc32();
                    if (checksumType != 0 && checksumType != -1) {
                        crc = new CRC32();
                        stream = new CheckedOutputStream(stream, crc);
                    }

                    RandomAccessInput input = new RandomAccessInput(fullFile, "r", 12, 33554432, 20, 0, true, 0);

                    try {
                        new DeltaMerger(input, stream, unit, deltas, null, false).merge();
                    } finally {
                        input.close();
                        stream.close();
                    }

                    if (crc != null) {
                        int checksum = (int)crc.getValue();
                        String mergedPath = mergedFile.getAbsolutePath();
                        ChecksumHelper.verify(this.projectInfo, mergedPath, mergedFile.length(), entry.getFullSize(), checksum, checksumType);
                    }

                    // After merging, the downloaded full file is kept only for deletion, and the
                    // merged file becomes the one renamed into place.
                    previousFullFile = fullFile;
                    fullFile = mergedFile;
                }

                // When the old index cannot be deleted or the new one renamed, the new copy is
                // removed and IndexRestoreException reports which step failed.
                if (FileUtil.exists(file) && !FileUtil.deleteFile(file)) {
                    if (FileUtil.exists(fullFile)) {
                        FileUtil.deleteFile(fullFile);
                    }
                    throw new IndexRestoreException("Failed to delete existing index in temp directory. Existing index file = " + file.getAbsolutePath());
                }

                if (!FileUtil.rename(fullFile, file)) {
                    if (FileUtil.exists(fullFile)) {
                        FileUtil.deleteFile(fullFile);
                    }
                    throw new IndexRestoreException("Failed to rename downloaded index in temp directory. Downloaded index file = " + fullFile.getAbsolutePath());
                }

                file.setLastModified(entry.getFullLastModified());
                // After the rename, fullFile points at the downloaded full copy only when a merge
                // happened, so finally never deletes the renamed index.
                fullFile = previousFullFile;
                previousFullFile = null;
            } finally {
                for (DeltaFile delta : (ArrayList<DeltaFile>) deltas) {
                    delta.getFile().delete();
                }

                if (fullFile != null) {
                    fullFile.delete();
                }

                if (previousFullFile != null) {
                    previousFullFile.delete();
                }
            }
        } catch (IndexNotFoundException e) {
            // A missing index passes through unchanged; any other exception becomes
            // IndexRestoreException carrying only its message.
            throw e;
        } catch (Exception e) {
            throw new IndexRestoreException(e.getMessage());
        } finally {
            unit.removeListener(listener);
        }
    }

    /**
     * Downloads one file from the manager of the given destination id, from blocks/<job> or
     * blocks/<job>/<folder>, checking it through a ChecksumHelper.
     */
    private void downloadIndexFile(String jobId, String folder, FileEntry2 info, File file, long destinationId) throws IOException {
        CloudManager manager = this.destinationList.getManagerById(destinationId);
        String blocksPath = this.getBlocksPath(manager);
        String path = blocksPath + manager.getPathSeparator() + jobId + ("".equals(folder) ? "" : manager.getPathSeparator() + folder);
        OutputStream stream = FileOutputStreams.open(file.getAbsolutePath());
        ChecksumHelper checksumHelper = new ChecksumHelper(this.projectInfo);

        try {
            manager.download(manager, path, info, info.isCompressed(), info.isEncrypted(), stream, manager.getConfig().getEncryptionKey(), checksumHelper);
        } finally {
            stream.close();
        }
    }

    @SneakyThrows
    public MigrateIndex migrate() throws BdbException, CancelledException, StoppedException, QuotaException, IOException, InterruptedException {
        File migrateDir = new File(this.getIndexDirPath(), "migrate");
        if (FileUtil.exists(migrateDir)) {
            FileUtil.deleteAll(migrateDir);
        }

        FileUtil.checkDirectory(migrateDir);
        MigrateIndex index = new MigrateIndex(this, (CloudIndex)null, (String)null, this.projectInfo, this.backupSet, this.destination.getID(), migrateDir.getCanonicalPath(), this.logger, this.jobName, this.remotePath, "", this.eventMulticaster, this.indexInfo, this.indexMode, this.deltaEnabled, this.retainLocalIndex, this.backupInfoEnabled);
        index.open(false, false, true, false);
        return index;
    }

    /**
     * Uploads the entry file to each target except database-only ones and returns the first
     * target's result.
     */
    private UploadResult directUploadIndexFiles(CloudManager manager, String name, long destinationId, FullFileInfo entry, List targets) {
        UploadResult result = null;
        for (UploadTarget target : (List<UploadTarget>) targets) {
            if (target instanceof DirectTarget && ((DirectTarget)target).dbOnly) {
                continue;
            }
            String targetPath = target.getTargetPath(this, manager);
            UploadResult targetResult = this.directUploadFile(manager, targetPath, entry, name, destinationId, manager.getConfig().getEncryptionKey(), "Upload Index from '" + entry.getPath() + "' to '" + targetPath + "'", true, target);
            if (result == null) {
                result = targetResult;
            }
        }

        return result;
    }

    /**
     * Uploads the backup info folder and then deletes it locally, whether the upload succeeded or
     * not.
     */
    private UploadResult directUploadDbFiles(CloudManager manager, String name, long destinationId, UploadTarget target) {
        if (this.backupInfoDir == null) {
            return new UploadResult(null, null);
        }
        String targetPath = target.getTargetPath(this, manager);
        String dbDirPath = this.backupInfoDir.getAbsolutePath();
        UploadResult result = this.directUploadFolder(manager, targetPath, dbDirPath, FileUtil.getFileName(this.backupInfoDb.getPath()), name, destinationId, "NncIHI+Tuwndc6AkZt0jXsuRj1GZGqvpOdq31EivbWI=", "UploadDbFiles from '" + dbDirPath + "' to '" + targetPath + "'", false, target);
        FileUtil.deleteAll(this.backupInfoDir);
        return result;
    }

    /**
     * Uploads a whole folder compressed and encrypted and returns the uploaded item named
     * fileName; a failure becomes an error result.
     */
    private UploadResult directUploadFolder(CloudManager manager, String targetPath, String sourcePath, String fileName, String name, long destinationId, String key, String description, boolean updateMetadata, UploadTarget target) {
        boolean compress = true;
        boolean encrypt = true;
        TransferFileController controller = UploadTarget.createController(false, description);

        try {
            String message = Messages.INSTANCE.getMessage("START_MIRROR_INDEX_FILES_TO_DEST", this.projectInfo.getLocale(), new Object[]{name, sourcePath, targetPath});
            ProgressInfo progress = new ProgressInfo();
            progress.message = message;
            progress.detail = "";
            progress.progress = -1;
            this.logger.progress(progress);
            this.logger.log(new LogMessage(message, true, false));
            manager.uploadDir(CloudManager.newTransferSession(), sourcePath, targetPath, compress, encrypt, key, true, controller, false, false, 0L);
            FileEntry2 uploaded = controller.findItem(fileName);
            return new UploadResult(uploaded, null);
        } catch (Throwable e) {
            String prefix = RemoteBDB.debug ? "[RemoteBDB.cloud.directUploadIndexFilesToDestination] " : "";
            String errorMessage = prefix + Messages.INSTANCE.getMessage("MSG_WITH_REASON", Messages.INSTANCE.getMessage("REMOTEBDB_UPLOAD_CACHED_INDEX_FILE_FAILED", this.projectInfo.getLocale(), new Object[]{sourcePath, targetPath, manager.toString()}), e.getMessage() + ", stack: " + StackTraces.getStackTrace(e, true));
            ProgressInfo progress = new ProgressInfo();
            progress.message = errorMessage;
            progress.detail = "";
            progress.progress = -1;
            this.logger.progress(progress);
            if (this.destinationList.isSingle() || manager.equals(this.destinationList.getManager(this.destinationList.size() - 1))) {
                this.logger.error(errorMessage);
            }

            return new UploadResult(null, e);
        }
    }

    /**
     * Uploads the entry file compressed and encrypted, and for a delta or a file over 1 GiB writes
     * block checksums during the upload and uploads that checksum file afterwards. With
     * updateMetadata it records the upload and, where this index owns the metadata, rewrites it
     * and deletes the entries it supersedes; an IOException is rethrown after that and returned as
     * an error result.
     */
    private UploadResult directUploadFile(CloudManager manager, String targetPath, FullFileInfo entry, String name, long destinationId, String key, String description, boolean updateMetadata, UploadTarget target) {
        boolean compress = true;
        boolean encrypt = true;
        TransferFileController controller = UploadTarget.createController(false, description);
        String sourceDir = FileUtil.getParent(entry.getPath());

        try {
            String message = Messages.INSTANCE.getMessage("START_MIRROR_INDEX_FILES_TO_DEST", this.projectInfo.getLocale(), new Object[]{name, sourceDir, targetPath});
            ProgressInfo progress = new ProgressInfo();
            progress.message = message;
            progress.detail = "";
            progress.progress = -1;
            this.logger.progress(progress);
            this.logger.log(new LogMessage(message, true, false));
            IOException uploadError = null;
            FileEntry2 source = new FileEntry2(FileUtil.getFileName(entry.getPath()), FileSystemObjectType.FILE);
            File file = new File(entry.getPath());
            source.setLastModified(file.lastModified());
            source.setSize(file.length());
            FileEntry2 sourceCopy = source.copy();
            FileEntry2 uploadedInfo = source.copy();
            uploadedInfo.setCompressed(true);
            uploadedInfo.setEncrypted(true);
            FileEntry2 checksumInfo = null;
            ChecksumHelper checksumHelper = new ChecksumHelper(this.projectInfo);
            controller.setChecksumHelper(checksumHelper);

            try {
                DataOutputStream stream = null;
                File checksumFile = null;

                try {
                    // Checksums are written for every delta and for full files large enough to be
                    // the base of a later delta.
                    if (!"F".equals(entry.getType()) || this.exceedsMinimumDeltaSize(file)) {
                        checksumFile = new File(entry.getChecksumPath());
                        DeltaOptions writer = this.createChecksumWriter();
                        stream = new DataOutputStream(FileOutputStreams.open(checksumFile.getAbsolutePath()));
                        writer.setOutputStream(stream);
                        controller.setChecksumWriter(entry.getPath(), writer);
                    }

                    manager.uploadFile(CloudManager.newTransferSession(), sourceDir, source, targetPath, uploadedInfo, compress, encrypt, key, true, controller, false);
                } finally {
                    if (stream != null) {
                        stream.close();
                    }
                }

                if (checksumFile != null) {
                    FileEntry2 checksumSource = new FileEntry2(checksumFile.getName(), FileSystemObjectType.FILE);
                    checksumSource.setLastModified(checksumFile.lastModified());
                    checksumSource.setSize(checksumFile.length());
                    checksumInfo = checksumSource.copy();
                    checksumInfo.setCompressed(true);
                    checksumInfo.setEncrypted(true);

                    try {
                        manager.uploadFile(CloudManager.newTransferSession(), sourceDir, checksumSource, targetPath, checksumInfo, compress, encrypt, key, true, controller, false);
                    } catch (Throwable e) {
                        this.logger.debug("Failed to upload checksum file \"" + checksumFile.getAbsolutePath() + "\". Reason=" + e.getMessage());
                    } finally {
                        checksumFile.delete();
                    }
                }
            } catch (IOException e) {
                // After an IOException the uploaded item is looked up by the source file's plain
                // name.
                uploadedInfo = new FileEntry2(file.getName(), FileSystemObjectType.FILE);
                uploadError = e;
            } finally {
                controller.setChecksumHelper(null);
            }

            FileEntry2 result = controller.findItem(uploadedInfo.getName());
            if (checksumHelper != null) {
                // The CRC the helper took while reading the source replaces the checksum on the
                // uploaded item.
                Checksum checksum = checksumHelper.getChecksum(manager.getTransferRegistry().getKey(sourceDir, sourceCopy));
                if (checksum != null) {
                    result.setChecksum((int)checksum.getValue());
                }
            }

            if (updateMetadata) {
                String subPath = target instanceof DirectTarget ? ((DirectTarget)target).getSubPath() : "";
                this.addUploadedEntry(entry.getName(), result, subPath, manager, targetPath, destinationId, checksumInfo, entry);
                HashMap map = this.getMetadataMap();
                // Only default targets compare against the downloaded metadata; direct targets
                // diff against null.
                HashMap previous = !(target instanceof DirectTarget) ? map : null;
                // The metadata file is written by the main index of a single-host set or by a
                // multi-host sub-index.
                if (!this.isMultiHostIndex() && !this.isSubIndex() || this.isMultiHostIndex() && this.isSubIndex()) {
                    this.uploadMetadata(targetPath, subPath);
                    HashMap outdated = IndexMetadata.diff((HashMap)this.getUploadedMetadataMap().get(subPath), previous);
                    if (outdated != null) {
                        Iterator iterator = outdated.keySet().iterator();
                        while(iterator.hasNext()) {
                            for (BackupFileEntry old : (ArrayList<BackupFileEntry>) outdated.get((String)iterator.next())) {
                                CloudManager oldManager = this.destinationList.getManagerById(old.getDestinationId());
                                boolean deleted = oldManager.deletePath(false, oldManager.entryPath(targetPath + oldManager.getPathSeparator() + old.getSubIndexFolder(), old.getDestFile()), FileSystemObjectType.FILE);
                                String deleteMessage = Messages.INSTANCE.getMessage(deleted ? "DELETE_OUTDATED_INDEX_FILE_SUCCESSFULLY" : "FAILED_TO_DELETE_OUTDATED_INDEX_FILE", this.projectInfo.getLocale(), new Object[]{targetPath});
                                this.logger.info(deleteMessage);
                            }
                        }
                    }
                }
            }

            if (uploadError != null) {
                throw uploadError;
            }

            return new UploadResult(result, uploadError);
        } catch (Throwable e) {
            String prefix = RemoteBDB.debug ? "[RemoteBDB.cloud.directUploadIndexFilesToDestination] " : "";
            String errorMessage = prefix + Messages.INSTANCE.getMessage("MSG_WITH_REASON", Messages.INSTANCE.getMessage("REMOTEBDB_UPLOAD_CACHED_INDEX_FILE_FAILED", this.projectInfo.getLocale(), new Object[]{sourceDir, targetPath, manager.toString()}), e.getMessage() + ", stack: " + StackTraces.getStackTrace(e, true));
            ProgressInfo progress = new ProgressInfo();
            progress.message = errorMessage;
            progress.detail = "";
            progress.progress = -1;
            this.logger.progress(progress);
            if (this.destinationList.isSingle() || manager.equals(this.destinationList.getManager(this.destinationList.size() - 1))) {
                this.logger.error(errorMessage);
            }

            return new UploadResult(null, e);
        }
    }

    private DeltaOptions createChecksumWriter() {
        // 131072 bytes (128 KiB): the block size the checksums are taken over.
        return new DeltaOptions(131072);
    }

    /**
     * With metadata version 2 or higher, restores this index's file from each of its entries
     * unless the local copy may be kept, returning false when nothing was restored. Older versions
     * download the listed files of this folder, or of every folder, grouped by destination, and
     * rethrow the error of any file that failed.
     */
    @SneakyThrows
    protected boolean downloadIndexByMetadata(boolean compressed, boolean encrypted, String jobId, DownloadContext context) {
        Throwable firstError = null;
        boolean result = true;
        // All folders are handled for a main index with remotePath "backup" and for a multi-host
        // sub-index; any other index handles only its own folder.
        boolean allFolders = this.parentIndex == null && "backup".equals(this.remotePath) || this.isMultiHostIndex() && this.isSubIndex();
        if (context == null) {
            return false;
        }
        String subPath = "";
        if ((!this.isMultiHostIndex() || !this.isSubIndex()) && this.subIndexPath != null) {
            subPath = "subindex/" + this.subIndexPath;
        }

        if (this.metadataVersion >= 2) {
            File localFile = new File(this.indexDir, BackupContext2.getIndexFileName());
            ArrayList entries = (ArrayList)this.getMetadataMap().get(subPath);
            if (entries == null) {
                return false;
            }

            boolean restored = false;
            for (BackupFileEntry entry : (ArrayList<BackupFileEntry>) entries) {
                BackupFileEntry copy = entry.copy();
                // Downloads are forced for every entry when the job did not come from the profile.
                copy.downloadIndexIfDifferent = entry.downloadIndexIfDifferent || !this.lastJobFromProfile;
                if (this.isMultiHostIndex() && this.isSubIndex()) {
                    copy.setSubIndexFolder("subindex/" + this.subIndexPath);
                }

                // A valid local copy is kept when downloads are not forced and it is newer than
                // the full copy, or when time and size both match. Example: local time 200 against
                // full 100 is kept; time 100 with a different size is restored.
                if (this.localIndexValid && (!copy.downloadIndexIfDifferent && localFile.lastModified() > copy.getFullLastModified() || localFile.lastModified() == copy.getFullLastModified() && localFile.length() == copy.getFullSize())) {
                    continue;
                }

                this.restoreIndexFile(copy, localFile);
                restored = true;
            }

            if (!restored) {
                result = false;
            }
        } else {
            List errorMaps = new ArrayList<>();
            for (String folder : (Set<String>) this.getMetadataMap().keySet()) {
                if (!allFolders && !folder.equals(subPath)) {
                    continue;
                }

                try {
                    ArrayList entries = (ArrayList)this.getMetadataMap().get(folder);
                    if (entries != null && entries.size() != 0) {
                        List pendingKeys = new ArrayList<>(entries.size());
                        Map byDestination = new HashMap<>();
                        for (BackupFileEntry entry : (ArrayList<BackupFileEntry>) entries) {
                            FileEntry2 info = entry.getDestFile();
                            // Files are tracked by the name CloudManager.formatFileName builds
                            // from name, size, time and the compressed and encrypted flags.
                            pendingKeys.add(CloudManager.formatFileName(info.getName(), info.getSize(), info.getLastModified(), info.isCompressed(), info.isEncrypted()));
                            long destinationId = entry.getDestinationId();
                            List group = (List)byDestination.get(destinationId);
                            if (group == null) {
                                group = new ArrayList<>();
                                byDestination.put(destinationId, group);
                            }
                            group.add(entry);
                        }

                        for (Long destinationId : (Set<Long>) byDestination.keySet()) {
                            if (pendingKeys.isEmpty()) {
                                break;
                            }

                            List files = new ArrayList<>();
                            for (BackupFileEntry entry : (List<BackupFileEntry>) byDestination.get(destinationId)) {
                                FileEntry2 info = entry.getDestFile();
                                if (pendingKeys.contains(CloudManager.formatFileName(info.getName(), info.getSize(), info.getLastModified(), info.isCompressed(), info.isEncrypted()))) {
                                    files.add(info);
                                }
                            }

                            if (files.isEmpty()) {
                                continue;
                            }

                            CloudManager manager = this.destinationList.getManagerById(destinationId.longValue());
                            // The key that decrypted the metadata is preferred over the manager's
                            // configured key.
                            String key = this.encryptionKey != null ? this.encryptionKey : manager.getConfig().getEncryptionKey();
                            String jobPath = "";
                            if (jobId != null && !"".equals(jobId)) {
                                jobPath = manager.getPathSeparator() + jobId;
                            }

                            String remotePath = this.getBlocksPath(manager) + jobPath;
                            if (folder != null) {
                                remotePath = remotePath + manager.getPathSeparator() + folder;
                            }

                            TransferFileController controller = context.getController();
                            if (controller != null) {
                                // When all folders are downloaded, each lands in the matching
                                // subfolder of indexDir.
                                String localPath = !allFolders ? this.indexDir.getAbsolutePath() : new File(this.indexDir, folder).getAbsolutePath();
                                Map errors = new ConcurrentHashMap<>();
                                manager.downloadFiles(context.getMirrorOptions(), remotePath, files, compressed, encrypted, localPath, false, false, key, true, controller, !this.destinationList.isSingle(), errors);
                                if (errors != null && !errors.isEmpty()) {
                                    errorMaps.add(errors);
                                }

                                if (errors != null) {
                                    for (FileEntry2 info : (List<FileEntry2>) files) {
                                        boolean failed = false;
                                        for (String errorPath : (Set<String>) errors.keySet()) {
                                            String errorName = FileUtil.getFileName(errorPath);
                                            if (CloudManager.formatFileName(info.getName(), info.getSize(), info.getLastModified(), info.isCompressed(), info.isEncrypted()).equals(errorName)) {
                                                failed = true;
                                                break;
                                            }
                                        }

                                        if (!failed) {
                                            pendingKeys.remove(info.getName());
                                        }
                                    }
                                }
                            }
                        }

                        // For each file still pending, the first error recorded for it is
                        // rethrown.
                        if (!pendingKeys.isEmpty()) {
                            for (String pendingKey : (List<String>) pendingKeys) {
                                for (Map errors : (List<Map>) errorMaps) {
                                    for (String errorPath : (Set<String>) errors.keySet()) {
                                        if (pendingKey.equals(FileUtil.getFileName(errorPath)) && errors.get(errorPath) != null) {
                                            throw (Throwable)errors.get(errorPath);
                                        }
                                    }
                                }
                            }
                        }
                        continue;
                    }

                    // A folder without entries makes the result false.
                    result = false;
                } catch (Throwable e) {
                    // Only the first error is kept (when all folders are handled, only one from
                    // the "" folder); errors of other folders are only logged.
                    if ((!allFolders || "".equals(folder)) && firstError == null) {
                        firstError = e;
                    }

                    this.logger.debug("Fail to download files in index metadata. Reason=" + e.getMessage());
                }
            }

            if (firstError != null) {
                throw firstError;
            }
        }

        return result;
    }

    /**
     * A sub-index of a single-host set uses its parent's map; any other index creates its own map
     * on first use.
     */
    protected HashMap getMetadataMap() {
        if (!this.isMultiHostIndex() && this.isSubIndex()) {
            return this.parentIndex.getMetadataMap();
        }
        HashMap map = this.metadataMap;
        if (map == null) {
            map = new HashMap<>();
            this.metadataMap = map;
        }
        return map;
    }

    protected HashMap getUploadedMetadataMap() {
        if (!this.isMultiHostIndex() && this.isSubIndex()) {
            return this.parentIndex.getUploadedMetadataMap();
        }
        HashMap map = this.subIndexMetadataMap;
        if (map == null) {
            map = new HashMap<>();
            this.subIndexMetadataMap = map;
        }
        return map;
    }

    /**
     * Needs a single manager, a database-format index, and not the multi-host main index.
     */
    protected boolean isDirectUploadSupported() {
        return this.destinationList.isSingle() && this.isDatabaseIndex() && (!this.isMultiHostIndex() || this.isSubIndex());
    }

    protected boolean loadMetadata(String jobId) throws IndexAccessException, IOException {
        return this.loadMetadata(jobId, false, false);
    }

    /**
     * A sub-index of a single-host set reuses its parent's metadata and returns true when the
     * parent loaded it and holds an entry for this index file and job. Otherwise the metadata file
     * is downloaded from each manager; one that cannot be read is skipped, and true means the map
     * ended up non-empty.
     */
    protected boolean loadMetadata(String jobId, boolean compressed, boolean encrypted) throws MetadataException {
        if (!this.isDirectUploadSupported()) {
            return false;
        }
        if (!this.isMultiHostIndex() && this.isSubIndex()) {
            this.metadataVersion = this.parentIndex.metadataVersion;
            if (!this.parentIndex.useCachedIndex) {
                return false;
            }

            String folder = "subindex/" + this.subIndexPath;
            ArrayList entries = (ArrayList)this.getMetadataMap().get(folder);
            if (entries != null) {
                for (BackupFileEntry entry : (ArrayList<BackupFileEntry>) entries) {
                    String fileName = entry.getFileName();
                    if (fileName != null && fileName.equals(this.indexFile.getName()) && jobId.equals(entry.getResolvedName())) {
                        return true;
                    }
                }
            }
        }

        String metadataFileName = "index.metadata.json";
        // The first attempt reads index.metadata.json; on any exception the whole load is retried
        // as a compressed and encrypted index.metadata.cgz, and a second failure becomes
        // MetadataException.
        if (compressed && encrypted) {
            metadataFileName = "index.metadata.cgz";
        }

        try {
            HashMap map = this.getMetadataMap();

            for(int i = 0; i < this.destinationList.size(); ++i) {
                CloudManager manager = this.destinationList.getManager(i);
                String path = this.getIndexPath(manager, jobId);
                if (!this.isMultiHostIndex() && this.isSubIndex()) {
                    path = this.parentIndex.getIndexPath(manager, jobId);
                }

                FileEntry2 info = new FileEntry2(metadataFileName, FileSystemObjectType.FILE);
                ByteArrayOutputStream stream = null;

                try {
                    stream = this.downloadToMemory(manager, path, info, compressed, encrypted);
                } catch (NonRetryableIOException e) {
                    throw e;
                } catch (Throwable e) {
                    this.logger.debug("The index.metadata is currently unavailable, will download the index files by listing. Path = \"" + manager.entryPath(path, info) + "\". Reason=" + e.getMessage());
                    continue;
                } finally {
                    if (stream != null) {
                        stream.close();
                    }

                    if (manager instanceof SessionCloudManager) {
                        ((SessionCloudManager)manager).resetSession();
                    }
                }

                IndexMetadata metadata = new IndexMetadata(new String(stream.toByteArray()));
                this.metadataVersion = metadata.getVersion();
                // Outside multi-host, a sub-index keeps only its own folder's entries and the
                // parent's version, while the main index merges all folders; a multi-host index
                // replaces its map with the file's contents.
                if (!this.isMultiHostIndex()) {
                    HashMap files = metadata.getFiles();
                    if (this.isSubIndex()) {
                        String folder = "subindex/" + this.subIndexPath;
                        ArrayList entries = (ArrayList)files.get(folder);
                        if (entries != null) {
                            map.put(folder, entries);
                        }

                        this.metadataVersion = this.parentIndex.metadataVersion;
                        continue;
                    }

                    IndexMetadata.merge(map, files);
                    continue;
                }

                this.metadataMap = metadata.getFiles();
                map = this.metadataMap;
            }

            return map != null && !map.isEmpty();
        } catch (Exception e) {
            if (!compressed && !encrypted) {
                return this.loadMetadata(jobId, true, true);
            }

            throw new MetadataException(e.getMessage(), jobId);
        }
    }

    /**
     * Downloads one file into memory with the remembered key, filling that key from the manager
     * config first. On the same conditions and fallback keys as mirrorIndex the download is
     * repeated into a new buffer, and the key that worked is remembered.
     */
    private ByteArrayOutputStream downloadToMemory(CloudManager manager, String path, FileEntry2 info, boolean compressed, boolean encrypted) throws IOException {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();

        try {
            if (this.encryptionKey == null) {
                this.encryptionKey = manager.getConfig().getEncryptionKey();
            }

            manager.downloadSingleFile(path, info, compressed, encrypted, stream, this.encryptionKey, null, null);
        } catch (Throwable e) {
            if (!LegacyKeySupport.enabled && !CloudManager.hasCause(e, new Class[]{ZipException.class, DecryptException.class})) {
                throw e;
            }

            String key;
            if (this.isRunOnServer()) {
                if (manager instanceof LocalDiskManager) {
                    key = "";
                } else {
                    String destinationKey = manager.getConfig().getEncryptionKey();
                    key = User.convert(KeyAlgorithms.DEFAULT, true, "NncIHI+Tuwndc6AkZt0jXsuRj1GZGqvpOdq31EivbWI=", destinationKey);
                }
            } else {
                String nasKey = this.backupSet != null ? this.backupSet.getNasEncryptionKey() : null;
                if (nasKey == null || "".equals(nasKey)) {
                    throw e;
                }
                key = nasKey;
            }

            stream.close();
            stream = new ByteArrayOutputStream();
            manager.downloadSingleFile(path, info, compressed, encrypted, stream, key, null, null);
            this.encryptionKey = key;
        }

        return stream;
    }

    /**
     * Records an uploaded file under sub path and folder. A full upload stores its checksum on the
     * entry and starts an empty job list; a delta continues the job list of the current index
     * entry. The current job is then added with its type and the checksum file's info.
     */
    protected void addUploadedEntry(String name, FileEntry2 uploaded, String subPath, CloudManager manager, String targetPath, long destinationId, FileEntry2 checksumInfo, FullFileInfo entry) {
        if (uploaded == null) {
            return;
        }
        FileEntry2 fileInfo = new FileEntry2(uploaded);
        FileEntry2 checksumCopy = checksumInfo != null ? new FileEntry2(checksumInfo) : null;
        HashMap map = this.getUploadedMetadataMap();
        HashMap folders = (HashMap)map.get(subPath);
        String folder = "";
        // The folder is the target path relative to blocks and then to the sub path; a multi-host
        // index uses "".
        if (!this.isMultiHostIndex()) {
            String blocksPath = this.getBlocksPath(manager);
            String relativePath = targetPath.equals(blocksPath) ? "" : StringUtil.removePrefix(targetPath, blocksPath + manager.getPathSeparator());
            folder = relativePath.equals(subPath) ? "" : StringUtil.removePrefix(relativePath, subPath + manager.getPathSeparator());
        }

        boolean isFull = "F".equals(entry.getType());
        if (isFull) {
            entry.setChecksum(fileInfo.getChecksum());
        }

        BackupFileEntry newEntry = null;
        if (!isFull) {
            BackupFileEntry indexEntry = this.getIndexEntry();
            if (indexEntry != null) {
                newEntry = new BackupFileEntry(folder, name, fileInfo, destinationId, entry, indexEntry.getJobInfos());
            }
        }

        if (newEntry == null) {
            ArrayList jobs = new ArrayList<>();
            newEntry = new BackupFileEntry(folder, name, fileInfo, destinationId, entry, jobs);
        }

        newEntry.addJobInfo(this.jobName, entry.getType(), checksumCopy);
        if (folders == null) {
            HashMap newFolders = new HashMap<>();
            ArrayList entries = new ArrayList<>();
            newFolders.put(folder, entries);
            map.put(subPath, newFolders);
            entries.add(newEntry);
        } else {
            ArrayList entries = (ArrayList)folders.get(folder);
            if (entries != null) {
                boolean found = false;
                for (BackupFileEntry existing : (ArrayList<BackupFileEntry>) entries) {
                    if (!existing.getDestFile().getName().equals(fileInfo.getName())) {
                        continue;
                    }
                    existing.setDestinationId(destinationId);
                    existing.setDestFile(fileInfo);
                    entries.add(newEntry);
                    found = true;
                    break;
                }

                if (!found) {
                    entries.add(newEntry);
                }
                return;
            }

            ArrayList newEntries = new ArrayList<>();
            folders.put(folder, newEntries);
            newEntries.add(newEntry);
        }
    }

    @SneakyThrows
    protected void uploadMetadata(String targetPath, String subPath) {
        if (!this.isMultiHostIndex() && this.isSubIndex()) {
            return;
        }
        // Both flags are false, so the JSON name is used and the file is written uncompressed and
        // unencrypted.
        boolean compressed = false;
        boolean encrypted = false;
        String metadataFileName = "index.metadata.json";
        if (compressed && encrypted) {
            metadataFileName = "index.metadata.cgz";
        }

        HashMap folders = (HashMap)this.getUploadedMetadataMap().get(subPath);
        if (folders == null) {
            return;
        }

        IndexMetadata metadata = new IndexMetadata(folders);

        for(int i = 0; i < this.destinationList.size(); ++i) {
            CloudManager manager = this.destinationList.getManager(i);
            byte[] bytes = metadata.toJson().getBytes("UTF8");
            String path = manager.joinPath(targetPath, metadataFileName);
            this.logger.debug("Transfer index.metadata, file= '" + path + "'");
            RetryPolicy retry = new RetryPolicy(RetryPolicy.DEFAULT_MODE, 2, CloudManager.retryCount, CloudManager.upperSleepLimit * 60 * 1000);
            int attempt = 0;

            // retryCount + 1 attempts at most, with RetryPolicy controlling the delay between them.
            while(attempt <= CloudManager.retryCount) {
                try {
                    ByteArrayInputStream stream = new ByteArrayInputStream(bytes);
                    if (manager.exists(path)) {
                        manager.deletePath(false, path, FileSystemObjectType.FILE);
                    }

                    try {
                        manager.writeStream(manager, path, compressed, encrypted, manager.getConfig().getEncryptionKey(), stream, stream.available());
                    } finally {
                        stream.close();
                    }
                } catch (Throwable e) {
                    if (e instanceof NonRetryableTransferException) {
                        String message = Messages.INSTANCE.getMessage("MSG_WITH_REASON", Messages.INSTANCE.getMessage("REMOTEBDB_UPLOAD_CACHED_INDEX_FILE_FAILED", this.projectInfo.getLocale(), new Object[]{metadataFileName, targetPath, manager.toString()}), e.getMessage() + ", stack: " + StackTraces.getStackTrace(e, true));
                        this.logger.warn(message);
                    } else {
                        if (!retry.isExhausted() && !CloudManager.isFatal(e)) {
                            int retryCount = retry.getRetryCount();
                            long delay = retry.getSleepTime();
                            String retryMessage = MessageFormat.format("Failed to transfer file, faSrc={0}, sDestParent={1}, will retry after {2} seconds (# of retry: {3}/{4})", metadataFileName, targetPath, Long.valueOf(delay / 1000L), Integer.valueOf(retryCount + 1), Integer.valueOf(CloudManager.retryCount));
                            manager.getLogger().warn(retryMessage);

                            try {
                                retry.waitForRetry(this);
                            } catch (InterruptedException interrupted) {
                            }
                            ++attempt;
                            continue;
                        }

                        // remove the partly written metadata before giving up
                        try {
                            if (manager instanceof SessionCloudManager) {
                                ((SessionCloudManager)manager).resetSession();
                            }
                            manager.cleanUp(path);
                        } catch (Throwable cleanUpError) {
                            cleanUpError.printStackTrace();
                        }

                        String message = Messages.INSTANCE.getMessage("MSG_WITH_REASON", Messages.INSTANCE.getMessage("REMOTEBDB_UPLOAD_CACHED_INDEX_FILE_FAILED", this.projectInfo.getLocale(), new Object[]{metadataFileName, targetPath, manager.toString()}), e.getMessage() + ", stack: " + StackTraces.getStackTrace(e, true));
                        this.logger.warn(message);
                    }
                }
                // Leaves the retry loop after a successful write or a handled failure.
                break;
            }
        }
    }

    /** Closes the index with the default targets, saving and uploading it when upload is set (RestoreSet.close). */
    public UploadResult uploadIndexDefault(boolean upload) throws IOException {
        return this.close(upload, upload, true);
    }

    private String ownerName;

    /** The owner folder of the OneDrive the restore reads (RestoreSet.normalizeRestoreFile). */
    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    /** The index's id: its backup set's. */
    public String getId() {
        return this.backupSet.getID();
    }

    /** Records the status of the index's last check ("1000": its statistics were applied) in its settings. */
    public void setStatusCode(String code) {
        this.localIndex.setSetting("status.code", code);
    }

    /** The records of the index, for a multi-host set's commit to pick its index files from. */
    public FileEntryIterator listIndexFiles() throws com.ixdaria.backup.IndexReadException {
        try {
            return this.localIndex.iterateFiles();
        } catch (ChunkException e) {
            throw new com.ixdaria.backup.IndexReadException(e.getMessage());
        }
    }

    public boolean isRebuildPending() {
        return this.rebuildPending;
    }

    /**
     * Does nothing when the local index is missing or closed.
     */
    public void updateJobSequence(String jobId, int sequence) throws ChunkException {
        if (this.localIndex != null && this.localIndex.isOpen()) {
            this.localIndex.updateJobSequence(jobId, sequence);
        }
    }

    /**
     * Applies the connector's index settings only to an open local index.
     */
    public void updateSettings(CloudConnector projectInfo, boolean enabled) throws ChunkException {
        if (this.localIndex != null && this.localIndex.isOpen()) {
            this.localIndex.applySettings(projectInfo.getIndexSettings(), enabled);
        }
    }

    /**
     * Opens db/backupInfo.db inside the index folder once, creating the folder when missing;
     * nothing happens when backup info is disabled.
     */
    public void openBackupInfoDb() {
        if (this.backupInfoEnabled && this.backupInfoDb == null) {
            this.backupInfoDir = new File(this.indexDir, "db");
            File dbFile = new File(this.backupInfoDir, "backupInfo.db");
            if (!this.backupInfoDir.exists()) {
                this.backupInfoDir.mkdirs();
            }

            this.backupInfoDb = BackupInfoDB.getInstance(dbFile.getAbsolutePath());
        }
    }

    /**
     * An index not closed since opening only has its upload flags reset so it can upload again; a
     * closed one is opened again with forceNew true, and any failure is ignored.
     */
    public void reopen(boolean readOnly, boolean rebuild) {
        if (!this.indexDirty) {
            this.dbUploaded = false;
            this.indexUploaded = false;
            return;
        }
        try {
            this.open(readOnly, rebuild, true);
        } catch (Throwable e) {
        }
    }

    protected boolean isRunOnServer() {
        return this.backupSet.isRunOnServer();
    }

    /**
     * Without a job map, lists the sub-index folders of the last job on the manager with
     * destination id 0. With a map, each non-deleted name gives blocks/<job>/subindex/<path> under
     * its own job; paths are joined with "/".
     */
    public ArrayList listSubIndexFolders() {
        ArrayList folders = new ArrayList<>();
        CloudManager manager = this.destinationList.getManagerById(0L);
        String blocksPath = this.getBlocksPath(manager);
        if (this.jobIdMap == null) {
            String jobPath = blocksPath + "/" + this.lastBackupJobId;
            String subIndexRoot = jobPath + "/" + "subindex";
            TableIterator iterator = manager.listDir(subIndexRoot);
            if (iterator != null) {
                try {
                    while(iterator.hasNext()) {
                        FileEntry2 info = (FileEntry2)iterator.next();
                        if (info.getType() != FileSystemObjectType.DIRECTORY) {
                            continue;
                        }
                        String name = info.getName();
                        if (!folders.contains(name)) {
                            folders.add(subIndexRoot + "/" + name);
                        }
                    }
                } finally {
                    iterator.close();
                }
            }
        } else {
            for (String name : (ConcurrentHashMap.KeySetView<String, ?>) this.jobIdMap.entries.keySet()) {
                String jobId = this.jobIdMap.getJob(name);
                if (jobId != null && !UploadedJobIndex.isDeleted(jobId)) {
                    String jobPath = blocksPath + "/" + jobId;
                    String subIndexRoot = jobPath + "/" + "subindex";
                    String path = FileIndex.toSubIndexPath(name, true);
                    folders.add(subIndexRoot + "/" + path);
                }
            }
        }

        return folders;
    }

    /**
     * Example: job J for a sub-index with path P gives blocks/J/subindex/P; the main index with no
     * job gives blocks.
     */
    protected String getIndexPath(CloudManager manager, String jobId) {
        String path = this.getBlocksPath(manager);
        if (jobId != null && !"".equals(jobId)) {
            path = path + manager.getPathSeparator() + jobId;
        }

        if (this.parentIndex != null) {
            path = path + manager.getPathSeparator() + "subindex";
        }

        if (this.subIndexPath != null) {
            path = path + manager.getPathSeparator() + this.subIndexPath;
        }

        return path;
    }

    public void clearLocalIndexCache() {
        this.localIndex.clearCache();
    }

    /**
     * Zips index.db into an archive folder beside the index folder, rotating existing zips up to
     * RemoteBDB.archiveVersions first; errors are only logged. Example: F/index/index.db goes to
     * F/archive/index.db.zip, and F/index/subindex/P/index.db to
     * F/archive/subindex/P/index.db.zip.
     */
    public void archiveIndexFile() {
        if (this.isDatabaseIndex() && this.localIndex != null) {
            try {
                String indexPath = this.indexFile.getAbsolutePath();
                File sourceIdxFile = new File(indexPath);
                String indexDirPath = FileUtil.getParent(indexPath);
                String indexName = FileUtil.getFileName(indexPath);
                String archiveRoot = FileUtil.getParent(indexDirPath);
                String archiveSubPath = "";
                if (this.subIndexPath != null && !"".equals(this.subIndexPath)) {
                    archiveRoot = FileUtil.getParent(FileUtil.getParent(archiveRoot));
                    archiveSubPath = "subindex/" + this.subIndexPath;
                }

                File archiveDir = new File(archiveRoot, "archive");
                File destDir = new File(archiveDir, archiveSubPath);
                File destIdxFile = new File(destDir, indexName);
                File destZip = new File(destDir, indexName + ".zip");
                boolean exists = FileUtil.exists(destZip);
                this.logger.debug("Archive " + indexPath + " to " + destIdxFile.getAbsolutePath());
                FileUtil.checkDirectory(destDir);
                if (exists) {
                    FileUtil.rotateBackups(destZip, RemoteBDB.archiveVersions);
                }

                ZipUtil.zip(sourceIdxFile, destZip, indexName);
            } catch (Throwable e) {
                this.logger.debug("Fail to archive index file. Error=" + StackTraces.getStackTrace(e, true));
            }
            return;
        }
        this.logger.debug("Skip archive index file because it is either not in database format or not yet opened");
    }

    /**
     * Static forwarder through which other code in the package adds a job's numbers to the running
     * totals of the private addStatistics.
     */
    static void access$000(CloudIndex index, String jobId, long newFileCount, long newFileSize, long updatedFileCount, long updatedFileSize, long deletedFileCount, long deletedFileSize, long indexSize) {
        index.addStatistics(jobId, newFileCount, newFileSize, updatedFileCount, updatedFileSize, deletedFileCount, deletedFileSize, indexSize);
    }
}

/*
 * Carries the settings and shared state of one restore run and reports its progress. The
 * constructor requires a server context, progress info, location and event; it builds the thread
 * pool, registers the memory and registry listeners and sets the total bytes. As the periodic
 * updater, given 500L, it runs updateProgress, which reads the progress counter, fires events and,
 * when tracking is on, sends a copy of progressInfo to the server at most once per
 * progressIntervalMs; finish pushes final values. Overwrite prompts go through resolveOverwrite,
 * which remembers "to all" answers per folder. After construction, this class changes progressInfo
 * only while holding its monitor.
 */
package com.ixdaria.restore;

import com.ixdaria.afc.io.SizeInfo;
import com.ixdaria.backup.SystemInfo;
import com.ixdaria.afc.util.PeriodicUpdater;
import com.ixdaria.afc.util.ResourceListener;
import com.ixdaria.afc.util.ResourceMonitor;
import com.ixdaria.afc.util.ThreadPool;
import com.ixdaria.obx.core.backup.file.RestoreSettings;
import com.ixdaria.obx.cxp.cloud.BackupSet;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class RestoreOption extends PeriodicUpdater implements RestoreListener {
    /**
     * A quarter of the processor count, clamped to 2..9: 16 processors give 4, 4 give 1 and so 2,
     * and 64 give 16 and so 9.
     */
    private static final int maxThreads = Math.min(9, Math.max((SystemInfo.getProcessorCount() / 4), 2));

    /**
     * Starts at 10 000 ms; after each report that does not throw, it becomes the server's
     * interval.
     */
    private int progressIntervalMs = 10 * 1000;

    /**
     * Set when the object is built; updateProgress measures elapsed time from it, and finish uses
     * it for the total restored size.
     */
    public long startTime = System.currentTimeMillis();

    public final ThreadPool threadPool;

    public final EncryptKeyController encryptKeyController;

    public final PromptController promptController;

    public final RestoreEventListener restoreListener;

    public final String fileSetName;

    public final ServerContext restoreSet;

    /**
     * Each access goes through the entries object's own monitor, separate from this object's
     * monitor.
     */
    private final EntryCollection entries = new EntryCollection();

    public final Lock lock = new ReentrantLock();

    public boolean dryRun;

    public final BackupSetOptions backupSetInfo;

    public boolean cancelled = false;

    protected RestoreStatus filter;

    protected BackupCmdFactory progressFactory;

    protected ProgressInfo progressInfo;

    public boolean forceRestore;

    public boolean overwriteExisting;

    public boolean skipExisting;

    private RestoreMode location;

    public FileSystemInfo fileSystem;

    public String statusText = "";

    public final RestoreEvent restoreEvent;

    public final ResourceMonitor resourceMonitor = new ResourceMonitor();

    public final Statistics statistics = new Statistics();

    /**
     * Last answer from the encryption-key dialog; CANCEL or SKIP_ALL stops promptEncryptKey from
     * showing it again.
     */
    private DialogResult restoreStatus = DialogResult.UNKNOWN;

    /**
     * Maps a folder to its remembered "to all" answer; resolveOverwrite reads it before prompting.
     */
    private HashMap userChoices = new HashMap();

    public boolean showAll = false;

    public boolean skipUnchanged;

    public boolean skipOnError;

    /** The set's data is stored compressed (read through the decoder). */
    public boolean compressed;

    /** The restore's totals were counted beforehand, so files are not counted again as they start. */
    public boolean skipStatistics;


    public RestoreJobList encryptKey = null;

    private ListenerRegistry listenerRegistry;

    public StatusListener statusListener = new StatusListenerImpl(this);

    public ResourceListener memoryListener = new MemoryAdapter(this);

    private String taskName;

    private String progressKey;

    public final ProgressCounter progressCounter;

    public final boolean blockRestore;

    /**
     * Volatile so that the unlocked first check in releaseBlock sees a value set by another
     * thread.
     */
    private volatile boolean destroyed = false;

    public RestoreOption(ServerContext restoreSet, String key, RestoreMode location, boolean dryRun,
            EncryptKeyController encryptController, PromptController prompter, RestoreEventListener listener,
            RestoreEvent event, RestoreStatus status, boolean showAll, String name, String progressKey,
            ProgressCounter counter, boolean blockRestore) {
        super(500L);
        // Checked before anything else, because the progress setup below reads from restoreSet.
        if (restoreSet == null) throw new RuntimeException("[RestoreOption.<init>] Restore Set cannot be null.");
        this.restoreSet = restoreSet;

        // Setup ProgressInfo
        backupSetInfo = restoreSet.getBackupSetOptions();
        progressFactory = restoreSet.getCmdFactory();
        // The id arguments come from the set's options and destination; a factory that returns
        // null aborts construction.
        progressInfo = progressFactory.createProgressInfo(null, backupSetInfo
                .getBackupSetId(), restoreSet.getDestinationId(), key, "restore");
        if (progressInfo == null) {
            throw new RuntimeException("[RestoreOption.<init>] Progress Info cannot be null.");
        }
        progressInfo.setName(key);

        // Setup restore location
        if (location == null)
            throw new RuntimeException("[RestoreOption.<init>] Restore Location cannot be null.");
        this.location = location;
        this.dryRun = dryRun;

        // Setup file set name
        fileSetName = key;

        // Setup resource monitor
        int maxThreadCount = maxThreads;
        // A null or non-numeric RESTORE_THREAD_COUNT makes parseInt throw NumberFormatException,
        // which keeps the processor-based default.
        try {
            maxThreadCount = Integer.parseInt(RestoreSettings.RESTORE_THREAD_COUNT);
        }
        catch (NumberFormatException e) {
        }
        threadPool = new ThreadPool(maxThreadCount);
        // finalize removes this listener again.
        resourceMonitor.addListener(memoryListener);

        // Setup prompt controllers
        encryptKeyController = encryptController;
        promptController = prompter;

        // Setup restore listener
        restoreListener = listener;

        // Setup restore event
        if (event == null)
            throw new RuntimeException("[RestoreOption.<init>] RestoreEvent cannot be null.");
        restoreEvent = event;

        // Setup restore status filter
        filter = status;

        // Setup show all
        this.showAll = showAll;

        // Setup restore information
        SizeInfo sizeInfo = restoreSet.getSizeInfo();
        // Totals are seeded only when the set has size info; otherwise the total bytes are not set
        // here.
        if (sizeInfo != null) setTotalBytes(sizeInfo.getTotalSize());

        // Setup listener registry
        listenerRegistry = restoreSet.getListenerRegistry();
        // Registers a listener object wrapping this option with the set's registry.
        listenerRegistry.addListener(new ListenerImpl(this));

        taskName = name;

        // Setup ProgressKey
        this.progressKey = progressKey;

        // Setup Progress Counter
        progressCounter = counter != null ? counter : new ProgressCounter();

        // When no counter is passed in, a new ProgressCounter is used.
        this.blockRestore = blockRestore;
    }

    protected boolean isRestoreEnabled() {
        return true;
    }

    public List listEntries(String prefix) {
        synchronized (entries) {
            // An empty prefix lists with a null file set; any other prefix passes the restore
            // set's file set.
            return entries.list(prefix, "".equals(prefix) ? null : restoreSet.getFileSet());
        }
    }

    public EncryptionKey resolveEntry(EncryptionKey wanted, EncryptionKey current) {
        synchronized (entries) {
            return entries.resolve(wanted, current);
        }
    }

    public void addEntries(List nodeList) {
        synchronized (entries) {
            for (EncryptionKey node : (List<EncryptionKey>) nodeList) {
                entries.add(node);
            }
        }
    }

    /**
     * Ends the option's periodic progress updates once the job is over.
     */
    public void cleanup() {
        stop();
    }

    public BackupCmdFactory getProgressFactory() {
        return progressFactory;
    }

    public RestoreMode getLocation() {
        return location;
    }

    public boolean isSkipped() {
        // When this returns true, resolveOverwrite answers NO without prompting.
        return BaseRestoreCmd.isActive(filter);
    }

    @Override
    protected synchronized void updateProgress() {
        progressCounter.reset();
        int progress = progressCounter.getFileCount();
        long bytesCompleted = progressCounter.getByteCount();
        long bytesRestored = progressCounter.getBlockCount();
        long elapsedTime = progressCounter.getBytesSince(startTime);
        long downloadRate = progressCounter.getBlocks();

        ElapsedInfo stats = new ElapsedInfo();
        stats.elapsedTime = elapsedTime;
        stats.completedBytes = bytesCompleted;

        RateInfo rate = new RateInfo();
        rate.currentRate = progressCounter.getRate();
        rate.downloadRate = downloadRate;

        if (progressCounter.isFlushed())
            restoreEvent.fireProgress(new Integer(progressCounter.getFileCount()));
        restoreEvent.fireTime(stats);
        restoreEvent.fireRestoredSize(new Long(bytesRestored));
        restoreEvent.fireRate(rate);

        // The copy is taken under the monitor and sent outside it, so a slow report does not block
        // the setters.
        if (progressFactory.isTrackingEnabled()) {
            setProgress(progress, elapsedTime, bytesCompleted, downloadRate, bytesRestored);
            ProgressInfo snapshot;
            synchronized (progressInfo) {
                snapshot = progressInfo.copy();
            }
            // With the default 10 000 ms interval, a snapshot last sent 9 s ago is skipped.
            // lastSentTime is stamped even when the report failed, because sendProgress catches
            // every error.
            if (System.currentTimeMillis() - snapshot.getLastSentTime() >= progressIntervalMs) {
                // Report progress on regular interval
                sendProgress(snapshot);
                synchronized (progressInfo) {
                    // Remember time sent
                    progressInfo.setLastSentTime(System.currentTimeMillis());
                }
            }
        }
    }

    public void flushProgress() {
        synchronized (progressInfo) {
            // Sends at once, ignoring the interval, and holds the monitor for the whole report.
            sendProgress(progressInfo);
            progressInfo.setLastSentTime(System.currentTimeMillis());
        }
    }

    private void sendProgress(ProgressInfo currentItem) {
        // In openDirect mode nothing is sent and the interval stays as it was.
        if ("openDirect".equals(currentItem.getMode())) return;
        final String source = "[RestoreOption.internalUpdateProgress]";
        try {
            int trackInterval = progressFactory.getProgressReporter().report(currentItem);
            // The server answers in seconds: 30 becomes 30 000 ms, and 0 or a negative value goes
            // back to 10 000.
            progressIntervalMs = (trackInterval > 0) ? trackInterval * 1000 : 10 * 1000;
        }
        catch (Throwable t) {
            // A failure is logged with the server address and is not rethrown, so progress updates
            // go on.
            String msg =
                    MessageBundle.messages.getMessage("FAILED_TO_UPDATE_PROGRESS_TO_SERVER",
                            progressFactory.getServerAddress())
                            + " " + t.getMessage();
            progressFactory.getLogger().log(source, taskName, msg);
        }
    }

    public void setProgress(int percentageCompleted, long elapsedTime, long bytesCompleted,
            long downloadRate, long bytesRestored) {
        synchronized (progressInfo) {
            progressInfo.setProgressKey(progressKey);
            // Clamps the values: 120 percent is stored as 100, and an elapsed time of -5 is stored
            // as 0.
            progressInfo.setPercentage(Math.min(percentageCompleted, 100));
            progressInfo.setElapsedTime(Math.max(elapsedTime, 0L));
            progressInfo.setCompletedBytes(Math.max(bytesCompleted, 0L));
            progressInfo.setDownloadRate(downloadRate);

            progressInfo.setSpeed(progressCounter.getRate());
            progressInfo.setRestoredBytes(bytesRestored);
            progressInfo.setTotalRestored(progressCounter.getTotalRestored());
            progressInfo.setBlockCount(progressCounter.getBlocks());
            progressInfo.setTransferRate(progressCounter.getRate());
        }
    }

    public void setCurrentItem(String path, String stage) {
        synchronized (progressInfo) {
            progressInfo.setCurrentPath(path);
            progressInfo.setStage(stage);
        }
    }

    public void completeProgress() {
        synchronized (progressInfo) {
            progressInfo.setProgressKey(progressKey);
        }
        // The key is stored first, so the forced send below carries it.
        flushProgress();
    }

    public void setItemResult(String historyId, int result) {
        synchronized (progressInfo) {
            progressInfo.setHistoryId(historyId);
            progressInfo.setResult(result);
        }
    }

    public void setTotalBytes(long totalBytes) {
        synchronized (progressInfo) {
            progressInfo.setTotalBytes(totalBytes);
        }
    }

    public BackupSet getBackupSet() {
        return restoreSet.getBackupSet();
    }

    public synchronized DialogResult getRestoreStatus() {
        return restoreStatus;
    }

    public synchronized ResolveResult askUser(int requestMode, String... params) {
        // Without a controller the answer is UNKNOWN and nothing is shown.
        if (promptController == null)
            return ResolveResult.UNKNOWN;
        promptController.prompt(requestMode, params);
        return promptController.getResult();
    }

    private synchronized ResolveResult askUserWithDefault(boolean useRenameAsDefault,
            int requestMode, String... params) {
        if (promptController == null)
            return ResolveResult.UNKNOWN;
        promptController.prompt(useRenameAsDefault, requestMode, params);
        return promptController.getResult();
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // Removes the memory listener that the constructor added to the resource monitor.
        resourceMonitor.removeListener(memoryListener);
    }

    public synchronized boolean isShowAll() {
        boolean enabled = showAll;
        // The property can only turn the option on: showAll false with " true " gives true, and
        // showAll true with "false" still gives true.
        if (RestoreListener.SHOW_ALL_ENABLED) {
            String value = System.getProperty("RESTORE_SHOWALL");
            String optionEnabled;
            if (value != null && !"".equals(optionEnabled = value.trim())) {
                enabled |= optionEnabled.equals("true");
            }
        }
        return enabled;
    }

    @Override
    protected void finish() {
        // Fires zeroed time values and 100 percent, then, when tracking is on, sends the final
        // values at once through flushProgress, without waiting for the interval.
        ElapsedInfo elapsedInfo = new ElapsedInfo();
        elapsedInfo.elapsedTime = 0L;
        elapsedInfo.completedBytes = 0L;
        restoreEvent.fireTime(elapsedInfo);

        int progress = 100;
        restoreEvent.fireProgress(progress);

        long totalRestoredSize = progressCounter.getTotalRestoredSize(startTime);
        restoreEvent.fireRestoredSize(totalRestoredSize);

        if (progressFactory.isTrackingEnabled()) {
            long totalRestored = progressCounter.getTotalRestored();
            setProgress(progress, elapsedInfo.elapsedTime, elapsedInfo.completedBytes, totalRestored, totalRestoredSize);
            flushProgress();
        }
    }

    public synchronized void promptEncryptKey(String node, String encryptKey) {
        // Skip showing dialog after cancel or Skip All is done
        if (DialogResult.CANCEL == restoreStatus
                || DialogResult.SKIP_ALL == restoreStatus) return;

        // The missing-controller error is raised only when a dialog would actually be shown.
        if (encryptKeyController == null) {
            throw new RuntimeException("[RestoreOption.showInputEncryptKeyDialog]"
                    + " EncryptingKeyRequestController ENCRYPT_DIALOG cannot be null.");
        }

        encryptKeyController.showDialog(node, encryptKey);
        restoreStatus = encryptKeyController.getResult();
    }

    public boolean isRawRestore() {
        BackupSet bsMo = getBackupSet();
        String type = bsMo.getType();

        // For Exchange Online, the restore is raw only if the location is raw or its destination
        // mode is a RawDestination of type RAW; a null location gives false. Any other type is raw
        // unless it is Cloud File or MAPI in EWS mode, and those are raw only when the location's
        // destination type is RAW.
        if ("Office 365 Exchange Online".equals(type)) {
            RestoreMode o = getLocation();
            DestinationMode dsmo = o != null ? o.getDestinationMode() : null;
            return (o != null && (o.isRaw() || (o.hasDestinationMode() && dsmo instanceof RawDestination && ((RawDestination) dsmo).getDestinationType() == RestoreDestinationType.RAW)));
        } else return !"Cloud File".equals(type)
                && !"Office 365 Exchange Online".equals(type)
                && (!"Microsoft Exchange Mail (MAPI)".equals(type)
                        || !"EWS".equals(bsMo.getExchangeServerMailMode()))
                || getLocation().getDestinationType() == RestoreDestinationType.RAW;
    }

    public void recordChoice(String folder, ResolveResult option) {
        userChoices.put(folder, option);
    }

    /**
     * Returns <code>true</code> if the user's choice resolves to "YES".
     */
    public synchronized boolean isUserConfirmed(String folder, int requestMode, String... params) {
        // Rename is not offered as the default, and any answer other than YES, including RENAME,
        // counts as not confirmed.
        ResolveResult option = resolveOverwrite(folder, false, requestMode, params);
        return ResolveResult.YES == option;
    }

    public synchronized ResolveResult askOverwrite(String folder, int requestMode, String... params) {
        // Rename is the default only when the restore type is "FILE".
        return resolveOverwrite(folder, "FILE".equals(restoreSet.getRestoreType()), requestMode, params);
    }

    private synchronized ResolveResult resolveOverwrite(String folder, boolean useRenameAsDefault, int requestMode, String... params) {
        if (isSkipped()) {
            return ResolveResult.NO;
        }
        // A folder with no remembered choice falls back to DEFAULT_OPTION.
        ResolveResult existing = (ResolveResult) userChoices.get(folder);
        if (existing == null) {
            existing = DEFAULT_OPTION;
        }
        // A remembered "to all" answer returns at once, so the user is asked only once per folder.
        if (existing == OPTION_YES_TO_ALL) {
            return ResolveResult.YES;
        }

        if (existing == OPTION_NO_TO_ALL) {
            return ResolveResult.NO;
        }

        if (existing == ResolveResult.RENAME_ALL) {
            return ResolveResult.RENAME;
        }

        ResolveResult option =
                askUserWithDefault(useRenameAsDefault, requestMode, params);
        // Each "to all" answer is recorded for this folder. For example, NO_TO_ALL for "/docs"
        // makes later calls for "/docs" return NO, while other folders still prompt.
        switch (option) {
            case YES:
                return ResolveResult.YES;
            case YES_TO_ALL:
                recordChoice(folder, OPTION_YES_TO_ALL);
                return ResolveResult.YES;
            case NO:
                return ResolveResult.NO;
            case NO_TO_ALL:
                recordChoice(folder, OPTION_NO_TO_ALL);
                return ResolveResult.NO;
            case RENAME:
                return ResolveResult.RENAME;
            case RENAME_ALL:
                recordChoice(folder, ResolveResult.RENAME_ALL);
                return ResolveResult.RENAME;
            // With no prompt controller and no remembered choice, askUserWithDefault returns
            // UNKNOWN, so this throws.
            case UNKNOWN:
                throw new RuntimeException("[RestoreOption.isUserSelectedYesOption]"
                        + " User option cannot be unknown.");
        }
        // Any other answer is treated as YES.
        return ResolveResult.YES;
    }

    /**
     * Checks whether the file matches the backup file set.
     */
    public boolean matchesExisting(FileEntry destFile) {
        // Compares signatures using only the first included entry in the store's listing. No
        // included entry, or any error (which is fired as an error event), gives false, and the
        // iterator is disposed either way.
        BackupSetInfo store = restoreSet.getStore();
        try {
            BackupFileIterator iter = null;
            try {
                iter = store.listFiles(destFile);
                while (iter.hasNext()) {
                    FileEntry nextFile = new FileEntry(iter.nextFile());
                    if (restoreSet.isIncluded((BackupFile) nextFile)) {
                        return nextFile.getSignature().equals(destFile.getSignature());
                    }
                }
            }
            finally {
                if (iter != null) iter.dispose();
            }
        }
        catch (Throwable t) {
            restoreEvent.fireError(t.getMessage());
        }
        return false;
    }

    public void releaseBlock(ProgressMonitor block) {
        // Double-checked: only the first call releases its block, and every later call returns
        // without releasing the block it was given.
        if (destroyed)
            return;
        synchronized (this) {
            if (destroyed)
                return;
            block.release();
            destroyed = true;
        }
    }
}

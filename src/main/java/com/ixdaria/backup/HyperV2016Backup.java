/*
 * Runs a Hyper-V 2016 backup that adds disk change-tracking logs and VHD set handling to the
 * inherited 2012 R2 flow. In cluster mode, beforeBackup first saves running VMs that share a
 * selected VHD set. It then enables tracking on the selected virtual hard disks of VMs with
 * configuration version 8.0 or higher, and backs up the VMs. afterBackup starts a tracking log per
 * disk and then finishes it through collectCbtLogs, dropping every VM that has a failing disk.
 * retrieveSelectedVmFiles writes a lock file beside each VHD set so other backup sets skip it, and
 * afterRun resumes paused VMs and deletes those locks. isInProgress is fixed to false, so no
 * inherited in-progress branch runs.
 */
package com.ixdaria.backup;

import com.ixdaria.afc.microsoft.CbtDisk;
import com.ixdaria.afc.microsoft.ChangeTrackingBase;
import com.ixdaria.afc.microsoft.HyperV2016Manager;
import com.ixdaria.afc.microsoft.LogChainException;
import com.ixdaria.afc.microsoft.MSVMManager;
import com.ixdaria.afc.microsoft.RandomAccessDiskFile;
import com.ixdaria.afc.microsoft.VhdSetComponent;
import com.ixdaria.afc.microsoft.VhdSetInfo;
import com.ixdaria.exchange.VhdxImage;
import com.ixdaria.afc.microsoft.VirtualDiskImage;
import com.ixdaria.afc.microsoft.VmComponent;
import com.ixdaria.afc.microsoft.VmDisk;
import com.ixdaria.afc.microsoft.VmSnapshot;
import com.ixdaria.afc.util.PathUtil;
import com.ixdaria.afc.util.StringUtil;
import com.ixdaria.afc.vssdatabase.VssDatabaseException;
import com.ixdaria.ani.util.NativeFileInfo;
import com.ixdaria.cloudbacko.core.profile.BackupSet;
import com.ixdaria.obx.cxp.cloud.SelectedSource;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class HyperV2016Backup extends HyperV2012R2Backup {
    /**
     * Looked up with upper-cased VHD set paths by retrieveSelectedVmFiles and scanned by
     * isExcluded, so outside cluster mode isExcluded always returns false.
     */
    private HashMap replicaSets = new HashMap();
    /**
     * DiskEntry items for VMs that saveRunningVms passed to addDisk; afterRun resumes each one and
     * then clears the list.
     */
    private ArrayList pausedVms = new ArrayList();
    /**
     * Lock files written by retrieveSelectedVmFiles, deleted by checkCbtFilter.
     */
    private ArrayList tempFiles = new ArrayList();
    /**
     * The first answer given in saveRunningVms is kept for later calls; NO or NO_TO_ALL makes
     * every later call return false at once.
     */
    private PromptChoice promptAnswer = PromptChoice.UNKNOWN;
    /**
     * Copy of getSelectedDisks taken in beforeBackup, walked by startCbtDetector.
     */
    protected ArrayList vmList = new ArrayList();
    /**
     * Upper-cased names of VMs found in a VHD set in cluster mode; they get no change tracking,
     * and isVmFailed reports them as failed.
     */
    protected ArrayList processedNames = new ArrayList();
    /**
     * Upper-cased names of VMs whose configuration version is below 8.0 or unreadable; they get no
     * tracking, and releaseVmSnapshots uses the plain release for them.
     */
    protected ArrayList skippedNames = new ArrayList();

    public HyperV2016Backup(BackupSet set) throws VssDatabaseException {
        super(set);
        remoteManager = new HyperV2016Manager();
        // VHD sets are only loaded in cluster mode; otherwise replicaSets stays empty and
        // retrieveSelectedVmFiles adds nothing.
        if (clusterMode) {
            replicaSets.putAll(vmManager.getVhdSets());
        }
    }

    @Override
    protected boolean isSupportedVersion(String osCaption) {
        return "Microsoft Hyper-V Server 2016".equals(osCaption) ||
            "Microsoft Hyper-V Server 2016 (Failover Cluster)".equals(osCaption);
    }

    /**
     * Diagnostics only: opens each pending disk image to log its BAT entry count when it is VHDX,
     * stores nothing, and lets an IOException from any disk end the loop.
     */
    @Override
    public void prepare() throws IOException {
        for (String diskPath : (ArrayList<String>) pendingBackups) {
            NativeFileInfo br = PathUtil.getFileInfo(diskPath, true);
            RandomAccessDiskFile rafi = new RandomAccessDiskFile(br.getPath());
            try {
                VirtualDiskImage vhd = VirtualDiskImage.open(diskPath, br.getSize(), rafi, rafi);
                if (vhd instanceof VhdxImage) {
                    eventNotifier.debug("Disk = \"" + diskPath + "\", number of BAT entries = " + ((VhdxImage) vhd).getBatEntryCount());
                } else {
                    eventNotifier.debug("Disk \"" + diskPath + "\" is not a vhdx file, no BAT entries are logged.");
                }
            } finally {
                // Closing in finally frees the handle even when opening or logging fails.
                rafi.close();
            }
        }
    }

    @Override
    public void beforeBackup(String sourcePath, String compareSource) throws IOException, InterruptedException {
        // Cluster mode only: every VHD set that lists a selected VM is passed to saveRunningVms,
        // and the VM name is added once to processedNames, which later keeps it out of tracking.
        if (isClusterMode()) {
            for (SelectedSource ss : (ArrayList<SelectedSource>) selectedSources) {
                String path = getVmHostPath(ss.getPath());
                if (path == null) {
                    continue;
                }
                // Read from vmManager for each source instead of from the replicaSets cache.
                Collection vmLists = vmManager.getVhdSets().values();
                for (VhdSetInfo replicaSet : (Collection<VhdSetInfo>) vmLists) {
                    ArrayList disks = replicaSet.getVmEntries();
                    for (DiskEntry entry : (ArrayList<DiskEntry>) disks) {
                        String diskPath = entry.getVmName();
                        if (path.equalsIgnoreCase(diskPath)) {
                            saveRunningVms(replicaSet);
                            if (!processedNames.contains(diskPath.toUpperCase())) {
                                processedNames.add(diskPath.toUpperCase());
                            }
                            // Stops at the first matching entry in this set; the other sets are
                            // still checked.
                            break;
                        }
                    }
                }
            }
        }

        // This copy is the list that startCbtDetector walks after the backup.
        vmList = new ArrayList(getSelectedDisks());

        // Tracking runs only when in-file delta is enabled; the manager is created once and kept
        // until finishBackup closes it.
        if (checkCbtCluster()) {
            if (cbtLogManager == null) {
                cbtLogManager = ChangeTrackingBase.create(new VmDiskRule());
            }

            for (VmDisk vm : (ArrayList<VmDisk>) vmList) {
                if (backupSet.isSelected(vm.getSourcePath())) {
                    if (MSVMManager.isVirtualHardDisk(vm.getFilePath())) {
                        // The name of the source path's parent serves as the VM name for the
                        // processed and skipped lists.
                        String diskPath = PathUtil.getName(PathUtil.getParent(vm.getSourcePath()));
                        if (processedNames.contains(diskPath.toUpperCase())) {
                            continue;
                        }
                        if (skippedNames.contains(diskPath.toUpperCase())) {
                            continue;
                        }

                        // An unsupported VM is warned about once and remembered in skippedNames,
                        // so its other disks are skipped silently.
                        if (getVmNameFromPath(diskPath) == false) {
                            eventNotifier.warn(MessageBundle.bundle.getMessage("VM_VERSION_NOT_SUPPORT_RCT"));
                            skippedNames.add(diskPath.toUpperCase());
                            continue;
                        }

                        // Tracking is enabled only when no ".rct" file sits beside the disk.
                        if (!HyperV2016Backup.isTransitionState(vm.getFilePath())) {
                            try {
                                cbtLogManager.enableTracking(vm.getFilePath());
                            } catch (Exception iox) {
                                // Only IOExceptions are reported here; anything else propagates.
                                if (!(iox instanceof IOException)) {
                                    throw iox;
                                }
                                eventNotifier.warn(MessageBundle.bundle.getMessage("MSG_WITH_REASON", MessageBundle.bundle.getMessage("FAILED_TO_ENABLE_RCT"), iox.getMessage()));
                            }
                        }
                    }
                }
            }
        }

        // The VMs are backed up whether or not tracking could be set up.
        backupVms("localhost");
    }

    /**
     * Returns true for configuration version 8.0 or higher: 7.5 gives false and 8.0 gives true.
     */
    private boolean getVmNameFromPath(String path) {
        try {
            float ver = HyperV2016Manager.getConfigVersion(path);
            if (ver >= 8.0f) {
                return true;
            }
        } catch (Exception ex) {
            // An unreadable version counts as unsupported.
        }

        return false;
    }

    /**
     * Tracking logs are started only after the backup and collected at once, so startCbtDetector
     * must fill cbtLogsByVm before collectCbtLogs reads it; any failure is logged as info and
     * never thrown.
     */
    @Override
    public void afterBackup(String sourcePath, String compareSource) {
        try {
            if (checkCbtCluster()) {
                startCbtDetector(sourcePath, compareSource);

                collectCbtLogs();
            }
        } catch (Exception exception) {
            eventNotifier.info(MessageBundle.bundle.getMessage("MSG_WITH_REASON", MessageBundle.bundle.getMessage("CBT_FAIL_TO_LOAD"), exception.getMessage()));
        }
    }

    @Override
    protected void startCbtDetector(String sourcePath, String compareSource) {
        // Without a tracking manager, which exists only when in-file delta was enabled in
        // beforeBackup, nothing is started.
        if (cbtLogManager == null) {
            return;
        }
        try {
            for (VmDisk vm : (ArrayList<VmDisk>) vmList) {
                String diskPath = PathUtil.getName(PathUtil.getParent(vm.getSourcePath()));
                // Skips the same processed and skipped VMs that beforeBackup left untracked.
                if (processedNames.contains(diskPath.toUpperCase())) {
                    continue;
                }
                if (skippedNames.contains(diskPath.toUpperCase())) {
                    continue;
                }

                ArrayList detecters = new ArrayList();

                boolean keepLogs = true;
                try {
                    // Uses the backup set's working directory when the manager reports no tracking
                    // directory.
                    String logDirectory = cbtLogManager.getTrackingDir();
                    if (logDirectory == null) {
                        logDirectory = backupSet.getWorkingDir();
                    }

                    File cbtLog = ChangeTrackingBase.getLogFile(backupSet.getID(), logDirectory, "", vm.getFilePath());

                    if (!cbtLog.getParentFile().exists()) {
                        PathUtil.mkdirs(cbtLog.getParentFile());
                    }

                    CbtDisk disk = cbtLogManager.startTracking(vm.getFilePath(),
                        cbtLog, sourcePath);
                    // A null result adds no detector, so the VM gets no kept logs, although the
                    // log path is still recorded below.
                    if (disk != null) {
                        // A disk counts as a detector only if its log file exists.
                        if (PathUtil.exists(new File(disk.getLogPath()))) {
                            detecters.add(disk);
                        }
                        // In cluster mode, tracking is also started on every other host in the
                        // list; this host is skipped by a case-insensitive name match.
                        if (isClusterMode()) {
                            ArrayList hostList = vmManager.getHostList();
                            if (!hostList.isEmpty()) {
                                for (Iterator it = hostList.iterator(); it.hasNext(); ) {
                                    String host = (String) it.next();
                                    if (host.equalsIgnoreCase(SystemInfo.getHostName())) {
                                        continue;
                                    }
                                    cbtLogManager.startRemoteTracking(host, vm.getFilePath(),
                                        cbtLog, sourcePath);
                                }
                            }
                        }
                    }
                    // Every log path is recorded, even for logs discarded below, so
                    // deleteStaleCbtFiles keeps these files.
                    cbtLogFiles.add(cbtLog);

                    // Logs are only kept when they are registered for an incremental backup.
                    if ((msvmCbtDisabled) || (!"I".equals(compareSource)) || (detecters.isEmpty())) {
                        // continue inside try still runs the finally, so for a compareSource such
                        // as "F" the detected logs are deleted.
                        keepLogs = false;
                        continue;
                    }
                    // Keyed by the upper-cased disk file path; the list holds at most one CbtDisk.
                    cbtLogsByVm.put(vm.getFilePath().toUpperCase(), detecters);
                } catch (IOException iox) {
                    keepLogs = false;
                    eventNotifier.warn(MessageBundle.bundle.getMessage("MSG_WITH_REASON", MessageBundle.bundle.getMessage("CBT_FAIL_TO_GENERATE"), iox.getMessage()));
                    // A broken log chain also sets cbtError; other IOExceptions only warn.
                    if ((iox instanceof LogChainException)) {
                        cbtError = true;
                    }
                } finally {
                    if (!keepLogs) {
                        for (CbtDisk disk : (ArrayList<CbtDisk>) detecters) {
                            deleteLogFile(new File(disk.getLogPath()));
                        }
                    }
                }
            }
        } catch (Exception exception) {
            // Any other exception ends the whole loop and is printed only in debug mode.
            if (MSVMManager.debug)
                exception.printStackTrace();
        }
    }

    @Override
    protected void collectCbtLogs() {
        if (cbtLogManager == null) {
            return;
        }
        ArrayList diskList = new ArrayList();
        ArrayList failedIds = new ArrayList();

        // driverListener stays registered only while logs are finished; finally unregisters it
        // even on a throw.
        eventRegistry.register(driverListener);
        try {
            for (Map.Entry entry : (Set<Map.Entry>) cbtLogsByVm.entrySet()) {
                String vmKey = (String) entry.getKey();
                ArrayList<CbtDisk> list = (ArrayList) entry.getValue();
                // Starts true and turns false at the first IOException, so later disks of the same
                // VM are finished with a failed status.
                boolean vmStatus = true;
                for (CbtDisk disk : list) {
                    if (MSVMManager.debug)
                        System.out.println("finish backup disk, " + disk.getLogPath());
                    try {
                        cbtLogManager.finishTracking(disk, vmStatus);
                    } catch (IndexOutOfBoundsException e) {
                        // Rethrown with the disk path added, which ends the whole collection.
                        throw new IndexOutOfBoundsException(e.getMessage() + ", Disk = " + disk.getDiskPath());
                    } catch (IOException iox) {
                        vmStatus = false;
                        eventNotifier.warn(MessageBundle.bundle.getMessage("MSG_WITH_REASON", MessageBundle.bundle.getMessage("CBT_FAIL_TO_GENERATE"), iox.getMessage()) + " (" + vmKey + ")");
                        if (MSVMManager.debug)
                            iox.printStackTrace();
                    }
                }

                // Every disk of a failed VM is invalidated, and the VM is removed after the loop,
                // because removing entries while iterating the entry set would throw
                // ConcurrentModificationException.
                if (!vmStatus) {
                    for (CbtDisk disk : list) {
                        disk.invalidate();
                    }

                    failedIds.add(vmKey);
                }
            }

            for (Iterator it = failedIds.iterator(); it.hasNext(); ) {
                String id = (String) it.next();
                cbtLogsByVm.remove(id);
            }
        } finally {
            eventRegistry.unregister(driverListener);
        }
    }

    @Override
    protected void flushPendingSnapshots() {
        for (Iterator it = selectedSources.iterator(); it.hasNext(); ) {
            String path = getVmHostPath(((SelectedSource) it.next()).getPath());
            // Null or empty host paths are skipped; a failure to stop one VM is reported, and the
            // loop goes on.
            if ((path == null) || ("".equals(path))) {
                continue;
            }
            if (isVmSelected(path)) {
                try {
                    stopVm(path);
                } catch (Throwable e) {
                    eventNotifier.error(e.getMessage());
                }
            }
        }
    }

    @Override
    protected void deleteLogFile(File file) {
        PathUtil.delete(file);
    }

    /**
     * Checks for a sibling file with ".rct" appended: "disk.vhdx" looks for "disk.vhdx.rct".
     */
    public static boolean isTransitionState(String file) {
        return PathUtil.exists(new File(file + ".rct"));
    }

    @Override
    protected void releasePendingSnapshots() {
        // Each VM is stopped on its own, and both lists are cleared even when some stops fail.
        for (VmSnapshot snapshot : (ArrayList<VmSnapshot>) pendingSnapshots) {
            try {
                stopVm(snapshot.getVmName());
            } catch (Throwable e) {
                eventNotifier.error(e.getMessage());
            }
        }
        pendingSnapshots.clear();
        failedVms.clear();
    }

    /**
     * For each related path that is a known VHD set, claims the set with a lock file and returns
     * one backup file per member disk plus one for the set file; relatedPaths is cleared at the
     * end, so each path is handled once.
     */
    @Override
    public synchronized Collection retrieveSelectedVmFiles(String vmKey, String sourceType) throws IOException, InterruptedException {
        ArrayList result = new ArrayList();
        for (String vhdsetFile : (ArrayList<String>) relatedPaths) {
            VhdSetInfo replicaSet = (VhdSetInfo) replicaSets.get(vhdsetFile.toUpperCase());
            if (replicaSet == null) {
                continue;
            }
            File lock = new File(replicaSet.getPath() + ".lck");
            // Only the first line of an existing lock is read: a different key skips this set with
            // a notice, and the same key lets this run claim it again.
            if (PathUtil.exists(lock)) {
                BufferedReader reader = new BufferedReader(new FileReader(lock));
                try {
                    String value = reader.readLine();
                    if (!value.equals(vmKey)) {
                        eventNotifier.info(MessageBundle.bundle.getMessage("VHDSET_FILE_IS_BEING_BACKED_UP_BY_OTHER_BACKUP_SET", replicaSet.getPath()));
                        continue;
                    }
                } finally {
                    reader.close();
                }
            }
            // The lock is rewritten with vmKey and added to tempFiles, so afterRun deletes it
            // through checkCbtFilter.
            BufferedWriter writer = new BufferedWriter(new FileWriter(lock));
            try {
                writer.write(vmKey);
            } finally {
                writer.close();
            }

            tempFiles.add(lock);

            ArrayList disks = vmManager.getVhdSetDisks(replicaSet.getPath());
            ArrayList files = new ArrayList();
            for (String diskPath : (ArrayList<String>) disks) {
                NativeFileInfo br = PathUtil.getFileInfo(diskPath, true);
                RandomAccessDiskFile rafi = new RandomAccessDiskFile(diskPath);
                try {
                    VirtualDiskImage vhd = VirtualDiskImage.open(diskPath, br.getSize(), rafi, rafi);
                    String imageFile = "";
                    // Parent image lookup tries the relative path against the disk's own directory
                    // first, canonicalized, and uses it only if the file exists.
                    String relativeParent = vhd.getRelativePath();
                    if ((relativeParent != null) && (!"".equals(relativeParent))) {
                        String parentDir = new File(diskPath).getParentFile().getAbsolutePath();
                        String file = new File(parentDir, relativeParent).getCanonicalPath();
                        if (new File(file).exists()) {
                            imageFile = file;
                        }
                    }
                    // Otherwise the absolute backing path is resolved through vmManager; if
                    // neither exists, imageFile stays empty.
                    if ("".equals(imageFile)) {
                        String backingPath = vhd.getAbsolutePath();
                        if ((backingPath != null) && (!"".equals(backingPath))) {
                            String file = vmManager.resolvePath(backingPath);
                            if (new File(file).exists()) {
                                imageFile = file;
                            }
                        }
                    }
                    // Each member disk is listed under the VHD set's parent directory with the
                    // disk's own file name.
                    result.add(toBackupFileFromFile(br, PathUtil.getParent(vhdsetFile) + File.separator + PathUtil.getName(diskPath), "", "VHDSET_FILE_TYPE", diskPath, "", imageFile));
                } finally {
                    rafi.close();
                }
            }
            // Member paths are joined with ";", so disks "a" and "b" give "a;b", and a set with no
            // disks gives "".
            String cachePath = disks.isEmpty() ? "" : StringUtil.join(disks.toArray(new String[disks.size()]), ";");

            NativeFileInfo br = PathUtil.getFileInfo(replicaSet.getPath(), true);
            result.add(toBackupFileFromFile(br, vhdsetFile, "", "VHDSET_FILE_TYPE", br.getPath(), "", cachePath));
        }
        relatedPaths.clear();
        return result;
    }

    /**
     * Resumes each paused VM on its recorded host, reporting failures per VM, then clears the list
     * and deletes the lock files.
     */
    @Override
    public void afterRun() throws IOException, InterruptedException {
        for (Iterator it = pausedVms.iterator(); it.hasNext(); ) {
            DiskEntry entry = (DiskEntry) it.next();

            String diskPath = entry.getVmName();
            String host = entry.getHost();
            eventNotifier.info(MessageBundle.bundle.getMessage("HYPERV_RESUME_VM", new Object[]{diskPath}));
            try {
                remoteManager.resumeVm(host, diskPath);
            } catch (Throwable e) {
                eventNotifier.error(e.getMessage());
            }
        }
        pausedVms.clear();
        checkCbtFilter();
    }

    public void checkCbtFilter() {
        // The result of delete is ignored, and the list is cleared either way.
        for (Iterator it = tempFiles.iterator(); it.hasNext(); ) {
            ((File) it.next()).delete();
        }
        tempFiles.clear();
    }

    private boolean saveRunningVms(VhdSetInfo replicaSet) throws IOException, InterruptedException {
        // Once the user has declined, returns false without touching any VM; a null set returns
        // true.
        if ((promptAnswer == PromptChoice.NO) || (promptAnswer == PromptChoice.NO_TO_ALL)) {
            return false;
        }
        ArrayList disks;
        if (null == replicaSet) {
            return true;
        }

        disks = replicaSet.getVmEntries();
        for (DiskEntry entry : (ArrayList<DiskEntry>) disks) {
            String diskPath = entry.getVmName();
            if (pausedVms.contains(diskPath)) {
                continue;
            }
            String host = entry.getHost();
            if (!remoteManager.vmExists(host, diskPath)) {
                continue;
            }
            // Waits for a stable state before testing for "Running".
            String state = waitForStableState(host, diskPath);
            // When a prompt is available, the user is asked once per object with the restore
            // wording, and declining returns false; otherwise the backup wording is logged without
            // asking.
            if (cachedSet != null) {
                if (promptAnswer == PromptChoice.UNKNOWN) {
                    promptAnswer = cachedSet.prompt(3, new String[]{
                        MessageBundle.bundle.getMessage("UI_PROMPT_RESTORE_VHDSET_FILE", replicaSet.getPath()),
                            MessageBundle.bundle.getMessage("UI_QUESTION_STOP_RELATED_VM")});
                    if ((promptAnswer == PromptChoice.NO) || (promptAnswer == PromptChoice.NO_TO_ALL)) {
                        return false;
                    }
                }

                if ("Running".equalsIgnoreCase(state)) {
                    eventNotifier.info(MessageBundle.bundle.getMessage("SAVE_VM_TO_RESTORE_VHDSET_FILE", new Object[]{
                        diskPath, replicaSet.getPath()}));

                    // A running VM goes through addDisk and is recorded, so afterRun can resume it
                    // on the same host.
                    addDisk(host, diskPath, false);
                    pausedVms.add(entry);
                }
                continue;
            }
            if ("Running".equalsIgnoreCase(state)) {
                eventNotifier.info(MessageBundle.bundle.getMessage("SAVE_VM_TO_BACKUP_VHDSET_FILE", new Object[]{
                    diskPath, replicaSet.getPath()}));

                addDisk(host, diskPath, false);
                pausedVms.add(entry);
            }
        }
        return true;
    }

    /**
     * True when diskPath equals, ignoring case, the VM name of any entry of any cached VHD set.
     */
    @Override
    public boolean isExcluded(String diskPath) {
        for (Iterator it = replicaSets.values().iterator(); it.hasNext(); ) {
            VhdSetInfo replicaSet = (VhdSetInfo) it.next();
            ArrayList disks = replicaSet.getVmEntries();
            for (Iterator it2 = disks.iterator(); it2.hasNext(); ) {
                DiskEntry disk = (DiskEntry) it2.next();
                if (diskPath.equalsIgnoreCase(disk.getVmName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * In-file delta settings alone decide whether change tracking is used.
     */
    private boolean checkCbtCluster() {
        return backupSet.getInFileDeltaSettings().isEnabled();
    }

    /**
     * Returns the superclass list unchanged and, for each VHD set naming the selected VM,
     * registers a VhdSetComponent through addVirtualDisk with the set's owner host.
     */
    @Override
    public ArrayList collectComponentFiles(VmComponent selectedDisk, String relatedPath) throws IOException {
        ArrayList selectedFiles = super.collectComponentFiles(selectedDisk, relatedPath);

        String diskPath = selectedDisk.getName();
        for (Iterator it = vmManager.getVhdSets().values().iterator(); it.hasNext(); ) {
            VhdSetInfo replicaSet = (VhdSetInfo) it.next();
            ArrayList disks = replicaSet.getVmEntries();
            for (Iterator it2 = disks.iterator(); it2.hasNext(); ) {
                DiskEntry disk = (DiskEntry) it2.next();
                // A whole-name match ignoring case, so a VM name contained in a longer name does
                // not match.
                if (!diskPath.equalsIgnoreCase(disk.getVmName())) {
                    continue;
                }
                VhdSetComponent extFile = new VhdSetComponent(diskPath, replicaSet.getOwnerHost());
                addVirtualDisk(extFile.getKey(), diskPath, replicaSet.getId(), extFile.getRelativePath(), replicaSet.getOwnerHost(), extFile.getDisplayName());
                break;
            }
        }
        return selectedFiles;
    }

    /**
     * Unlike the parent, there is no in-progress hand-over and no log release on remote hosts;
     * snapshots are released when tracking is on and flushed otherwise, and afterRun always runs
     * to resume VMs and delete locks.
     */
    @Override
    public synchronized void finishBackup(boolean cancelled) {
        try {
            if (cbtLogManager != null) {
                try {
                    cleanupCbtLogs();
                } finally {
                    cbtLogManager.close();
                    cbtLogManager = null;
                }
            }

            try {
                if (checkCbtCluster()) {
                    releaseVmSnapshots();
                } else {
                    flushPendingSnapshots();
                }
                afterRun();
            } catch (Exception exception) {
                if (MSVMManager.debug)
                    exception.printStackTrace();
            }
        } finally {
            // Runs even on failure, so the per-run lists start empty on the next run.
            cbtLogsByVm.clear();
            active = false;

            processedNames.clear();
            skippedNames.clear();
            vmDisksByName.clear();
            vmList.clear();
        }
    }

    /**
     * VMs in skippedNames get a plain snapshot release and all others a tracked release; errors
     * are reported per VM, and pendingSnapshots is left as is.
     */
    private void releaseVmSnapshots() {
        for (VmSnapshot snapshot : (ArrayList<VmSnapshot>) pendingSnapshots) {
            String vmKey = snapshot.getVmName();

            try {
                if (skippedNames.contains(vmKey.toUpperCase())) {
                    remoteManager.releaseSnapshot(vmKey);
                } else {
                    remoteManager.releaseTrackedSnapshot(vmKey);
                }
            } catch (Throwable e) {
                eventNotifier.error(e.getMessage());
            }
        }
    }

    @Override
    protected boolean isVmFailed(String path) {
        // VMs saved for a VHD set in beforeBackup also count as failed.
        return (super.isVmFailed(path)) || (processedNames.contains(path.toUpperCase()));
    }

    @Override
    public void deleteStaleCbtFiles() {
        // Purge the files that are no longer used.
        File[] traceFiles = ChangeTrackingBase.getLogDir(
            backupSet.getID(), backupSet.getWorkingDir(), "").listFiles();
        // A missing or unreadable log directory gives null, and nothing is deleted.
        if (traceFiles == null) {
            return;
        }
        for (File traceFile : traceFiles) {
            // Keeps only the log files recorded in cbtLogFiles during this object's runs.
            if (!cbtLogFiles.contains(traceFile))
                traceFile.delete();
        }
    }

    /**
     * Always false, so the in-progress branches inherited from the 2012 backup never run.
     */
    @Override
    public boolean isInProgress() {
        return false;
    }

}

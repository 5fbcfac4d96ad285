/*
 * Backs up Hyper-V virtual machines on a 2012 host by adding to the flow inherited from
 * HyperVBackupMgr. When isInProgress() is false, addBackupFile also records each file under the
 * upper-cased root name of its disk name. collectComponentFiles then serves the selected disk's
 * files from that map, dropping checkpoint disks that a pending snapshot of the same VM contains.
 * When isInProgress() is true, most overrides hand over to the superclass instead. onStart checks
 * the selected sources before the run, and finishBackup releases change-tracking state and
 * snapshots and then empties the map, so the map only lasts one run.
 */
package com.ixdaria.backup;

import com.ixdaria.afc.microsoft.HyperV2012Manager;
import com.ixdaria.afc.microsoft.MSVMManager;
import com.ixdaria.afc.microsoft.VmComponent;
import com.ixdaria.afc.microsoft.VmReplicaInfo;
import com.ixdaria.afc.microsoft.VmSnapshot;
import com.ixdaria.afc.util.PathUtil;
import com.ixdaria.afc.vssdatabase.VssDatabaseException;
import com.ixdaria.cloudbacko.core.profile.BackupSet;
import com.ixdaria.obx.cxp.cloud.SelectedSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class HyperV2012Backup extends HyperVBackupMgr {
    /**
     * Keys are upper-cased root names, so lookups ignore case; addBackupFile fills it,
     * collectComponentFiles reads it, and finishBackup clears it.
     */
    protected HashMap<String, ArrayList<VmBackupFile>> vmDisksByName;

    public HyperV2012Backup(BackupSet set) throws VssDatabaseException {
        super(set);
        vmDisksByName = new HashMap<>();
        // Set after super(set), so it replaces whatever the superclass assigned; each subclass
        // constructor overwrites it again with its own manager.
        remoteManager = new HyperV2012Manager();
    }

    @Override
    protected boolean isSupportedVersion(String osCaption) {
        // Exact, case-sensitive caption match; any other caption, including null, gives false.
        return "Microsoft Hyper-V Server 2012".equals(osCaption) ||
            "Microsoft Hyper-V Server 2012 (Failover Cluster)".equals(osCaption);
    }

    @Override
    public void beforeBackup(String sourcePath, String compareSource) throws IOException, InterruptedException {
        // The tracking detector is started before the branch, so it runs in both modes.
        startCbtDetector(sourcePath, compareSource);
        if (isInProgress()) {
            // In progress, only cluster mode does extra work here; otherwise the VMs on localhost
            // are backed up.
            if (isClusterMode()) {
                startVmsIfRunning("localhost");
            }
        } else {
            backupVms("localhost");
        }
    }

    @Override
    public void afterBackup(String sourcePath, String compareSource) throws IOException, InterruptedException {
        // Mirrors beforeBackup: disks are removed only in in-progress cluster mode, while logs are
        // always collected afterwards.
        if (isInProgress() && isClusterMode()) {
            removeDisks("localhost");
        }
        collectCbtLogs();
    }

    @Override
    public void backupDisk(long elapse) throws IOException {
        // elapse is a start time in milliseconds, and the limit is 3 hours (10,800,000 ms); for
        // example, elapse 0 with a current time of 10,800,001 throws, while any earlier call logs
        // a retry notice and waits one minute.
        if (System.currentTimeMillis() > elapse + 3 * 60 * 60 * 1000)
            throw new IOException("Time out!");

        eventNotifier.info(MessageBundle.bundle.getMessage("MSVM_RETRY"));
        sleeper.sleep(60 * 1000L);
    }

    @Override
    public ArrayList collectComponentFiles(VmComponent selectedDisk, String relatedPath) throws IOException {
        if (isInProgress()) {
            return super.collectComponentFiles(selectedDisk, relatedPath);
        }
        // Resets the cancel flag and the shared backupFiles list before this disk's list is built.
        cancelled = false;
        backupFiles.clear();

        String diskPath = selectedDisk.getName();
        ArrayList disks = new ArrayList();
        ArrayList<VmBackupFile> files =
            vmDisksByName.get(diskPath.toUpperCase());
        if (files == null) {
            // An unknown disk name gives an empty list, not null.
            return disks;
        }
        for (VmBackupFile file : files) {
            String and = file.getDiskPath();
            // Checkpoint disks held by a pending snapshot of this VM are left out of the result.
            if (isDiskExcluded(diskPath, and)) {
                continue;
            }
            // Disk info is looked up again for each kept file and set on the stored VmBackupFile
            // itself, so the map entry changes too.
            file.setDiskInfo(vmManager.getDiskInfo(and));
            disks.add(file);
        }
        return disks;
    }

    @Override
    protected void addBackupFile(String diskName, VmBackupFile file) {
        // The superclass always records the file; the name map below is only kept outside
        // in-progress mode.
        super.addBackupFile(diskName, file);

        if (isInProgress()) {
            return;
        }

        diskName = PathUtil.getRootName(diskName);
        ArrayList<VmBackupFile> list = vmDisksByName.get(diskName.toUpperCase());
        if (list == null) {
            list = new ArrayList();
        }
        list.add(file);

        // Putting the list back is harmless for an existing entry and stores a new list on first
        // use.
        vmDisksByName.put(diskName.toUpperCase(), list);
    }

    @Override
    public synchronized void finishBackup(boolean cancelled) {
        // In progress, all cleanup is left to the superclass.
        if (isInProgress()) {
            super.finishBackup(cancelled);
            return;
        }
        try {
            if (cbtLogManager != null) {
                try {
                    cleanupCbtLogs();
                    // Logs are released on every host in the manager's host list after local
                    // cleanup, and then the stop detector is released if one exists.
                    releaseCbtLogs(cbtLogManager, vmManager.getHostList());

                    if (stopDetector != null) {
                        stopDetector.release();
                    }
                } finally {
                    // Closing and nulling in finally means a failed cleanup still closes the
                    // manager, and a later call skips this block.
                    cbtLogManager.close();
                    cbtLogManager = null;
                }
            }

            try {
                // A failed snapshot flush is only printed in debug mode, so the outer finally
                // still resets the state.
                flushPendingSnapshots();
            } catch (Exception exception) {
                if (MSVMManager.debug)
                    exception.printStackTrace();
            }
        } finally {
            // Runs even when cleanup throws, so the next run starts with empty maps and active set
            // to false.
            cbtLogsByVm.clear();
            active = false;

            vmDisksByName.clear();
        }
    }

    @Override
    public void onStart() throws IOException, InterruptedException {
        // Iterates over a copy of the selected source keys.
        ArrayList keys = new ArrayList(backupSet.getSelectedSourceKeyList());
        for (Iterator it = keys.iterator(); it.hasNext(); ) {
            String path = getVmHostPath(((SelectedSource) it.next()).getPath());
            // Sources that do not map to a VM host path are ignored.
            if (path == null) {
                continue;
            }

            VmReplicaInfo replicaVm = new VmReplicaInfo(getVmStatus(path), getVmHeartbeat(path));

            // A replica that has not failed over is warned about and added, upper-cased, to
            // failedVms, and the running check is skipped for it.
            if ((replicaVm.isReplica()) && (!replicaVm.isFailedOver())) {
                eventNotifier.warn(MessageBundle.bundle.getMessage("MS_MSVM_SKIP_BACKUP_REPLICA_VM", new Object[]{
                    path, replicaVm.getReplicationState()}));

                failedVms.add(path.toUpperCase());
                continue;
            }
            // One running VM is enough to set in-progress for the whole set; nothing here sets it
            // back.
            if (isVmRunning(path)) {
                eventNotifier.warn(MessageBundle.bundle.getMessage("MSVM_BACKUP_VM_SKIP_PASS_THROUGH_DISK_ATTACHED", new Object[]{path}));
                setInProgress(true);
            }
        }
    }

    /**
     * Only a checkpoint disk can be excluded, and only when the first pending snapshot whose VM
     * name equals diskPath (ignoring case) contains that file.
     */
    public boolean isDiskExcluded(String diskPath, String diskFile) {
        if (!MSVMManager.isCheckpointDisk(diskFile)) {
            return false;
        }
        for (VmSnapshot snapshot : (ArrayList<VmSnapshot>) pendingSnapshots) {
            if (snapshot.getVmName().equalsIgnoreCase(diskPath)) {
                return snapshot.containsDisk(diskFile);
            }
        }
        return false;
    }

}

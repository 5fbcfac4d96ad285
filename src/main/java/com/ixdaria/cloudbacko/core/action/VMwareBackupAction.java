/*
 * Backs up the virtual machines of a VMware host. prepare opens the host connection. runBackup
 * matches the selected sources to the host's VMX files and calls uploadVm for each one, and
 * runUpload runs the request generator thread around that. Snapshot, power-off and backup-lock
 * steps all run under the sharedCache monitor. A start call records its outcome under a key, a
 * later start with the same key reuses that outcome instead of acting again, and the matching end
 * call decides who undoes it. uploadVm puts file nodes into the request queue and into nodeMap,
 * which the upload store receives. finishBackup and releaseShared later remove snapshots, power
 * VMs back on, release locks and clear this owner's cache entries.
 */
package com.ixdaria.cloudbacko.core.action;

import com.ixdaria.cloud.AppAwareSupport;
import com.ixdaria.cloud.AppAwareUploadStore;
import com.ixdaria.cloud.BackupFailedException;
import com.ixdaria.cloud.BackupFileEntry;
import com.ixdaria.cloud.BackupLock;
import com.ixdaria.sharepoint.BackupMessages;
import com.ixdaria.cloud.BackupRequestQueue;
import com.ixdaria.cloud.CbtStatus;
import com.ixdaria.cloud.ExtInfoSource;
import com.ixdaria.cloud.FileNode;
import com.ixdaria.cloud.HostConnection;
import com.ixdaria.cloud.HostType;
import com.ixdaria.cloud.Language;
import com.ixdaria.event.LogMessage;
import com.ixdaria.cloud.LogRecord;
import com.ixdaria.cloud.PrepareResult;
import com.ixdaria.exchange.ProfileException;
import com.ixdaria.cloud.SqliteManager;
import com.ixdaria.restore.UploadException;
import com.ixdaria.cloud.VCenterConnection;
import com.ixdaria.cloud.VCenterVm;
import com.ixdaria.cloud.VMwareException;
import com.ixdaria.cloud.VMwareMessages;
import com.ixdaria.cloud.VMwareRequestGenerator;
import com.ixdaria.cloud.VMwareUploadStore;
import com.ixdaria.cloud.VmActionException;
import com.ixdaria.cloud.VmDiskEntry;
import com.ixdaria.cloud.VmExcludedException;
import com.ixdaria.cloud.VmFileItem;
import com.ixdaria.cloud.VmInfo;
import com.ixdaria.cloud.VmItem;
import com.ixdaria.cloud.VmItemCache;
import com.ixdaria.cloud.VmNodeSource;
import com.ixdaria.cloud.VmOpenedException;
import com.ixdaria.cloud.VmPowerOnException;
import com.ixdaria.cloud.VmSnapshotTarget;
import com.ixdaria.cloud.VmSupportStatus;
import com.ixdaria.cloud.VmxFile;
import com.ixdaria.cloudbacko.core.profile.BackupSet;
import com.ixdaria.obx.cxp.cloud.AbstractDestination;
import com.ixdaria.restore.BackupContext;
import com.vmware.vim25.ManagedObjectReference;
import com.vmware.vim25.VirtualMachineSnapshotTree;
import lombok.SneakyThrows;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;

/**
 * Backs up the virtual machines of a VMware host.
 */
class VMwareBackupAction extends BackupAction implements VmNodeSource
{
    /**
     * Read once when the class loads and true only when the system property equals "true" in any
     * case. When set, verifyCbt resets CBT on a CBT-enabled vCenter VM even if no device needs
     * enabling, provided the backup set allows auto-enabling CBT.
     */
    private static final boolean resetCbtEnabled = "true".equalsIgnoreCase(System.getProperty("Backup.VMware.vSphere.ResetCBT"));

    /**
     * Opened by connectHost and set to null by disconnectHost. Several methods cast it to
     * VCenterConnection for vCenter-only steps, so they must run between those two calls.
     */
    HostConnection hostConnection;

    /**
     * Maps a normalized parent path to the list of node copies added under it. addNode builds it
     * and runBackup hands it to the VMwareUploadStore.
     */
    private HashMap nodeMap = new HashMap();

    /**
     * Non-null only when AppAwareSupport enables the backup set. In that case runUpload takes the
     * upload store from it and calls its runBackup in place of this class's runBackup.
     */
    private AppAwareHelper appAware = null;

    /**
     * Backup time in milliseconds, passed to the VMwareUploadStore that createUploadStore builds.
     */
    private long backupTime;

    /**
     * Local folder for downloaded snapshot item files, under <working dir>/<backup set ID>.
     * runBackup creates it if absent and cleanSpoolArea deletes it. This initializer runs after
     * the superclass constructor returns.
     */
    private File spoolArea = new File(getWorkingFolder(), "SpoolArea");

    public VMwareBackupAction(BackupSet set, String dateTimeString, String backupSetType, Language lan, String product, BackupContext context,
                              AbstractDestination destination)
    {
        super(set, dateTimeString, backupSetType, lan, product, context, destination);

        // the application aware helper is only needed when the backup set enables it
        if (AppAwareSupport.isEnabled(set))
        {
            appAware = new AppAwareHelper(this);
        }

        // The job's date string is parsed with dash-separated year, month, day, hour, minute and
        // second fields. A null result, meaning it did not parse, falls back to the current time
        // on the next line.
        Date d = com.ixdaria.afc.util.DateUtil.parse(dateTimeString, "yyyy-MM-dd-HH-mm-ss");
        backupTime = (d == null ? System.currentTimeMillis() : d.getTime());
    }

    /**
     * Builds <working dir>/<backup set ID>, using the canonical form of the working dir when that
     * can be resolved and the raw string otherwise. A failed canonicalization therefore never
     * stops construction of the spool folder path.
     */
    private File getWorkingFolder()
    {
        String sCanonicalPath;

        try
        {
            sCanonicalPath = new File(backupSet.getWorkingDir()).getCanonicalPath();
        }
        catch (Exception e)
        {
            sCanonicalPath = backupSet.getWorkingDir();
        }

        return new File(sCanonicalPath, backupSet.getID());
    }

    /**
     * Left empty: this action sets up no filters of its own.
     */
    @Override
    protected void initFilters()
    {
    }

    /**
     * Left empty: no file options are set up for this backup type.
     */
    @Override
    protected void initFileOptions()
    {
    }

    /**
     * Holds the sharedCache monitor while connecting, so the connect cannot overlap snapshot or
     * power operations that also lock that cache. For vCenter it also prepares snapshots, and a
     * failure there is only logged as info. IoManager is started last, after a successful connect,
     * and disconnectHost is its counterpart that stops it.
     */
    protected void connectHost(String host, String user, String password, String port, String sslPort, HostType hostType)
        throws VMwareException
    {
        synchronized (sharedCache)
        {
            hostConnection = HostConnection.connect(host, user, password, port, sslPort, hostType, new ConnectionListener(this));

            if (hostConnection instanceof VCenterConnection)
                try
                {
                    ((VCenterConnection)hostConnection).prepareSnapshots();
                }
                catch (Exception e)
                {
                    logInfo(e.getMessage(), false);
                }

            // Only the prefix is compared, so a version string starting with the workstation name
            // followed by " 6.0", such as one ending in 6.0.2, logs the upgrade warning.
            String minWsVer = HostType.VM_WORKSTATION.getName() + " 6.0";

            if (hostConnection.getVersion().startsWith(minWsVer))
                progress.logWarning(VMwareMessages.bundle.getMessage("VM_WORKSTATION_VERSION_UPGRADE"));

            com.ixdaria.afc.io.IoManager.start();
        }
    }

    /**
     * Stops IoManager and disconnects only when a connection exists, then clears the field, so a
     * second call does nothing.
     */
    protected void disconnectHost()
    {
        synchronized (sharedCache)
        {
            if (hostConnection != null)
            {
                com.ixdaria.afc.io.IoManager.stop();

                hostConnection.disconnect();
                hostConnection = null;
            }
        }
    }

    /**
     * Take snapshot here
     *
     * @param vCenterSnapshot
     * @return true for successful false for failure
     */
    @SneakyThrows
    protected boolean takeSnapshot(VmSnapshotTarget vCenterSnapshot)
    {
        // A null target returns false without touching the cache.
        if (vCenterSnapshot == null)
            return false;

        synchronized (sharedCache)
        {
            // This key identifies the VM in the shared cache. removeSnapshot must use the same key
            // to end what this call starts.
            String sCacheKey = vCenterSnapshot.getSnapshotKey();

            // A false result means the key was already started, so the outcome stored under it is
            // reused. On a stored success, a VCenterVm adopts the stored snapshot reference and
            // true is returned. A skippable stored error makes it fall back to its current
            // snapshot, logs it and returns false. Any other stored error is rethrown.
            if (!sharedCache.startSnapshot(owner.getID(), sCacheKey))
            {
                VSphereSnapshotInfo sharedSnapshotInfo = VSphereSnapshotInfo.fromArray(sharedCache.getSnapshotInfo(sCacheKey));

                // When startSnapshot refuses, the info must already be there. A missing entry is
                // treated as a fatal state and raised as a RuntimeException.
                if (sharedSnapshotInfo == null)
                    throw new RuntimeException("[BackupFileCmd.VMware.takeSnapshot] SharedVSphereSnapshotInfo is NULL");

                if (sharedSnapshotInfo.error == null)
                {
                    if (vCenterSnapshot instanceof VCenterVm)
                        ((VCenterVm)vCenterSnapshot).setLatestSnapshot(sharedSnapshotInfo.snapshotRef);

                    return true;
                }

                if ((vCenterSnapshot instanceof VCenterVm) && ((VCenterVm)vCenterSnapshot).isSkippableError(sharedSnapshotInfo.error))
                {
                    ((VCenterVm)vCenterSnapshot).setLatestSnapshot(((VCenterVm)vCenterSnapshot).getCurrentSnapshot());

                    String result = VMwareMessages.bundle.getMessage("VMWARE_BACKUP_VM_TAKE_SNAPSHOT_FAILED");
                    String error = VMwareMessages.bundle.getMessage("ERROR");
                    logInfo(result + "" + error + "" + sharedSnapshotInfo.error.getMessage() + "", false);

                    return false;
                }
                else
                {
                    throw sharedSnapshotInfo.error;
                }
            }

            // Reached only when this owner started the key. Whatever happens below, the outcome is
            // stored under the key for later callers.
            try
            {
                String snapshotName = vCenterSnapshot.getName();
                String sMessage = VMwareMessages.bundle.getMessage("VMWARE_BACKUP_VM_TAKE_SNAPSHOT_STARTED", snapshotName);
                logInfo(BackupMessages.bundle.getMessage("BS_GENERAL_MSG_WITH_SYMBOL", sMessage), true);

                // Start application aware backup
                boolean enableAppAwareBackup = vCenterSnapshot.isAppAwareEnabled();

                // With app-aware enabled, a missing snapshot or missing backup manifest only logs
                // a skip notice and the backup goes on. An exception triggers the catch below.
                // Without app-aware, the exception is passed on to the outer catch.
                try
                {
                    if (enableAppAwareBackup)
                        logInfo(VMwareMessages.bundle.getMessage("START_APPLICATION_AWARE_BACKUP", vCenterSnapshot.getVmName()), true);

                    // Assumes a vCenter connection. The snapshot name and description come from
                    // the connection, and app-aware quiescing is requested only when
                    // enableAppAwareBackup is true.
                    VirtualMachineSnapshotTree vmSnapshot = ((VCenterConnection)hostConnection).createVmSnapshot(vCenterSnapshot,
                                                                                                               hostConnection.getSnapshotName(),
                                                                                                               hostConnection.getSnapshotDescription(),
                                                                                                               enableAppAwareBackup);

                    // Check if application aware backup failed
                    if (enableAppAwareBackup)
                        if (vmSnapshot == null || vmSnapshot.backupManifest == null)
                        {
                            logInfo(VMwareMessages.bundle.getMessage("SKIP_APPLICATION_AWARE_BACKUP", vCenterSnapshot.getVmName(),
                                                                     VMwareMessages.bundle.getMessage("VMWARE_BACKUP_MANIFEST_NOT_EXIST")), true);
                            logInfo(VMwareMessages.bundle.getMessage("VMWARE_PLEASE_CHECK_LOG", vCenterSnapshot.getVmName()), true);
                        }
                        else
                        {
                            logInfo(VMwareMessages.bundle.getMessage("APPLICATION_AWARE_BACKUP_SUCCESS", vCenterSnapshot.getVmName()), true);
                        }
                }
                catch (Exception e)
                {
                    // The app-aware failure is logged and the snapshot is created once more with
                    // app-aware off. If that retry also throws, the exception reaches the outer
                    // catch, which stores it in the shared cache.
                    if (enableAppAwareBackup)
                    {
                        logInfo(VMwareMessages.bundle.getMessage("APPLICATION_AWARE_BACKUP_ERROR", vCenterSnapshot.getVmName(), e.getMessage()), true);
                        logInfo(VMwareMessages.bundle.getMessage("VMWARE_PLEASE_CHECK_LOG", vCenterSnapshot.getVmName()), true);

                        // Turn off application aware backup and try again
                        ((VCenterConnection)hostConnection)
                            .createVmSnapshot(vCenterSnapshot, hostConnection.getSnapshotName(), hostConnection.getSnapshotDescription(), false);
                    }
                    else
                        throw e;
                }

                sMessage = VMwareMessages.bundle.getMessage("VMWARE_SNAPSHOT_CREATED") + "" + VMwareMessages.bundle.getMessage("VIRTUAL_MACHINE") + "" + snapshotName + "";
                logInfo(sMessage, true);

                // Only VCenterVm targets supply a latest child snapshot. For other targets the
                // stored reference stays null.
                ManagedObjectReference latestChildMo = null;

                if (vCenterSnapshot instanceof VCenterVm)
                    latestChildMo = ((VCenterVm)vCenterSnapshot).getLatestChildSnapshot();

                // Stores the VM id and snapshot reference under the key, so later callers adopt
                // this same snapshot and processPendingSnapshots can find the VM for cleanup.
                sharedCache.setSnapshotInfo(sCacheKey, new VSphereSnapshotInfo(vCenterSnapshot.getVmId(), latestChildMo).toArray());

                return true;
            }
            catch (Exception e)
            {
                // A skippable error makes the target fall back to its current snapshot and is
                // logged as info, then becomes a false return after the error is stored. Any other
                // error is stored and rethrown.
                boolean errorSuppressed = false;

                if ((vCenterSnapshot instanceof VCenterVm) && ((VCenterVm)vCenterSnapshot).isSkippableError(e))
                {
                    errorSuppressed = true;

                    ((VCenterVm)vCenterSnapshot).setLatestSnapshot(((VCenterVm)vCenterSnapshot).getCurrentSnapshot());

                    String result = VMwareMessages.bundle.getMessage("VMWARE_BACKUP_VM_TAKE_SNAPSHOT_FAILED");
                    String error = VMwareMessages.bundle.getMessage("ERROR");
                    logInfo(result + "" + error + "" + e.getMessage() + "", false);
                }

                // Stored before returning or rethrowing, so callers that later hit the same key
                // see this error instead of trying again.
                sharedCache.setSnapshotInfo(sCacheKey, new VSphereSnapshotInfo(e).toArray());

                if (errorSuppressed)
                    return false;

                throw e;
            }
        }
    }

    /**
     * Remove vCenter snapshot here
     *
     * @param vCenterSnapshot
     * @param fromSharedHostUser
     * @param fromHostViewThread
     * @param acceptRemoveSnapshotError
     * @return true for successful false for failure
     * @throws VMwareException
     */
    protected boolean removeSnapshot(VmSnapshotTarget vCenterSnapshot, boolean fromSharedHostUser, boolean fromHostViewThread,
                                  boolean acceptRemoveSnapshotError)
        throws VMwareException
    {
        // A null target returns false.
        if (vCenterSnapshot == null)
            return false;

        synchronized (sharedCache)
        {
            String sCacheKey = null;

            // The host-view cleanup path skips the cache bookkeeping and leaves sCacheKey null.
            // Otherwise endSnapshot decides whether this caller removes the snapshot, or
            // endSharedSnapshot when called as a shared-host user. A false result returns true and
            // leaves the snapshot in place.
            if (!fromHostViewThread)
            {
                sCacheKey = vCenterSnapshot.getSnapshotKey();

                if ((!fromSharedHostUser && !sharedCache.endSnapshot(owner.getID(), sCacheKey)) ||
                    (fromSharedHostUser && !sharedCache.endSharedSnapshot(owner.getID(), sCacheKey)))
                {
                    return true;
                }
            }

            // The name looked up is the connection's backup snapshot name, not the VM's name.
            String vmName = hostConnection.getSnapshotName();

            // When the VM has no snapshot with that name, nothing is logged and false is returned.
            if (!((VCenterConnection)hostConnection).hasVmSnapshot(vCenterSnapshot, vmName))
                return false;

            String snapshotName = vCenterSnapshot.getName();
            String sMessage = VMwareMessages.bundle.getMessage("VMWARE_REMOVING_SNAPSHOT") + " \"" + snapshotName + "\"";
            logInfo(BackupMessages.bundle.getMessage("BS_GENERAL_MSG_WITH_SYMBOL", sMessage), true);

            try
            {
                ((VCenterConnection)hostConnection).deleteVmSnapshot(vCenterSnapshot, vmName);

                // The snapshot is checked again after the delete. If it is still present, the
                // VMwareException below reaches the catch, which either logs it as a warning or
                // rethrows it, depending on acceptRemoveSnapshotError.
                if (((VCenterConnection)hostConnection).containsSnapshot(vCenterSnapshot.getSnapshotId(), vmName))
                {
                    throw new VMwareException(
                        "Snapshot still exist after remove the snapshot. You may need to power off the VM and either delete the existing backup snapshot or consolidate disks");
                }
                else
                    vCenterSnapshot.clearSnapshot();

                // Clears the info takeSnapshot stored for this key. Shared-host users leave it
                // untouched.
                if (!fromSharedHostUser)
                    sharedCache.setSnapshotInfo(sCacheKey, (Object[])null);

                sMessage = VMwareMessages.bundle.getMessage("VMWARE_SNAPSHOT_REMOVED") + "" + VMwareMessages.bundle.getMessage("VIRTUAL_MACHINE") + "" + snapshotName + "";
                logInfo(sMessage, true);

                return true;
            }
            catch (VMwareException e)
            {
                // With acceptRemoveSnapshotError, a failure becomes a warning that includes the
                // error text when there is any, and the call returns false.
                // processPendingSnapshots passes true here.
                if (acceptRemoveSnapshotError)
                {
                    String error = VMwareMessages.bundle.getMessage("VMWARE_SNAPSHOT_REMOVE_FAILED") + " " + VMwareMessages.bundle.getMessage("VIRTUAL_MACHINE") + " = \"" +
                        snapshotName + "\"";
                    String message = e.getMessage();

                    if (message != null && message.length() > 0)
                        error = error + " " + VMwareMessages.bundle.getMessage("ERROR") + " = \"" + message + "\"";

                    logWarning(error, true);

                    return false;
                }
                else
                    throw e;
            }
        }
    }

    /**
     * Take snapshot here
     *
     * @param vmVmxFile
     * @return true for successful false for failure
     */
    @SneakyThrows
    protected boolean takeVmSnapshot(VmxFile vmVmxFile)
    {
        if (vmVmxFile == null)
            return false;

        synchronized (sharedCache)
        {
            // Non-vCenter snapshots are keyed by the VMX file's UUID, the same key that
            // removeVmSnapshot, powerOffVm and powerOnVm use.
            String sCacheKey = vmVmxFile.getUuid();

            // When the key was already started, a stored success returns true and a stored
            // VmOpenedException returns false. Any other stored error is rethrown.
            if (!sharedCache.startSnapshot(owner.getID(), sCacheKey))
            {
                SharedSnapshotInfo sharedSnapshotInfo = SharedSnapshotInfo.fromArray(sharedCache.getSnapshotInfo(sCacheKey));

                if (sharedSnapshotInfo == null)
                    throw new RuntimeException("[BackupFileCmd.VMware.takeSnapshot] SharedInfo is NULL");

                if (sharedSnapshotInfo.error == null)
                    return true;
                else if (sharedSnapshotInfo.error instanceof VmOpenedException)
                {
                    return false;
                }
                else
                {
                    throw sharedSnapshotInfo.error;
                }
            }

            try
            {
                String vmName = vmVmxFile.getDisplayName();
                String sMessage = VMwareMessages.bundle.getMessage("VMWARE_BACKUP_VM_TAKE_SNAPSHOT_STARTED", vmName);
                logInfo(BackupMessages.bundle.getMessage("BS_GENERAL_MSG_WITH_SYMBOL", sMessage), true);

                hostConnection.createSnapshot(vmVmxFile);

                logInfo(VMwareMessages.bundle.getMessage("VMWARE_SNAPSHOT_CREATED"), true);

                sharedCache.setSnapshotInfo(sCacheKey, new SharedSnapshotInfo(sCacheKey).toArray());

                return true;
            }
            catch (VmOpenedException e)
            {
                // A VM that is open elsewhere is recorded and logged, then execution falls through
                // to return false, so uploadVm moves on to its no-snapshot path.
                sharedCache.setSnapshotInfo(sCacheKey, new SharedSnapshotInfo(e).toArray());

                logInfo(VMwareMessages.bundle.getMessage("VM_FUSION_OPENED", vmVmxFile.getDisplayName()), true);
            }
            catch (Exception e)
            {
                // Any other failure is recorded, logged as an important error and rethrown.
                // uploadVm turns it into a CREATE VmActionException.
                sharedCache.setSnapshotInfo(sCacheKey, new SharedSnapshotInfo(e).toArray());

                String result = VMwareMessages.bundle.getMessage("VMWARE_BACKUP_VM_TAKE_SNAPSHOT_FAILED");
                String error = VMwareMessages.bundle.getMessage("ERROR");
                logError(result + " " + error + " = \"" + e.getMessage() + "\"", true);

                throw e;
            }

            // Reached only after a VmOpenedException.
            return false;
        }
    }

    /**
     * Remove virtual machine snapshot here
     *
     * @param vmVmxFile
     * @param fromSharedHostUser
     * @param fromHostViewThread
     * @throws VmActionException
     */
    protected void removeVmSnapshot(VmxFile vmVmxFile, boolean fromSharedHostUser, boolean fromHostViewThread)
        throws VmActionException
    {
        if (vmVmxFile == null)
            return;

        synchronized (sharedCache)
        {
            String sCacheKey = null;

            // Same ownership check as removeSnapshot. The host-view path skips it with a null key,
            // and a refused end call returns without deleting anything.
            if (!fromHostViewThread)
            {
                sCacheKey = vmVmxFile.getUuid();

                if ((!fromSharedHostUser && !sharedCache.endSnapshot(owner.getID(), sCacheKey)) ||
                    (fromSharedHostUser && !sharedCache.endSharedSnapshot(owner.getID(), sCacheKey)))
                {
                    return;
                }
            }

            // Returns quietly when the host reports no snapshot for this VMX file.
            if (!hostConnection.hasSnapshot(vmVmxFile))
                return;

            String snapshotName = vmVmxFile.getDisplayName();
            String sMessage = VMwareMessages.bundle.getMessage("VMWARE_REMOVING_SNAPSHOT") + " \"" + snapshotName + "\"";
            logInfo(BackupMessages.bundle.getMessage("BS_GENERAL_MSG_WITH_SYMBOL", sMessage), true);

            try
            {
                hostConnection.deleteSnapshot(vmVmxFile);

                if (!fromSharedHostUser)
                    sharedCache.setSnapshotInfo(sCacheKey, (Object[])null);

                sMessage = VMwareMessages.bundle.getMessage("VMWARE_SNAPSHOT_REMOVED") + "" + VMwareMessages.bundle.getMessage("VIRTUAL_MACHINE") + "" + vmVmxFile.getDisplayName() + "";
                logInfo(sMessage, true);
            }
            catch (VMwareException e)
            {
                // A delete failure is logged as an important error built from the cause's message,
                // then rethrown wrapped as a REMOVE VmActionException.
                String result = VMwareMessages.bundle.getMessage("VMWARE_SNAPSHOT_REMOVE_FAILED");
                result += " " + VMwareMessages.bundle.getMessage("VIRTUAL_MACHINE") + " = \"" + vmVmxFile.getDisplayName() + "\"";

                String error = VMwareMessages.bundle.getMessage("ERROR");
                result += " " + error + " = \"" + e.getCause().getMessage() + "\"";

                logError(result, true);

                throw new VmActionException("REMOVE", e);
            }

            return;
        }
    }

    /**
     * Power off the virtual machine, or reuse the result of another backup set that powers it off.
     *
     * @param vmVmxFile
     */
    @SneakyThrows
    protected void powerOffVm(VmxFile vmVmxFile)
    {
        if (vmVmxFile == null)
            return;

        synchronized (sharedCache)
        {
            String sCacheKey = vmVmxFile.getUuid();

            // As with snapshots, a refused startPowerOff reuses the stored outcome: a stored
            // success returns at once and a stored error is rethrown.
            if (!sharedCache.startPowerOff(owner.getID(), sCacheKey))
            {
                SharedSnapshotInfo sharedInfo = SharedSnapshotInfo.fromArray(sharedCache.getPowerOffInfo(sCacheKey));

                if (sharedInfo == null)
                    throw new RuntimeException("[BackupFileCmd.VMware.powerOff] SharedInfo is NULL");

                if (sharedInfo.error == null)
                    return;

                throw sharedInfo.error;
            }

            try
            {
                String sMessage = BackupMessages.bundle.getMessage("BS_GENERAL_MSG_WITH_SYMBOL",
                                                                   VMwareMessages.bundle.getMessage("VM_POWERING_OFF_VM", vmVmxFile.getDisplayName()));
                // The status message is also kept as a LogRecord with level -1, the same pattern
                // logInfo, logWarning and logError use.
                LogRecord log = new LogRecord();
                log.message = sMessage;
                log.detail = "";
                log.level = -1;

                progress.addLogRecord(log);
                progress.logStatus(sMessage);

                hostConnection.powerOff(vmVmxFile);

                // Records success under the UUID for later callers with the same key.
                // processPendingSnapshots reads the stored power-off infos during cleanup.
                sharedCache.setPowerOffInfo(sCacheKey, new SharedSnapshotInfo(sCacheKey).toArray());

                return;
            }
            catch (Exception e)
            {
                sharedCache.setPowerOffInfo(sCacheKey, new SharedSnapshotInfo(e).toArray());

                throw e;
            }
        }
    }

    /**
     * Power on the virtual machine again if it was powered off for the backup.
     *
     * @param vmVmxFile
     * @param fromHostViewThread
     * @throws VMwareException
     */
    protected void powerOnVm(VmxFile vmVmxFile, boolean fromHostViewThread) throws VMwareException
    {
        if (vmVmxFile == null)
            return;

        synchronized (sharedCache)
        {
            String sCacheKey = null;

            // Outside the host-view path, endPowerOff decides whether this caller powers the VM
            // on. A false result returns immediately.
            if (!fromHostViewThread)
            {
                sCacheKey = vmVmxFile.getUuid();

                if (!sharedCache.endPowerOff(owner.getID(), sCacheKey))
                    return;
            }

            // The VM is powered on only if the host reports it off, so calling this for a running
            // VM changes nothing on the host.
            if (!hostConnection.isPoweredOn(vmVmxFile))
            {
                String sMessage = BackupMessages.bundle.getMessage("BS_GENERAL_MSG_WITH_SYMBOL",
                                                                   VMwareMessages.bundle.getMessage("VM_POWERING_ON_VM", vmVmxFile.getDisplayName()));
                LogRecord log = new LogRecord();
                log.message = sMessage;
                log.detail = "";
                log.level = -1;

                progress.addLogRecord(log);
                progress.logStatus(sMessage);

                hostConnection.powerOn(vmVmxFile);

                // Clears the stored power-off info once the VM is back on. On the host-view path
                // the key passed is still null.
                sharedCache.setPowerOffInfo(sCacheKey, (Object[])null);
            }

            return;
        }
    }

    /**
     * Verify if changed block tracking (CBT) option is enabled.
     *
     * @param vmSnapshot - Current virtual machine to perform snapshot
     * @return true for successful false for failure
     */
    @SneakyThrows
    protected boolean verifyCbt(VmSnapshotTarget vmSnapshot)
    {
        if (vmSnapshot == null)
            return false;

        synchronized (sharedCache)
        {
            // Keyed by the target's lock key, not its snapshot key. releaseBackupLock must look
            // the lock up with this same key.
            String sCacheKey = vmSnapshot.getLockKey();

            // Existing lock info means this key was already verified. A stored error is rethrown;
            // otherwise the call returns true without checking again.
            SharedBackupInfo sharedBackupInfo = SharedBackupInfo.fromArray(sharedCache.getBackupLockInfo(sCacheKey));

            if (sharedBackupInfo != null)
            {
                if (sharedBackupInfo.error != null)
                    throw sharedBackupInfo.error;

                return true;
            }

            // A refused startBackupLock returns false, and so does a BackupLock that cannot be
            // acquired, whether acquire throws or returns null.
            if (!sharedCache.startBackupLock(owner.getID(), sCacheKey))
                return false;

            BackupLock agbc = null;

            try
            {
                agbc = BackupLock.acquire(appContext, "backup", progress, sCacheKey);
            }
            catch (Exception e)
            {
                return false;
            }

            if (agbc == null)
                return false;

            // Errors from the checks are held in ex so that the outcome, together with the
            // acquired lock, can be stored before anything is rethrown. releaseBackupLock later
            // takes the lock from that stored info.
            Exception ex = null;

            try
            {
                if (hostConnection instanceof VCenterConnection)
                    ((VCenterConnection)hostConnection).beginBackup(vmSnapshot);

                if (vmSnapshot instanceof VCenterVm) // Only true for vCenter
                {
                    VCenterVm vCenterSnapshot = (VCenterVm)vmSnapshot;

                    // Refresh VM configuration
                    vCenterSnapshot.refreshConfig();

                    CbtStatus vmCbtStatus = vCenterSnapshot.getCbtStatus();

                    // Cases: CBT on, no device needing it and reset not forced, passes. CBT on
                    // with a device needing it or reset forced, and auto-enable set, toggles CBT
                    // off then on and rechecks. A device still needing it after that throws. CBT
                    // off throws unless auto-enable is set, which turns it on.
                    if (vmCbtStatus.isVerifiable())
                    {
                        if (vCenterSnapshot.isCbtEnabled())
                        {
                            logLine("Changed Block Tracking (CBT) Option is Enabled");

                            boolean enableCbtRequired = vCenterSnapshot.isCbtEnableRequired();
                            boolean resetCbtRequired = enableCbtRequired;

                            if (resetCbtEnabled)
                                resetCbtRequired = true;

                            if (resetCbtRequired && backupSet.isVMwareAutoEnableCBT())
                            {
                                logInfo(VMwareMessages.bundle.getMessage("VMWARE_ENABLE_VM_CBT", vmSnapshot.getName()), true);

                                // CBT is switched off first so that the enable that follows starts
                                // tracking afresh. A false result from that enable raises a
                                // CbtException.
                                vCenterSnapshot.setCbtEnabled(false);

                                boolean cbtEnabled = vCenterSnapshot.setCbtEnabled(true);

                                if (!cbtEnabled)
                                    throw new com.ixdaria.afc.vmware.vddk.CbtException("Fail to enable Changed Block Tracking (CBT) option");

                                // After changing cbt on a vm, its CbtEnabled may need to be refreshed.
                                enableCbtRequired = vCenterSnapshot.isCbtEnableRequired();
                            }

                            if (enableCbtRequired)
                                throw new com.ixdaria.afc.vmware.vddk.CbtException("Changed Block Tracking (CBT) option of VM virtual device is not enabled");
                        }
                        else
                        {
                            logLine("Changed Block Tracking (CBT) Option is Disabled");

                            if (!backupSet.isVMwareAutoEnableCBT())
                                throw new com.ixdaria.afc.vmware.vddk.CbtException("Changed Block Tracking (CBT) option is not enabled");

                            logInfo(VMwareMessages.bundle.getMessage("VMWARE_ENABLE_VM_CBT", vmSnapshot.getName()), true);

                            if (!vCenterSnapshot.setCbtEnabled(true))
                                throw new com.ixdaria.afc.vmware.vddk.CbtException("Fail to enable Changed Block Tracking (CBT) option");
                        }
                    }
                    else
                    {
                        // When the status cannot be verified, the reason is logged and the check
                        // passes.
                        logLine("Skip verify Changed Block Tracking (CBT) Option since " + vmCbtStatus.getReason());
                    }
                }
            }
            catch (Exception e)
            {
                ex = e;
            }

            // Stored even on failure, so later calls with this key rethrow the same error instead
            // of retrying. The acquired lock is kept in the same record.
            sharedCache.setBackupLockInfo(owner.getID(), sCacheKey, new SharedBackupInfo(ex, vmSnapshot, agbc).toArray());

            if (ex != null)
                throw ex;

            return true;
        }
    }

    /**
     * Release backup lock for this snapshot
     *
     * @param vmSnapshot
     * @param agbc
     */
    protected void releaseBackupLock(VmSnapshotTarget vmSnapshot, BackupLock agbc)
    {
        if (vmSnapshot == null)
            return;

        synchronized (sharedCache)
        {
            // With no lock passed in, the lock stored by verifyCbt is looked up. It is taken only
            // when endBackupLock agrees, and the stored info is then cleared.
            if (agbc == null)
            {
                String sCacheKey = vmSnapshot.getLockKey();
                SharedBackupInfo sharedBackupInfo = SharedBackupInfo.fromArray(sharedCache.getBackupLockInfo(sCacheKey));

                if (sharedBackupInfo != null && sharedCache.endBackupLock(owner.getID(), sCacheKey))
                {
                    agbc = sharedBackupInfo.lock;
                    sharedCache.setBackupLockInfo(owner.getID(), sCacheKey, null);
                }
            }

            if (agbc != null)
            {
                // endBackup failures are only logged as a detail line, so the lock is still
                // released afterwards.
                if (hostConnection instanceof VCenterConnection)
                    try
                    {
                        ((VCenterConnection)hostConnection).endBackup(vmSnapshot);
                    }
                    catch (Throwable e)
                    {
                        logLine(e.getMessage());
                    }

                BackupLock.release(agbc);
            }
        }
    }

    @Override
    protected void checkBackupMode()
    {
        // Database-capable hosts default to DATABASE and keep DATABASE, INCREMENTAL or NOTDEFINED;
        // any other mode switches to DATABASE. Hosts without snapshot support default to POWEROFF,
        // also from NOTDEFINED, keep POWEROFF or SKIP, and switch anything else to POWEROFF. Other
        // hosts keep their mode. For example, SKIP on a database host becomes DATABASE.
        HostType h = HostType.fromVersion(backupSet.getApplicationVersion());

        if (h.isDatabaseModeSupported())
        {
            if (backupMode == null || "".equals(backupMode))
            {
                backupMode = "DATABASE";
            }
            else if (!"DATABASE".equals(backupMode) && !"INCREMENTAL".equals(backupMode) && !"NOTDEFINED".equals(backupMode))
            {
                changeBackupMode("DATABASE", true);
            }
        }
        else if (!h.isSnapshotSupported())
        {
            if (backupMode == null || "".equals(backupMode) || "NOTDEFINED".equals(backupMode))
            {
                backupMode = "POWEROFF";
            }
            else if (!"POWEROFF".equals(backupMode) && !"SKIP".equals(backupMode))
            {
                changeBackupMode("POWEROFF", true);
            }
        }
    }

    @Override
    protected String getModuleDisabledMessage()
    {
        return VMwareMessages.bundle.getMessage("BS_VMWARE_MODULE_NOT_ENABLED");
    }

    @Override
    protected boolean isModuleEnabled()
    {
        return appContext.getLicense().isVMwareBackupEnabled();
    }

    /**
     * Returns the inherited helper only when it is a VMwareHelper, else null. runBackup and
     * uploadVm skip their helper steps on null.
     */
    protected VMwareHelper getVmwareHelper()
    {
        if (helper instanceof VMwareHelper)
            return (VMwareHelper)helper;

        return null;
    }

    @Override
    protected PrepareResult prepare() throws com.ixdaria.afc.lotus.LotusException, ProfileException, IOException, SQLException
    {
        // Returns early when the base preparation failed, so no connection is opened.
        PrepareResult result = super.prepare();

        if (!result.success)
            return result;

        initHelper();

        synchronized (sharedCache)
        {
            // Any connection failure, errors included, is caught. It logs a generic message and
            // marks the result unsuccessful instead of throwing.
            try
            {
                connectHost(backupSet.getVMwareHost(), backupSet.getVMwareUsername(), backupSet.getVMwarePassword(), backupSet.getVMwarePort(),
                            backupSet.getVMwareSSHPort(), HostType.fromVersion(backupSet.getApplicationVersion()));
            }
            catch (Throwable e)
            {
                progress.logError(VMwareMessages.bundle.getMessage("VMHOST_FAILED_TO_PRODUCE"));
                result.success = false;
            }
        }

        return result;
    }

    @Override
    protected void shutdown()
    {
        // The finally block still runs super.shutdown when disconnecting fails; the return in the
        // catch does not skip it.
        try
        {
            disconnectHost();
        }
        catch (Throwable e)
        {
            progress.logError(VMwareMessages.bundle.getMessage("VMHOST_FAILED_TO_LOGOUT"));
            return;
        }
        finally
        {
            super.shutdown();
        }
    }

    @Override
    protected List getDefaultSources(com.ixdaria.obx.cxp.cloud.BackupSet bsSetting)
    {
        // Returns an empty list with room for one element.
        return new ArrayList(1);
    }

    @Override
    protected void createRequestQueue(boolean force)
    {
        // Builds a new queue on every call; force is not consulted.
        requestQueue = new BackupRequestQueue(backupSet, nodeTree, progress, requestGenerator, workingDir);
    }

    @Override
    protected com.ixdaria.obx.core.backup.hotUpload.UploadStore createUploadStore()
    {
        // With app-aware enabled the helper's store is returned. Otherwise a new VMwareUploadStore
        // is built with the backup time and the license check.
        if (appAware != null)
        {
            return appAware.getUploadStore();
        }
        else
        {
            return new VMwareUploadStore(backupSet, progress, workingDir, backupTime, isModuleEnabled());
        }
    }

    @Override
    protected void runUpload() throws BackupFailedException, VMwareException, UploadException, IOException, InterruptedException, SQLException
    {
        if (isStopped()) return;

        com.ixdaria.obx.core.backup.hotUpload.UploadStore upload;

        if (appAware != null)
        {
            upload = appAware.getUploadStore();
        }
        else
            upload = createUploadStore();

        // The generator is started on a daemon thread before the backup adds nodes, and the 500 ms
        // pause lets it begin running first. A daemon thread does not keep the JVM alive on its
        // own.
        if (requestQueue != null)
        {
            requestThread = new Thread(requestGenerator, "RequestGenerator");
            requestThread.setDaemon(true);
            requestThread.start();
            Thread.sleep(500);
        }

        try
        {
            try
            {
                if (appAware != null)
                {
                    appAware.runBackup((AppAwareUploadStore)upload);
                }
                else
                {
                    runBackup(upload);
                }
            }
            catch (Exception e)
            {
                if (debug)
                {
                    e.printStackTrace();
                }

                throw e;
            }
            finally
            {
                // The queue is finished whether the backup returns or throws. The outer finally
                // then joins the generator thread and cleans up the requests.
                if (requestQueue != null)
                    requestQueue.finish();
            }
        }
        finally
        {
            if (requestThread != null)
                requestThread.join();

            cleanupRequests();

            // Requests garbage collection and finalization after the run; neither call is
            // guaranteed to free anything.
            System.gc();
            System.runFinalization();
        }
    }

    /**
     * Abort running process
     */
    @Override
    protected void abortBackup(List allFiles)
    {
        // The spool area is removed even when the base abort throws.
        try
        {
            super.abortBackup(allFiles);
        }
        finally
        {
            cleanSpoolArea();
        }
    }

    /**
     * Clean up the snapshots, powered off virtual machines and backup locks left by the current backup set
     */
    @Override
    protected void finishBackup(List allFiles)
    {
        // Pending snapshots and the spool area are handled before super.finishBackup, which still
        // runs if that cleanup throws.
        try
        {
            processPendingSnapshots();

            cleanSpoolArea();
        }
        finally
        {
            super.finishBackup(allFiles);
        }
    }

    /**
     * Walks the shared cache's snapshot, power-off and backup-lock lists and undoes each entry
     * through the host-view flags, which bypass the cache ownership checks. vCenter entries are
     * read as VSphereSnapshotInfo and others as SharedSnapshotInfo. Power-on is skipped for
     * vCenter, and locks are released only for vCenter. Failures in the first two loops are
     * swallowed per entry, so the remaining entries are still processed.
     */
    private void processPendingSnapshots()
    {
        synchronized (sharedCache)
        {
            ArrayList vmVmxFileList;

            // clean up vCenter snapshot
            ArrayList vCenterSnapshotList = (ArrayList)sharedCache.getSnapshotInfos();

            for (Iterator i = vCenterSnapshotList.iterator(); i.hasNext();)
            {
                try
                {
                    if (hostConnection instanceof VCenterConnection)
                    {
                        // i.next is called inside each branch, so exactly one element is consumed
                        // per pass.
                        VSphereSnapshotInfo vSphereSnapshot = VSphereSnapshotInfo.fromArray((Object[])i.next());

                        if (vSphereSnapshot == null || vSphereSnapshot.vmId == null)
                            continue;

                        VmSnapshotTarget vCenterSnapshot = ((VCenterConnection)hostConnection).getVmSnapshot(vSphereSnapshot.vmId);
                        // Passing acceptRemoveSnapshotError as true turns a failed removal into a
                        // warning instead of an exception.
                        removeSnapshot(vCenterSnapshot, false, true, true);
                    }
                    else
                    {
                        SharedSnapshotInfo vmVmxFileInfo = SharedSnapshotInfo.fromArray((Object[])i.next());

                        if (vmVmxFileInfo == null || vmVmxFileInfo.vmId == null)
                            continue;

                        removeVmSnapshot(hostConnection.getVmxFile(vmVmxFileInfo.vmId), false, true);
                    }
                }
                catch (Exception e)
                {
                    if (debug)
                    {
                        e.printStackTrace();
                    }
                }
            }

            // power on the virtual machines that were powered off for the backup
            vmVmxFileList = (ArrayList)sharedCache.getPowerOffInfos();

            for (Iterator i = vmVmxFileList.iterator(); i.hasNext();)
            {
                try
                {
                    SharedSnapshotInfo vmVmxFileInfo = SharedSnapshotInfo.fromArray((Object[])i.next());

                    if (vmVmxFileInfo == null || vmVmxFileInfo.vmId == null)
                        continue;

                    // On vCenter the power-off entries are skipped here.
                    if (hostConnection instanceof VCenterConnection)
                        continue;

                    powerOnVm(hostConnection.getVmxFile(vmVmxFileInfo.vmId), true);
                }
                catch (Exception e)
                {
                    if (debug)
                    {
                        e.printStackTrace();
                    }
                }
            }

            // clean up backup lock
            ArrayList backupLockList = (ArrayList)sharedCache.getBackupLockInfos();

            // Entries without a VM id or a stored lock are skipped. This loop has no try/catch of
            // its own.
            for (Iterator i = backupLockList.iterator(); i.hasNext();)
            {
                Object[] backupLockInfo = (Object[])i.next();

                if (hostConnection instanceof VCenterConnection)
                {
                    SharedBackupInfo vmBackupInfo = SharedBackupInfo.fromArray(backupLockInfo);

                    if (vmBackupInfo == null || vmBackupInfo.vmId == null || vmBackupInfo.lock == null)
                        continue;

                    VmSnapshotTarget vCrenterSnapshot = ((VCenterConnection)hostConnection).getVmSnapshot(vmBackupInfo.vmId);

                    releaseBackupLock(vCrenterSnapshot, vmBackupInfo.lock);
                }
            }
        }
    }

    @Override
    protected void createRequestGenerator()
    {
        // The generator receives the current connection and this action as its node source, so it
        // must be created after connectHost to get a live connection.
        requestGenerator = new VMwareRequestGenerator(progress, backupSet, backupJob, backupType, backupDestination, uploadOptions, hostConnection,
                                                      filterSettings, workingDir, product, backupMode, sharedCache.getRequestCounter(), this);
    }

    @Override
    protected void logHostInfo()
    {
        logInfo(hostConnection.getVersion(), false);
        try
        {
            // Problems found by checkHost are logged as warnings and do not stop the backup.
            hostConnection.checkHost();
        }
        catch (Throwable e)
        {
            logWarning(e.getMessage(), true);
        }
    }

    @Override
    protected void logUserInfo()
    {
        String currentUsername = hostConnection.getUsername();

        logInfo(BackupMessages.bundle.getMessage("BSETTYPE_VMWARE") + "" + VMwareMessages.bundle.getMessage("VMWARE_USERNAME") + "" + currentUsername, false);

        // Only vCenter lists the user's permissions, one detail line each. An empty list or any
        // failure is reported as a detail line.
        if (hostConnection instanceof VCenterConnection)
        {
            try
            {
                ArrayList userPermissionEntryList = ((VCenterConnection)hostConnection).getUserPermissions(currentUsername);

                if (userPermissionEntryList != null && userPermissionEntryList.size() > 0)
                    for (String permission : (ArrayList<String>)userPermissionEntryList)
                        logLine(permission);
                else
                    logLine("No user permission found for user \"" + currentUsername + "\"");

            }
            catch (Throwable e)
            {
                logLine("Fail to get permission of user \"" + currentUsername + "\" (" + e.getMessage() + ")");
            }
        }
    }

    void runBackup(com.ixdaria.obx.core.backup.hotUpload.UploadStore store)
        throws BackupFailedException, VMwareException, UploadException, IOException, SQLException
    {
        // workingDir is reset from the backup set on every run, before the stop check.
        workingDir = backupSet.getWorkingDir();

        if (isStopped()) return;

        if (!spoolArea.exists())
            spoolArea.mkdirs();

        List sourceList = backupSet.getSelectedSourceList();
        ArrayList shortNameList = new ArrayList();

        // Selected locations are reduced to unique, non-empty short names. For example, two
        // locations with the same short name yield a single entry.
        for (String fullLocation : (List<String>)sourceList)
        {
            String shortName = VmxFile.toShortName(fullLocation);

            if (!"".equals(shortName) && !shortNameList.contains(shortName))
                shortNameList.add(shortName);
        }

        ArrayList vmList = new ArrayList(32);

        for (String shortName : (ArrayList<String>)shortNameList)
        {
            boolean exists = false;

            // Each short name is compared with the UUIDs of the host's VMX files and the first
            // match is kept. A name with no match logs a missing-VM warning and is dropped.
            for (VmxFile vmVmxFile : (Collection<VmxFile>)hostConnection.getVmxFiles())
            {
                if (shortName.equals(vmVmxFile.getUuid()))
                {
                    if (!vmList.contains(vmVmxFile))
                        vmList.add(vmVmxFile);

                    exists = true;
                    break;
                }
            }

            if (!exists)
            {
                logWarning(VMwareMessages.bundle.getMessage("VM_MISSING_VM") + " (" + shortName + ")", false);
            }
        }

        String nodeName = null;

        // The first directory node whose path contains "@" and whose type is HYPERVISOR_NODE
        // becomes the parent for every VM node. With none found, nodeName stays null and VM nodes
        // sit at the top.
        if (nodeTree != null)
        {
            for (Iterator<com.ixdaria.cloud.FsNode> i = nodeTree.listNodes(backupJob, ""); i.hasNext();)
            {
                com.ixdaria.cloud.FsNode node = i.next();

                if (node.isDir() && node.getPath().indexOf("@") > -1 && "HYPERVISOR_NODE".equals(node.getExtType()))
                {
                    nodeName = node.getPath();
                    break;
                }
            }
        }

        VMwareHelper vh = getVmwareHelper();

        if (vh != null)
        {
            // retrieve vm snapshot list
            synchronized (sharedCache)
            {
                // Entries for all matched VMs are built and loaded only when the cache asks for
                // the VM list.
                if (sharedCache.isVmListRequired())
                {
                    ArrayList fvmList = new ArrayList();

                    for (VmxFile vmVmxFile : (ArrayList<VmxFile>)vmList)
                        fvmList.add(vh.toVmEntry(hostConnection, vmVmxFile));

                    vh.loadVmList(fvmList, null);
                }
            }

            // The helper is prepared once, using the first matched VM.
            if (vmList.size() > 0)
            {
                vh.prepare(hostConnection, (VmxFile)vmList.get(0), progress);
            }
        }

        // For each VM: a non-empty UUID from checkVmUuid logs an error and skips it, as does an
        // exception from that check or a VM that is not ready. Exceptions from uploadVm are logged
        // and the loop goes on to the next VM.
        for (VmxFile vmVmxFile : (ArrayList<VmxFile>)vmList)
        {
            try
            {
                String sMessage;

                String uuid = hostConnection.checkVmUuid(vmVmxFile.getUuid(), vmVmxFile.getVmxPath());

                if (uuid != null && !"".equals(uuid))
                {
                    sMessage = VMwareMessages.bundle.getMessage("VMWARE_ERROR_VM_UUID");
                    sMessage += " " + VMwareMessages.bundle.getMessage("VIRTUAL_MACHINE") + " = \"" + vmVmxFile.getDisplayName() + "\" , \"" + uuid + "\"";
                    logError(sMessage, false);
                    continue;
                }
            }
            catch (Exception e)
            {
                logError(VMwareMessages.bundle.getMessage("VMWARE_ACCESS_FAILED", vmVmxFile.getDisplayName()) + " " + VMwareMessages.bundle.getMessage("VIRTUAL_MACHINE") + " UUID", false);

                continue;
            }

            try
            {
                hostConnection.checkVmReady(vmVmxFile);
            }
            catch (Exception e)
            {
                String sMessage = VMwareMessages.bundle.getMessage("VMWARE_VM_NOT_READY", vmVmxFile.getDisplayName());
                sMessage += " " + VMwareMessages.bundle.getMessage("REASON") + " = \"" + e.getMessage() + "\"";
                logError(sMessage, false);

                continue;
            }

            try
            {
                uploadVm(vmVmxFile, nodeName);
            }
            catch (Exception e)
            {
                // log exception
                logError(e.getMessage(), false);
            }
        }

        // After all VMs are queued, the node map goes to the store, the queue starts and the
        // processor runs. Its result sets the last backup job to this job or to "-1". The method
        // then waits for the generator to finish.
        if (requestGenerator instanceof VMwareRequestGenerator)
        {
            ((VMwareUploadStore)store).setNodeMap(nodeMap);

            com.ixdaria.obx.core.backup.hotUpload.HotUploadProcessor backupProcessor =
                new com.ixdaria.obx.core.backup.hotUpload.HotUploadProcessor(appContext, requestQueue, store, progress);

            requestQueue.start();

            backupProcessor.run(backupSet, new ArrayList(), true, getUploadOptions());

            if (backupProcessor.isSuccessful())
                nodeTree.getStatus().setLastBackupJob(backupJob);
            else
                nodeTree.getStatus().setLastBackupJob("-1");

            waitForRequests((VMwareRequestGenerator)requestGenerator);
        }
    }

    protected void logInfo(String message, boolean logUserReport)
    {
        // Always sets the server-message flag.
        logMessage(message, logUserReport, true);
    }

    /**
     * Records the message as a LogRecord, then sends it to the user report when logUserReport is
     * true and to the plain message log otherwise.
     */
    protected void logMessage(String message, boolean logUserReport, boolean addServerMessage)
    {
        LogRecord log = new LogRecord();
        log.message = message;
        log.detail = "";
        log.level = -1;

        progress.addLogRecord(log);

        if (logUserReport)
            progress.logUserMessage(new LogMessage(message, true, addServerMessage));
        else
            progress.logMessage(new LogMessage(message, true, addServerMessage));
    }

    /**
     * isImportant selects the user-facing warning; either way a LogRecord is added first.
     */
    protected void logWarning(String message, boolean isImportant)
    {
        LogRecord log = new LogRecord();
        log.message = message;
        log.detail = "";
        log.level = -1;

        progress.addLogRecord(log);

        if (isImportant)
            progress.logUserWarning(message);
        else
            progress.logWarning(message);
    }

    /**
     * isImportant selects the user-facing error; either way a LogRecord is added first.
     */
    protected void logError(String message, boolean isImportant)
    {
        LogRecord log = new LogRecord();
        log.message = message;
        log.detail = "";
        log.level = -1;

        progress.addLogRecord(log);

        if (isImportant)
            progress.logUserError(message);
        else
            progress.logError(message);
    }

    /**
     * Detail output only; no LogRecord is added.
     */
    protected void logLine(String message)
    {
        progress.logDetail(message);
    }

    private void uploadVm(VmxFile vmVmxFile, String nodeName) throws VMwareException, IOException, SQLException
    {
        if (isStopped()) return;

        // Unsupported VMs throw a VMwareException, which runBackup logs. A shared VM gets the skip
        // message combined with its reason; other cases use the reason alone.
        if (!vmVmxFile.isSupported())
        {
            if (VmSupportStatus.SharedVmNotSupported == vmVmxFile.getSupportStatus())
            {
                String message = BackupMessages.bundle.getMessage("MSG_WITH_REASON", appContext.getLocale(),
                                                                  new Object[]{VMwareMessages.bundle.getMessage("SKIP_BACKUP_VM", vmVmxFile.getDisplayName()), vmVmxFile.getUnsupportedReason()});
                throw new VMwareException(message);
            }
            else
            {
                throw new VMwareException(vmVmxFile.getUnsupportedReason());
            }
        }

        VmInfo vmInfo = null;
        VMwareHelper vh = getVmwareHelper();

        // A VM the helper excludes returns silently. Any other helper failure becomes a skip
        // message raised as a VMwareException.
        if (vh != null)
        {
            try
            {
                vmInfo = vh.getVmInfo(owner, vh.toVmEntry(hostConnection, vmVmxFile));
            }
            catch (VmExcludedException d)
            {
                // the vm should be excluded from backup.
                return;
            }
            catch (Throwable e)
            {
                // the vm should be excluded from backup due to some unknow reason.
                String message = VMwareMessages.bundle.getMessage("SKIP_BACKUP_VM", vmVmxFile.getDisplayName()) + " " + VMwareMessages.bundle.getMessage("REASON") + " = \"" + e
                    .getMessage() + "\"";
                throw new VMwareException(message);
            }
        }

        String sMessage = VMwareMessages.bundle.getMessage("BS_BACKUP_VM") + ": ";

        if (vmInfo != null)
        {
            sMessage += vmInfo.describe(false);
        }
        else
        {
            sMessage += vmVmxFile.getDisplayName();
        }

        logInfo(sMessage, false);

        boolean isSnapshotCreated = false;

        try
        {
            // When snapshots are enabled, an existing snapshot is first removed as a shared-host
            // user. This goes through endSharedSnapshot, and the stored snapshot info is kept.
            boolean isSnapshotEnabled = hostConnection.getSnapshotSettings().isEnabled();

            if (isSnapshotEnabled)
            {
                removeVmSnapshot(vmVmxFile, true, false);
            }

            List indepShortNameList = vmVmxFile.getIndependentDisks();

            // Independent disks are handled only while the VM runs. Each is logged as skipped, and
            // the nodes already in the tree for its path and its hashed path are added again. When
            // the VM is off the list is emptied, so addVmNodes gives no item a hash suffix.
            if (hostConnection.isPoweredOn(vmVmxFile))
            {
                for (Object independentDisk : indepShortNameList)
                {
                    String disk = (String)independentDisk;
                    sMessage = VMwareMessages.bundle.getMessage("VMWARE_INDEP_DISK_SKIPPED", disk);
                    logInfo(BackupMessages.bundle.getMessage("BS_GENERAL_MSG_WITH_SYMBOL", sMessage), false);

                    // The parent path is the VM dir plus the disk's file name. The second path
                    // appends a dot and hashName of the disk, the same suffix addVmNodes gives
                    // independent-disk items.
                    String parentFolder = vmVmxFile.getVmDir() + "/" + com.ixdaria.afc.util.FileUtil.getFileName(disk);
                    String disk_name = parentFolder + "." + hashName(disk);

                    addNodeItems(nodeTree, parentFolder);
                    addNodeItems(nodeTree, disk_name);
                }

                vmVmxFile.setIndependentDisks(indepShortNameList);
            }
            else
            {
                vmVmxFile.setIndependentDisks(new ArrayList(1));
            }

            SortedSet snapshotSet = null;
            SortedSet itemSet = null;

            HashMap fileSet = null;
            String vmName = vmVmxFile.getUuid();

            // process vm on sync
            synchronized (sharedCache)
            {
                // A cached entry for this UUID, when present, supplies the snapshot items, items
                // and change flag instead of the VMX file. All of this runs under the monitor, so
                // concurrent calls for one VM see a single cached result.
                VmItemCache vmItems = sharedCache.getVmItems(vmName);

                if (vmItems != null)
                    vmItems = vmItems.copy();

                if (vmItems != null)
                    snapshotSet = vmItems.getSnapshotItems();
                else
                    snapshotSet = vmVmxFile.getSnapshotItems();

                // download snapshot set first
                fileSet = new HashMap();

                // Snapshot items are downloaded into the spool area as <uuid>_<item name> and
                // keyed by long name. This happens before any snapshot or power change.
                for (Iterator i = snapshotSet.iterator(); i.hasNext();)
                {
                    VmItem vmItem = (VmItem)i.next();
                    File localFile = new File(spoolArea, vmVmxFile.getUuid() + "_" + vmItem.getName());

                    vmVmxFile.download(vmItem.getLongName(), localFile);
                    fileSet.put(vmItem.getLongName(), localFile);
                }

                boolean hasSnapshot = isSnapshotEnabled;

                // Snapshots are skipped for VMs that do not support them or are marked to skip
                // them.
                if (hasSnapshot && (vmVmxFile.isSnapshotUnsupported() || vmVmxFile.isSnapshotSkipped()))
                    hasSnapshot = false;

                if (hasSnapshot)
                {
                    // Any snapshot failure aborts this VM with a CREATE VmActionException. The
                    // catch below then only adds back the existing nodes for the VM path.
                    try
                    {
                        isSnapshotCreated = takeVmSnapshot(vmVmxFile);
                    }
                    catch (Exception e)
                    {
                        throw new VmActionException("CREATE");
                    }
                }

                // Without a snapshot, a running VM in SKIP mode logs a notice and throws a SKIP
                // VmActionException. Otherwise it is powered off, and a reminder not to power it
                // on is logged. The wording depends on whether snapshots were enabled.
                if (!isSnapshotCreated)
                {
                    if (hostConnection.isPoweredOn(vmVmxFile))
                    {
                        if ("SKIP".equals(backupMode))
                        {
                            sMessage = VMwareMessages.bundle.getMessage("VM_SKIP_BACKUP_POWERED_ON_VM", vmVmxFile.getDisplayName());
                            logInfo(sMessage, false);

                            throw new VmActionException("SKIP");
                        }

                        powerOffVm(vmVmxFile);
                    }

                    if (isSnapshotEnabled)
                        sMessage = VMwareMessages.bundle.getMessage("VM_REMIND_NOT_POWER_ON_VM_NO_SNAPSHOT", vmVmxFile.getDisplayName());
                    else
                        sMessage = VMwareMessages.bundle.getMessage("VM_REMIND_NOT_POWER_ON_VM", vmVmxFile.getDisplayName());

                    logInfo(sMessage, false);
                }

                if (vmItems != null)
                    itemSet = vmItems.getItems();
                else
                    itemSet = vmVmxFile.getItems();

                boolean checkChanged = false;

                if (vmItems != null)
                    checkChanged = vmItems.isCheckChanged();
                else
                    checkChanged = vmVmxFile.isCheckChanged();

                // Only the first computation for a UUID is stored; later calls read it back. The
                // stored entry's third value is null.
                if (vmItems == null)
                    sharedCache.setVmItems(vmName, new VmItemCache(snapshotSet, itemSet, null, checkChanged).copy());
            }

            // add vm metadata and related item nodes here
            addVmNodes(vmVmxFile, nodeName, vmInfo, fileSet, itemSet);
            // wait here
            waitForRequests();

            // The VM is powered on only after the generator has finished this VM's requests.
            // powerOnVm acts only for the caller that endPowerOff accepts.
            if (!isSnapshotCreated)
            {
                powerOnVm(vmVmxFile, false);
            }
        }
        catch (VmPowerOnException e)
        {
            // A power-on failure is only logged as a warning.
            String sWarning = VMwareMessages.bundle.getMessage("VMWARE_VM_POWER_ON_FAILED") + " " + VMwareMessages.bundle.getMessage("VIRTUAL_MACHINE") + " = \"" + vmVmxFile
                .getDisplayName() + "\"";
            logWarning(sWarning, false);
        }
        catch (VmActionException e)
        {
            // add vm metadata node here only (item list does not exist)
            String vmValue = vmVmxFile.getVmPath();
            // On a skipped or failed snapshot action, the nodes already in the tree for the VM
            // path are added to the node map, so the VM's earlier entries are kept.
            addNodeItems(nodeTree, vmValue);
        }
        catch (VMwareException e)
        {
            logError(e.getMessage(), false);
        }
        finally
        {
            // A snapshot this run created is removed here even when the upload failed. Completion
            // is logged in every case.
            if (isSnapshotCreated)
            {
                removeVmSnapshot(vmVmxFile, false, false);
            }

            sMessage = BackupMessages.bundle.getMessage("BS_GENERAL_MSG", VMwareMessages.bundle.getMessage("VMWARE_UPLOAD_VM", vmVmxFile.getDisplayName()), BackupMessages.bundle.getMessage("BS_COMPLETE"));
            logInfo(sMessage, false);
        }
    }

    /**
     * Searches the top level of the tree. Inside the first HYPERVISOR_NODE, it takes the first
     * child whose display name contains vmName; other top-level nodes are matched by their own
     * display name. Returns that node's list, or null when the tree is null or nothing matches.
     * Iterators that are closeable are closed.
     */
    public List findNodeItems(com.ixdaria.obx.core.backup.file.NodeTree fsNode, String vmName)
    {
        if (fsNode != null)
        {
            // Matching is by containment, so vmName "vm1" also matches a display name "vm10".
            String path = "" + vmName;
            String nodeName = null;

            Iterator<com.ixdaria.cloud.FsNode> i = fsNode.listChildren("");

            try
            {
                while (i.hasNext())
                {
                    com.ixdaria.cloud.FsNode node = i.next();

                    if ("HYPERVISOR_NODE".equals(node.getExtType()))
                    {
                        Iterator<com.ixdaria.cloud.FsNode> jt = fsNode.listChildren(node.getPath());

                        try
                        {
                            while (jt.hasNext())
                            {
                                com.ixdaria.cloud.FsNode vmNode = jt.next();

                                if (vmNode.getDisplayName().indexOf(path) > -1)
                                {
                                    nodeName = vmNode.getPath();
                                    break;
                                }
                            }
                        }
                        finally
                        {
                            if (jt instanceof com.ixdaria.ani.util.CloseableIterator)
                                ((com.ixdaria.ani.util.CloseableIterator)jt).close();
                        }

                        // Only the first HYPERVISOR_NODE is searched. The outer loop ends after it
                        // whether or not a child matched.
                        break;
                    }
                    // sometimes VM nodelist is located at root
                    else
                    {
                        String name = node.getDisplayName();

                        if (name != null && name.indexOf(path) > -1)
                        {
                            nodeName = node.getPath();
                            break;
                        }
                    }
                }
            }
            finally
            {
                if (i instanceof com.ixdaria.ani.util.CloseableIterator)
                    ((com.ixdaria.ani.util.CloseableIterator)i).close();
            }

            if (nodeName != null)
                return fsNode.getNodeList(nodeName);
        }

        return null;
    }

    // re-adds the nodes already stored for the given path
    private void addNodeItems(com.ixdaria.obx.core.backup.file.NodeTree fsNode, String vmName)
    {
        // Each found node goes into nodeMap under its own normalized path.
        List nodeList = findNodeItems(fsNode, vmName);

        if (nodeList != null && nodeList.size() > 0)
            for (com.ixdaria.cloud.FsNode item : (List<com.ixdaria.cloud.FsNode>)nodeList)
            {
                addNode(com.ixdaria.afc.util.FileUtil.normalizePath(item.getPath()), new FileNode(item));
            }
    }

    private void waitForRequests() throws SQLException
    {
        // Waits only when the generator is a VMwareRequestGenerator; otherwise it returns at once.
        if (requestGenerator instanceof VMwareRequestGenerator)
        {
            waitForRequests((VMwareRequestGenerator)requestGenerator);
        }
    }

    /**
     * Adds the folder node, then one node per downloaded spool file, then one per host item.
     * breadCrumb starts as [0] for the folder, and each child pushes the next layer number and
     * pops it afterwards. With two spool files and two items, the children see [0,1], [0,2], [0,3]
     * and [0,4]. Skipped items still use up a number.
     */
    private void addVmNodes(VmxFile vmVmxFile, String nodeName, VmInfo vmInfo, HashMap fileSet, SortedSet itemSet) throws IOException
    {
        // add node layer 0
        int layer = 0;

        VmItem vmRecord = vmVmxFile.getVmRecord();
        String vmLongName = vmRecord.getLongName();
        String vmShortName = com.ixdaria.afc.util.FileUtil.normalizePath(vmRecord.getPath());

        ArrayList breadCrumb = new ArrayList();
        breadCrumb.add(layer++);

        addVmFolderNode(nodeName, vmVmxFile, vmLongName, vmShortName, vmInfo, breadCrumb);

        for (Iterator i = fileSet.entrySet().iterator(); i.hasNext();)
        {
            breadCrumb.add(layer++);

            Map.Entry se = (Map.Entry)i.next();

            String key = (String)se.getKey();
            String logicalName = key;
            File spoolFile = (File)se.getValue();
            long timestamp = spoolFile.lastModified();
            long filesize = spoolFile.length();

            String logicalPath = com.ixdaria.afc.util.FileUtil.normalizePath(logicalName);
            String pathName = com.ixdaria.afc.util.FileUtil.getFileName(logicalName);
            String contentName = com.ixdaria.afc.util.FileUtil.normalizePath(vmVmxFile.getContentName(logicalName));

            String displayName = vmVmxFile.getVmDir() + "/" + pathName;

            if (nodeName != null)
            {
                displayName = nodeName + "/" + displayName;
            }

            addVmFileNode(vmVmxFile, spoolFile, displayName, timestamp, filesize, contentName, pathName, logicalPath, spoolFile.getPath(),
                          breadCrumb);

            breadCrumb.remove(breadCrumb.size() - 1);
        }

        for (Iterator i = itemSet.iterator(); i.hasNext();)
        {
            if (isStopped())
            {
                return;
            }

            breadCrumb.add(layer++);

            VmItem vmItem = (VmItem)i.next();

            String physicalName = vmItem.getLongName();
            String logicalName = vmItem.getPath();

            // skip parsing of vmware log file
            if (logicalName.endsWith(".log") && !hostConnection.isLogIncluded(VmFileItem.of(logicalName)))
            {
                breadCrumb.remove(breadCrumb.size() - 1);
                continue;
            }

            // skip items not selected by the backup set filter
            if (logicalName.endsWith("") && !backupSet.isSelected(new com.ixdaria.ani.util.SelectionKey(vmItem.getChecksum())))
            {
                breadCrumb.remove(breadCrumb.size() - 1);
                continue;
            }

            String displayName = vmItem.getName();
            String hashSuffix = "";

            // Independent-disk items get the same hash suffix uploadVm uses, so their paths match
            // the nodes added there.
            if (vmVmxFile.isIndependentDisk(physicalName))
            {
                hashSuffix = "." + hashName(logicalName);
            }

            String dirPart = vmVmxFile.getVmDir() + "/" + displayName + hashSuffix;

            if (nodeName != null)
            {
                dirPart = nodeName + "/" + dirPart;
            }

            String contentName = com.ixdaria.afc.util.FileUtil.normalizePath(logicalName);
            String logicalPath = com.ixdaria.afc.util.FileUtil.normalizePath(physicalName);

            VmFileItem vmFileItem = VmFileItem.of(logicalName);

            // Host items pass no spool file, so addVmFileNode marks them as non-data nodes. Their
            // last-modified time and size come from the host.
            addVmFileNode(vmVmxFile, null, dirPart, hostConnection.getLastModified(vmFileItem), hostConnection.getFileSize(vmFileItem), contentName, displayName,
                          logicalPath, logicalName, breadCrumb);
            breadCrumb.remove(breadCrumb.size() - 1);
        }
    }

    protected void cleanSpoolArea()
    {
        try
        {
            // Deletion errors are ignored.
            com.ixdaria.afc.util.FileUtil.deleteAll(spoolArea);
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Returns the spool folder's absolute path. For disk entries it adds a separator and the disk
     * name, for other entries a separator and the entry name. A null entry gives the bare folder
     * path.
     */
    private String resolveSpoolPath(BackupFileEntry bfs)
    {
        String spoolPath = "";
        spoolPath = spoolArea.getAbsolutePath();

        if (bfs != null)
        {
            spoolPath += File.separator;

            if (bfs instanceof VmDiskEntry)
            {
                spoolPath += ((VmDiskEntry)bfs).getDiskName();
            }
            else
            {
                spoolPath += bfs.getName();
            }
        }

        return spoolPath;
    }

    private static String hashName(String disk_name)
    {
        // The result is rendered as lowercase hex, two characters per byte of the digest or of
        // this fallback table.
        byte hex[] = new byte[32];

        try
        {
            MessageDigest md_sha = MessageDigest.getInstance("");
            md_sha.update(disk_name.getBytes("UTF-8"), 0, disk_name.length());
            hex = md_sha.digest();
        }
        catch (Exception e)
        {
            // fall back to folding the characters of the name into a fixed byte pattern
            for (int i = 0; i < hex.length; i++)
                hex[i] = (byte)i;

            // Fallback when the digest throws: a 32-byte table holding 0 to 31 is XORed with each
            // character's high byte and then its low byte, in turn. For the name "A" (0x0041),
            // byte 0 stays 0x00 and byte 1 becomes 1 XOR 0x41 = 0x40.
            int offset = -1;

            for (int i = 0; i < disk_name.length(); i++)
            {
                char ch = disk_name.charAt(i);
                byte b1 = (byte)(ch >> 8);
                byte b2 = (byte)(ch & 0xFF);
                // The offset is reset to -1 after the last index, so the 33rd byte written wraps
                // back to index 0.
                if (offset == hex.length - 1)
                    offset = -1;
                hex[++offset] ^= b1;

                if (offset == hex.length - 1)
                    offset = -1;
                hex[++offset] ^= b2;
            }
        }

        StringBuffer buffer = new StringBuffer(hex.length << 1);
        for (int i = 0; i < hex.length; i++)
        {
            // convert to hex format
            String byteValue = Integer.toHexString(hex[i]);

            // Negative bytes widen to eight hex digits, so only the last two are kept, and single
            // digits get a leading zero. For example, 0x05 gives "05" and (byte)0xAB gives "ab".
            if (byteValue.length() < 2)
                buffer.append("0");
            else if (byteValue.length() > 2)
                byteValue = byteValue.substring(byteValue.length() - 2);

            buffer.append(byteValue);
        }

        return buffer.toString();
    }

    private void waitForRequests(VMwareRequestGenerator reqGen) throws SQLException
    {
        // Sleeps 2 s, then polls once a second until the generator reports done or the backup is
        // stopped, so at least one 1 s poll always happens. Interrupts are ignored. A null
        // generator returns at once.
        if (reqGen != null)
        {
            try
            {
                Thread.sleep(2 * 1000);
            }
            catch (InterruptedException ie)
            {
            }
            do
            {
                try
                {
                    Thread.sleep(1000);
                }
                catch (InterruptedException ie)
                {
                }

                if (isStopped())
                {
                    return;
                }
            } while (!reqGen.isDone());
        }
    }

    /**
     * Acts only when a request queue exists. With a hypervisor node name, a HYPERVISOR_NODE backed
     * by the spool area is added first. The VM folder node comes next, under that node's path when
     * present. Its ext info holds the uuid, name and physical folder, plus any extra info the host
     * connection supplies.
     */
    private void addVmFolderNode(String nodeName, VmxFile vmVmxFile, String vmLongName, String vmShortName, VmInfo vmInfo, ArrayList breadCrumb)
    {
        String vmUuid = vmVmxFile.getUuid();
        String vmDir = vmVmxFile.getVmDir();

        if (requestQueue != null)
        {
            LinkedHashMap om = new LinkedHashMap();
            om.put("uuid", vmUuid);
            om.put("vmName", vmVmxFile.getDisplayName());
            om.put("vmFolderPhysical", vmShortName);

            // The hypervisor node is filed under the empty parent. The folder node uses nodeName
            // as its parent when there is one.
            String nodeSource = "";

            if (nodeName != null)
            {
                FileNode fsNode = createFileNode(spoolArea, nodeName);
                fsNode.setAttributes("");
                fsNode.setSize(0);

                fsNode.setStoredSize(0);
                fsNode.setSizeText(Long.toString(0));
                fsNode.setExtInfo("");
                fsNode.setExtType("HYPERVISOR_NODE");
                fsNode.setCbtName((byte)2);

                requestQueue.addNode(fsNode, breadCrumb);
                addNode(nodeSource, fsNode);
            }

            String nodePath = vmDir;
            if (nodeName != null)
            {
                nodeSource = nodeName;
                nodePath = nodeName + "/" + nodePath;
            }

            FileNode fsNode = createFileNode(new File(vmShortName), nodePath);
            fsNode.setAttributes("");
            fsNode.setSize(0);
            fsNode.setStoredSize(0);
            fsNode.setSizeText(Long.toString(0));
            fsNode.setCbtName((byte)2);

            fsNode.setDisplayName(vmVmxFile.getDisplayName());

            // Host-supplied info is added after the fixed keys, and it replaces any key of the
            // same name.
            if (hostConnection instanceof ExtInfoSource)
                om.putAll(((ExtInfoSource)hostConnection).getExtInfo());

            fsNode.setExtInfo(VmxFile.toExtInfo(om));
            fsNode.setExtType("VMFOLDER_NODE");
            fsNode.setContentName(vmVmxFile.getContentName(vmLongName));
            fsNode.setVmInfo(vmInfo != null ? vmInfo.toString() : "");

            requestQueue.addNode(fsNode, breadCrumb);
            addNode(nodeSource, fsNode);
        }
    }

    /**
     * fileSize is stored as the last-modified value and snapshot_filesize as the size, and
     * ad_hoc_filter becomes the physical folder entry. Callers pass the timestamp and the size in
     * that order.
     */
    private void addVmFileNode(VmxFile vmVmxFile, File spoolFile, String path,
                               long fileSize, long snapshot_filesize, String ad_hoc_filter, String contentName,
                               String logicalPath, String nodePath, ArrayList breadCrumb)
        throws IOException
    {
        if (requestQueue != null)
        {
            boolean isMetaData = false;
            File spoolFile_ = spoolFile;

            // A null spool file marks the node as not a data file. A new temporary file is created
            // to back it.
            if (spoolFile_ == null)
            {
                spoolFile_ = File.createTempFile("prefix", "dummy");
                isMetaData = true;
            }

            LinkedHashMap om = new LinkedHashMap();
            om.put("itemFolderPhysical", ad_hoc_filter);
            om.put("itemFilenameOriginal", contentName);

            FileNode fsNode = createFileNode(spoolFile_, path);
            fsNode.setAttributes("");
            fsNode.setLastModified(Long.toString(fileSize));
            fsNode.setSize(snapshot_filesize);
            fsNode.setStoredSize(snapshot_filesize);
            fsNode.setSizeText(Long.toString(snapshot_filesize));
            fsNode.setCbtName((byte)2);
            fsNode.setDataFile(!isMetaData);

            if (nodePath != null)
                fsNode.setSourcePath(nodePath);

            fsNode.setExtInfo(VmxFile.toExtInfo(om));

            fsNode.setExtType("VMFILE_NODE");
            // The host's VMware extension is appended to logicalPath only if it is not already
            // there. The content name is then built from that path followed by contentName.
            if (!logicalPath.endsWith(hostConnection.getVmwareExt(vmVmxFile)))
                logicalPath += hostConnection.getVmwareExt(vmVmxFile);
            fsNode.setContentName(vmVmxFile.getContentName(logicalPath + contentName));
            requestQueue.addNode(fsNode, breadCrumb);

            // Filed in nodeMap under the node's own normalized path.
            addNode(com.ixdaria.afc.util.FileUtil.normalizePath(path), fsNode);
        }
    }

    /**
     * Stores a copy of the node. A node equal to one already listed under the same parent is
     * dropped, so adding it twice keeps one. Each addition builds a fresh list for the parent.
     */
    private void addNode(String parent, FileNode fsNode)
    {
        FileNode fsNodeClone = fsNode.copy();
        if (nodeMap.containsKey(parent))
        {
            ArrayList nodeList = new ArrayList((Collection)nodeMap.get(parent));

            // node has been added
            if (nodeList.contains(fsNodeClone))
                return;

            nodeList.add(fsNodeClone);
            nodeMap.put(parent, nodeList);
        }
        else
        {
            ArrayList nodeList = new ArrayList();
            nodeList.add(fsNodeClone);
            nodeMap.put(parent, nodeList);
        }
    }

    @Override
    protected void releaseShared()
    {
        // After the base release, entries held under this owner's ID are cleared from all four
        // shared tables.
        super.releaseShared();

        synchronized (sharedCache)
        {
            String sGUIID = owner.getID();

            sharedCache.clearSnapshots(sGUIID);
            sharedCache.clearPowerOffs(sGUIID);
            sharedCache.clearBackupLocks(sGUIID);
            sharedCache.clearVmItems(sGUIID);
        }
    }

    @Override
    protected void openBasicManager()
    {
        // Opens a SQLite file in the temp dir only when none is open, and stores it in the shared
        // cache. attachBasicManager takes the instance stored there.
        if (basicManager == null)
        {
            basicManager = SqliteManager.open(new File(tempDir, "BasicManagersqlite.tmp"));

            sharedCache.setBasicManager(basicManager);
        }
    }

    @Override
    protected void attachBasicManager()
    {
        basicManager = sharedCache.getBasicManager();
    }

    @Override
    protected void closeBasicManager()
    {
        // Closes and clears the reference, so a second call does nothing.
        if (basicManager != null)
        {
            basicManager.close();
            basicManager = null;
        }
    }
}

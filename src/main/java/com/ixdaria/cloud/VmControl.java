package com.ixdaria.cloud;

import com.ixdaria.backup.CommandResult;

import java.util.ArrayList;

/**
 * Snapshots and power of the VMs of a local VM product, each VM named by its .vmx path.
 */
public interface VmControl
{
    boolean DEBUG = false;

    /**
     * VMHostFusion always passes waitForExit true.
     */
    CommandResult takeSnapshot(String sVmx, String sSnapshot, String sDescription, boolean bDumpMemory, boolean waitForExit) throws VmrunException;

    CommandResult deleteSnapshot(String sVmx, String sSnapshot) throws VmrunException;

    CommandResult listSnapshots(String sVmx) throws VmrunException;

    CommandResult startVm(String sVmx) throws VmrunException;

    CommandResult stopVm(String sVmx) throws VmrunException;

    /**
     * The .vmx paths of the running VMs; VMHostFusion casts each entry to String.
     */
    ArrayList listRunningVMs();

    String getVersion();
}

package com.ixdaria.afc.microsoft;

import com.ixdaria.backup.HyperVToolImpl;
import com.ixdaria.backup.HyperVToolV2;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Stand-in for the Hyper-V 2012 host's management calls (WMI, a host program that cannot run
 * here). What the host's tool does in its second generation goes through it
 * (HyperVToolV2 running HypervTools.exe), as in {@link HyperV2008Manager}: whether a VM exists
 * (is-VM-Exists-v2), starting a VM, taking and removing a checkpoint, and besides the VM's disks
 * (list-vm-disk-v2) and their check, and dropping the VM's backup checkpoints. The rest reads the
 * host model ({@link HyperVHostModel}), the VM's state too (this generation's Get-VMState answers
 * the first namespace's codes, above 255, which the tool's stand-in cannot return).
 */
public class HyperV2012Manager extends HyperV2008Manager
{
	public HyperV2012Manager()
	{
		this(new HyperVToolV2());
	}

	protected HyperV2012Manager(HyperVToolImpl tool)
	{
		super(tool);
	}

	public ArrayList getVMFilePaths(String host, String vmName) throws IOException, InterruptedException
	{
		return tool.listDisks(host, vmName);
	}

	public void validateVMDisk(String vmName) throws IOException, InterruptedException
	{
		tool.checkDisksExist(vmName);
	}

	/** Drops the VM's backup checkpoints ("&lt;VM&gt; - Backup - (&lt;time&gt;)"). */
	public void releaseSnapshot(String vmName) throws IOException, InterruptedException
	{
		tool.removeBackupSnapshot(vmName);
	}

	/** Ends the VM's backup: its backup checkpoints are dropped. */
	public void stopVM(String vmName) throws IOException, InterruptedException
	{
		tool.removeBackupSnapshot(vmName);
	}
}

package com.ixdaria.afc.microsoft;

import com.ixdaria.backup.HyperVToolImpl;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Stand-in for the Hyper-V 2008 and 2008 R2 host's management calls (WMI namespace
 * root\virtualization, the first one; a host program that cannot run here). What the host's tool
 * does in its first generation goes through it (HyperVToolImpl, the unsuffixed
 * HypervTools.exe commands): whether a VM exists, starting a VM, taking and removing a checkpoint.
 * The rest reads the host model ({@link HyperVHostModel}), the VM's state too (the tool's
 * stand-in cannot return the state codes above 255). The later releases' managers extend it with
 * their tool generation.
 */
public class HyperV2008Manager implements VMRemoteManager
{
	protected final HyperVToolImpl tool;
	private final HyperVHostModel model = new HyperVHostModel();

	public HyperV2008Manager()
	{
		this(new HyperVToolImpl());
	}

	protected HyperV2008Manager(HyperVToolImpl tool)
	{
		this.tool = tool;
	}

	public boolean isVMExist(String host, String vmName) throws IOException, InterruptedException
	{
		return tool.vmExists(host, vmName);
	}

	public boolean vmExists(String host, String vmName) throws IOException, InterruptedException
	{
		return isVMExist(host, vmName);
	}

	public String getVMState(String host, String vmName) throws IOException, InterruptedException
	{
		return model.getVMState(host, vmName);
	}

	public int getVMStatus(String host, String vmName) throws IOException
	{
		return model.getVMStatus(host, vmName);
	}

	public int getVMHeartbeat(String host, String vmName) throws IOException
	{
		return model.getVMHeartbeat(host, vmName);
	}

	public boolean isVMRunning(String host, String vmName) throws IOException, InterruptedException
	{
		return model.isVMRunning(host, vmName);
	}

	public SnapshotInfo createSnapshot(String host, String vmName, String snapshotName) throws IOException, InterruptedException
	{
		tool.takeSnapshot(host, vmName, snapshotName);
		return new VmSnapshot(host, vmName, snapshotName, getVMFilePaths(host, vmName));
	}

	/** Removes the checkpoint of that name from whichever VM holds it (the tool's Remove-VMSnapshot takes the VM and the name). */
	public void deleteSnapshot(String host, String snapshotName) throws IOException, InterruptedException
	{
		String[] vms = model.getVmRoot().list();
		for (int i = 0; vms != null && i < vms.length; i++)
		{
			if (model.listSnapshots(host, vms[i]).contains(snapshotName))
			{
				tool.deleteSnapshot(vms[i], snapshotName);
			}
		}
	}

	/** Starts a saved or paused VM, so that a checkpoint can be taken. */
	public void applySnapshot(String host, String vmName) throws IOException, InterruptedException
	{
		tool.startVm(host, vmName);
	}

	public ArrayList listSnapshots(String host, String vmName) throws IOException
	{
		return model.listSnapshots(host, vmName);
	}

	public void releaseSnapshot(String vmName) throws IOException, InterruptedException
	{
		model.releaseSnapshot(vmName);
	}

	public void releaseTrackedSnapshot(String vmName) throws IOException, InterruptedException
	{
		model.releaseTrackedSnapshot(vmName);
	}

	public void stopVM(String vmName) throws IOException, InterruptedException
	{
		model.stopVM(vmName);
	}

	public void resumeVm(String host, String vmName) throws IOException, InterruptedException
	{
		tool.startVm(host, vmName);
	}

	public void addDisk(String host, String diskPath)
	{
		model.addDisk(host, diskPath);
	}

	public void removeDisk(String host, String diskPath)
	{
		model.removeDisk(host, diskPath);
	}

	public ArrayList getVMFilePaths(String host, String vmName) throws IOException, InterruptedException
	{
		return model.getVMFilePaths(host, vmName);
	}

	public int getOperationalState(String vmName) throws IOException
	{
		return model.getOperationalState(vmName);
	}

	public void validateVMDisk(String vmName) throws IOException, InterruptedException
	{
		model.validateVMDisk(vmName);
	}
}

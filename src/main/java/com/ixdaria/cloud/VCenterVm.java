package com.ixdaria.cloud;

import com.vmware.vim25.ManagedObjectReference;
import com.vmware.vim25.VirtualMachineConfigSpec;
import com.vmware.vim25.VirtualMachineSnapshotTree;
import com.vmware.vim25.mo.Task;
import com.vmware.vim25.mo.VirtualMachine;

/**
 * A VM of a vSphere host (yavijava's VirtualMachine) with its backup snapshot and its changed
 * block tracking (CBT).
 */
public class VCenterVm implements VmSnapshotTarget
{
	private final VirtualMachine vm;

	private final boolean appAware;

	private ManagedObjectReference latestSnapshot;

	public VCenterVm(VirtualMachine vm, boolean appAware)
	{
		this.vm = vm;
		this.appAware = appAware;
	}

	public VirtualMachine getVirtualMachine()
	{
		return vm;
	}

	public String getSnapshotKey()
	{
		// Snapshot and lock keys share the VM's managed object id but differ by prefix, so they
		// never collide.
		return "vSphere:" + getVmId();
	}

	public String getLockKey()
	{
		return "vSphereLock:" + getVmId();
	}

	public String getName()
	{
		return vm.getName();
	}

	public String getVmName()
	{
		return vm.getName();
	}

	public String getVmId()
	{
		return vm.getMOR().getVal();
	}

	public String getSnapshotId()
	{
		// Null until setLatestSnapshot is called, and again after clearSnapshot.
		return latestSnapshot == null ? null : latestSnapshot.getVal();
	}

	public boolean isAppAwareEnabled()
	{
		return appAware;
	}

	public void clearSnapshot()
	{
		latestSnapshot = null;
	}

	public void setLatestSnapshot(ManagedObjectReference snapshot)
	{
		latestSnapshot = snapshot;
	}

	public ManagedObjectReference getLatestChildSnapshot()
	{
		return latestSnapshot;
	}

	/** The VM's current snapshot, null when it has none. */
	public ManagedObjectReference getCurrentSnapshot()
	{
		return vm.getSnapshot() == null ? null : vm.getSnapshot().getCurrentSnapshot();
	}

	/** A snapshot that cannot be taken because the VM is not running or has independent disks only is skipped. */
	public boolean isSkippableError(Throwable e)
	{
		return e instanceof com.vmware.vim25.InvalidPowerState || e instanceof com.vmware.vim25.SnapshotIncompatibleDeviceInVm;
	}

	public void refreshConfig()
	{
		vm.getConfig();
	}

	/** CBT needs hardware version 7 or later. */
	public CbtStatus getCbtStatus()
	{
		String version = vm.getConfig() == null ? null : vm.getConfig().getVersion();
		// Non-digits become "0" before parsing: "vmx-07" gives "000007" = 7, and "vmx-13" gives
		// 13. A missing config or version counts as 0, which is below 7.
		int v = version == null ? 0 : Integer.parseInt(version.replaceAll("\\D", "0"));
		return v >= 7 ? new CbtStatus(true, null) : new CbtStatus(false, "the virtual hardware version (" + version + ") is below 7");
	}

	public boolean isCbtEnabled()
	{
		// A null flag counts as off.
		return vm.getConfig() != null && Boolean.TRUE.equals(vm.getConfig().getChangeTrackingEnabled());
	}

	/** CBT is set but not yet in effect: a disk has no change id until the VM is stunned (a snapshot or a power cycle). */
	public boolean isCbtEnableRequired()
	{
		if (!isCbtEnabled() || vm.getConfig().getHardware() == null)
		{
			return false;
		}
		com.vmware.vim25.VirtualDevice[] devices = vm.getConfig().getHardware().getDevice();
		for (int i = 0; devices != null && i < devices.length; i++)
		{
			// Only disks backed by flat ver2 files are checked; a disk with any other backing
			// never makes this true.
			if (devices[i] instanceof com.vmware.vim25.VirtualDisk
					&& devices[i].getBacking() instanceof com.vmware.vim25.VirtualDiskFlatVer2BackingInfo
					&& ((com.vmware.vim25.VirtualDiskFlatVer2BackingInfo) devices[i].getBacking()).getChangeId() == null)
			{
				return true;
			}
		}
		return false;
	}

	public boolean setCbtEnabled(boolean enabled) throws Exception
	{
		VirtualMachineConfigSpec spec = new VirtualMachineConfigSpec();
		spec.setChangeTrackingEnabled(enabled);
		// True only when the reconfigure task succeeded and the re-read flag matches the one asked
		// for.
		return Task.SUCCESS.equals(vm.reconfigVM_Task(spec).waitForTask()) && isCbtEnabled() == enabled;
	}

	/** The snapshot tree node of the given snapshot. */
	static VirtualMachineSnapshotTree find(VirtualMachineSnapshotTree[] trees, String name, String id)
	{
		for (int i = 0; trees != null && i < trees.length; i++)
		{
			// A null name or id matches any node. The search is depth first, a node before its
			// children, and the first match wins.
			if ((name == null || name.equals(trees[i].getName())) && (id == null || id.equals(trees[i].getSnapshot().getVal())))
			{
				return trees[i];
			}
			VirtualMachineSnapshotTree t = find(trees[i].getChildSnapshotList(), name, id);
			if (t != null)
			{
				return t;
			}
		}
		return null;
	}
}

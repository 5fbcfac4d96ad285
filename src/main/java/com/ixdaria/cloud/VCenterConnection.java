package com.ixdaria.cloud;

import com.vmware.vim25.Permission;
import com.vmware.vim25.VirtualMachineSnapshotTree;
import com.vmware.vim25.mo.InventoryNavigator;
import com.vmware.vim25.mo.ManagedEntity;
import com.vmware.vim25.mo.ServiceInstance;
import com.vmware.vim25.mo.Task;
import com.vmware.vim25.mo.VirtualMachine;
import com.vmware.vim25.mo.VirtualMachineSnapshot;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The connection to a vSphere host (ESX, ESXi or vCenter) through its web service API
 * (https://host:port/sdk, with yavijava): its VMs' backup snapshots, their changed block tracking
 * and the user's permissions. The VMs' datastore files are not read through it: it lists no
 * .vmx files of its own.
 */
public class VCenterConnection extends HostConnection implements ExtInfoSource
{
	private final ServiceInstance si;

	private final String host;

	private final Map<String, VCenterVm> vms = new HashMap<String, VCenterVm>();

	public VCenterConnection(String host, String user, String password, String port, HostType hostType) throws VMwareException
	{
		super(null, hostType, user);
		this.host = host;
		try
		{
			si = new ServiceInstance(new URL("https://" + host + ":" + (port == null || port.isEmpty() ? "443" : port) + "/sdk"), user, password, true);
		}
		catch (Exception e)
		{
			throw new VMwareException("Fail to connect " + host + ": " + e.getMessage(), e);
		}
	}

	@Override
	public String getVersion()
	{
		return si.getAboutInfo().getFullName();
	}

	@Override
	public String getSnapshotName()
	{
		return "__snapshot_for_backup__";
	}

	@Override
	public String getSnapshotDescription()
	{
		return "Snapshot taken for backup " + new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
	}

	@Override
	public SnapshotSettings getSnapshotSettings()
	{
		return new SnapshotSettings(true);
	}

	@Override
	public void checkHost() throws VMwareException
	{
		if (si.getAboutInfo() == null)
		{
			throw new VMwareException(host + " gives no information about itself");
		}
	}

	@Override
	public void disconnect()
	{
		si.getServerConnection().logout();
	}

	@Override
	public Collection getVmxFiles()
	{
		return new ArrayList();
	}

	public Map getExtInfo()
	{
		Map m = new LinkedHashMap();
		m.put("host", host);
		m.put("apiVersion", si.getAboutInfo().getApiVersion());
		return m;
	}

	/** Loads the host's VMs. */
	public void prepareSnapshots() throws Exception
	{
		ManagedEntity[] list = new InventoryNavigator(si.getRootFolder()).searchManagedEntities("VirtualMachine");
		for (int i = 0; list != null && i < list.length; i++)
		{
			VCenterVm vm = new VCenterVm((VirtualMachine) list[i], false);
			vms.put(vm.getVmId(), vm);
		}
	}

	public VmSnapshotTarget getVmSnapshot(String vmId)
	{
		return vms.get(vmId);
	}

	private static VirtualMachine vmOf(VmSnapshotTarget target)
	{
		return ((VCenterVm) target).getVirtualMachine();
	}

	private static VirtualMachineSnapshotTree[] treesOf(VmSnapshotTarget target)
	{
		VirtualMachine vm = vmOf(target);
		return vm.getSnapshot() == null ? null : vm.getSnapshot().getRootSnapshotList();
	}

	/** Takes the VM's snapshot (quiesced when application-aware) and returns its tree node. */
	public VirtualMachineSnapshotTree createVmSnapshot(VmSnapshotTarget target, String name, String description, boolean appAware) throws Exception
	{
		Task task = vmOf(target).createSnapshot_Task(name, description, false, appAware);
		if (!Task.SUCCESS.equals(task.waitForTask()))
		{
			throw new VMwareException(task.getTaskInfo().getError() == null ? "Snapshot failed" : task.getTaskInfo().getError().getLocalizedMessage());
		}
		VirtualMachineSnapshotTree tree = VCenterVm.find(treesOf(target), null, ((com.vmware.vim25.ManagedObjectReference) task.getTaskInfo().getResult()).getVal());
		((VCenterVm) target).setLatestSnapshot(tree == null ? null : tree.getSnapshot());
		return tree;
	}

	public boolean hasVmSnapshot(VmSnapshotTarget target, String name)
	{
		return VCenterVm.find(treesOf(target), name, null) != null;
	}

	public boolean containsSnapshot(String snapshotId, String name)
	{
		for (VCenterVm vm : vms.values())
		{
			if (snapshotId != null && VCenterVm.find(treesOf(vm), name, snapshotId) != null)
			{
				return true;
			}
		}
		return false;
	}

	public void deleteVmSnapshot(VmSnapshotTarget target, String name) throws VMwareException
	{
		VirtualMachineSnapshotTree tree = VCenterVm.find(treesOf(target), name, null);
		if (tree == null)
		{
			return;
		}
		try
		{
			Task task = new VirtualMachineSnapshot(si.getServerConnection(), tree.getSnapshot()).removeSnapshot_Task(false);
			if (!Task.SUCCESS.equals(task.waitForTask()))
			{
				throw new VMwareException("Fail to remove the snapshot of " + target.getVmName());
			}
		}
		catch (VMwareException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new VMwareException(e.getMessage(), e);
		}
	}

	/** Marks the VM as being backed up: its CBT state is read fresh. */
	public void beginBackup(VmSnapshotTarget target)
	{
		((VCenterVm) target).refreshConfig();
	}

	public void endBackup(VmSnapshotTarget target)
	{
		target.clearSnapshot();
	}

	/** The user's permissions on the host's root folder, one "role on entity" line each. */
	public ArrayList getUserPermissions(String user) throws Exception
	{
		ArrayList list = new ArrayList();
		Permission[] perms = si.getAuthorizationManager().retrieveEntityPermissions(si.getRootFolder(), true);
		for (int i = 0; perms != null && i < perms.length; i++)
		{
			if (user.equalsIgnoreCase(perms[i].getPrincipal()))
			{
				list.add("Role " + perms[i].getRoleId() + " on " + perms[i].getEntity().getVal() + (perms[i].isPropagate() ? " (propagated)" : ""));
			}
		}
		return list;
	}
}

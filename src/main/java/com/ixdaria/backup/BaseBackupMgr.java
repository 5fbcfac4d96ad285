package com.ixdaria.backup;

import com.ixdaria.afc.microsoft.HyperVManager;
import com.ixdaria.afc.microsoft.VMNode;
import com.ixdaria.afc.microsoft.VmEntry;
import com.ixdaria.afc.microsoft.VmInfo;
import com.ixdaria.afc.microsoft.VmItem;
import com.ixdaria.afc.microsoft.VhdSetInfo;
import com.ixdaria.afc.vssdatabase.EventNotifier;
import com.ixdaria.afc.vssdatabase.VssException;
import com.ixdaria.ani.util.NativeFile;
import com.ixdaria.obx.core.backup.file.FileQuery;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * The base of the Hyper-V backup managers: what the backup command asks of the host's VMs (the
 * VMs, their state and files, the cluster they may be in) over the manager's host calls. The VMs
 * a run backs up are those that hold a backup checkpoint ("&lt;VM&gt; - Backup - (&lt;time&gt;)"); a VM the
 * host's writer failed is not listed (its files), the failure is reported.
 */
public abstract class BaseBackupMgr implements FileQuery
{
	/** The root label the Hyper-V tree is shown under in a backup set's selection. */
	public static final String ROOT_LABEL = "Microsoft Windows Virtualization";

	/**
	 * VM ids are stored upper-cased, so marking and clearing ignore case. A null id throws.
	 */
	private final Set uploadedVms = new HashSet();
	private boolean recoverable = true;
	/**
	 * False until completeValidation; refreshState sets it back to false.
	 */
	private boolean validated = false;

	public abstract HyperVManager getVmManager();

	public abstract EventNotifier getEventNotifier();

	public abstract boolean isClusterMode();

	public abstract String getHostName();

	public abstract HashMap getSnapshotMap();

	public abstract boolean containsBackupFile(VmBackupFile file);

	public abstract void loadVmConfig(String fileName) throws IOException;

	public abstract void exportVm(String folderName) throws IOException;

	public abstract String getVmHostPath(String path);

	public abstract void runBackup(String sourceFolder, String destinationFolder) throws VssException, IOException, InterruptedException;

	public abstract void finishBackup(boolean completed);

	protected abstract VmBackupFile toBackupFileFromFile(NativeFile file, String backupItemName, String storeType, String createTime, String snapshotName,
			String vmFileType, String vmFilePath);

	/** Readies the manager before the files are backed up; nothing by default. */
	public void prepare() throws IOException
	{
	}

	/** The nodes under the path of the Hyper-V tree (none where the manager lists nothing). */
	public List list(String path, String option)
	{
		List nodes = getVmManager().list(path, getEventNotifier());
		// A null from the manager becomes a new empty list, so callers can iterate without a
		// check.
		return nodes == null ? new ArrayList() : nodes;
	}

	public void reset() throws QueryException
	{
		refreshState();
	}

	/** Forgets what was read of the VMs' state, so that the next call reads it again. */
	public void refreshState()
	{
		validated = false;
	}

	/** Takes the backup snapshot of the selected VMs. */
	public void executeVss() throws IOException, InterruptedException
	{
		try
		{
			runBackup("", "F");
		}
		catch (VssException e)
		{
			// The VssException is rewrapped with its message and cause, so callers only handle
			// IOException and InterruptedException.
			throw new IOException(e.getMessage(), e);
		}
	}

	/** host\id */
	public String buildPath(String host, String id)
	{
		// E.g. ("HOST1", "vm1") gives "HOST1\vm1".
		return host + "\\" + id;
	}

	/** The first 8 characters of a (checkpoint) id, enough to tell the files of two apart. */
	public static String shortenId(String id)
	{
		// null gives "". "1234567890" gives "12345678". Ids of 8 characters or fewer are returned
		// unchanged.
		return id == null ? "" : id.length() <= 8 ? id : id.substring(0, 8);
	}

	private String pathOf(String vm)
	{
		// E.g. host H and VM V give "Microsoft Windows Virtualization\H\V".
		return ROOT_LABEL + "\\" + getHostName() + "\\" + vm;
	}

	/** The VMs of this host. */
	public Collection listVms()
	{
		ArrayList vms = new ArrayList();
		for (Object o : list(getVmManager().getServerNode().getPath(), null))
		{
			// Every node under the server node must be a VMNode, or the cast throws.
			VMNode n = (VMNode) o;
			vms.add(new VmItem(n.getName(), getHostName(), n.getPath()));
		}
		return vms;
	}

	/** The VMs of the cluster that other nodes own: none outside a cluster. */
	public Collection listNotOwnedVms()
	{
		return new ArrayList();
	}

	public VmInfo getVmInfo(VmItem item)
	{
		// The VM's name serves as both its id and its name.
		return new VmInfo(item.getName(), item.getName(), getVmManager().getVmState(item.getName()), pathOf(item.getName()));
	}

	public VmInfo getHostInfo()
	{
		// The host is always reported as "Running".
		return new VmInfo(getHostName(), getHostName(), "Running", ROOT_LABEL + "\\" + getHostName());
	}

	public VmItem findVm(String vmId)
	{
		for (Iterator i = listVms().iterator(); i.hasNext();)
		{
			VmItem item = (VmItem) i.next();
			// Case is ignored and the first match wins. The VMs are listed anew on each call.
			if (item.getName().equalsIgnoreCase(vmId))
			{
				return item;
			}
		}
		return null;
	}

	/** The VM a selected source path names, or null when the host has no such VM. */
	public String resolveVmId(String path)
	{
		String vm = getVmHostPath(path);
		// Returns the host path as given, not the matched item's name, so its case is kept.
		return findVm(vm) == null ? null : vm;
	}

	public boolean isClusterEnvironment()
	{
		// A cluster means the manager reports at least one cluster host.
		return !getVmManager().getClusterHosts().isEmpty();
	}

	public boolean isClusteredVm(String vmId)
	{
		return isClusterEnvironment() && getVmManager().isPathOnClusterSharedVolume(getVmManager().getVMHostName(vmId));
	}

	public boolean isOwnedByThisNode(String vmId)
	{
		// Outside a cluster every VM counts as owned. In a cluster only VMs listed on this host
		// do.
		return !isClusterEnvironment() || findVm(vmId) != null;
	}

	/** The cluster resources of the VM: none outside a cluster. */
	public Collection listClusterResources(String vmPath)
	{
		return new ArrayList();
	}

	/** The VHD sets the host's VMs share. */
	public Collection listSharedVhdPaths()
	{
		ArrayList paths = new ArrayList();
		for (Object o : getVmManager().getVhdSets().values())
		{
			paths.add(((VhdSetInfo) o).getPath());
		}
		return paths;
	}

	/** The files of the shared VHD sets, under "Shared VHD"; null when the VMs share none. */
	public Collection listSharedVhdFiles(String jobId, long jobTime)
	{
		Collection sets = getVmManager().getVhdSets().values();
		// Null rather than an empty list, so callers must check for it.
		if (sets.isEmpty())
		{
			return null;
		}
		ArrayList files = new ArrayList();
		for (Object o : sets)
		{
			String path = ((VhdSetInfo) o).getPath();
			files.add(toBackupFileFromFile(new NativeFile(path), "Shared VHD\\" + new File(path).getName(), getStoreType(""), Long.toString(jobTime), "",
					"VHDSET_FILE_TYPE", path));
		}
		return files;
	}

	public abstract String getStoreType(String ownerPath);

	/** The VMs this run backs up (those with a backup checkpoint), by id. */
	public HashMap listVmEntries()
	{
		HashMap entries = new HashMap();
		HashMap snapshots = getSnapshotMap();
		for (Iterator i = snapshots.keySet().iterator(); i.hasNext();)
		{
			String vm = (String) i.next();
			// The map's values must be collections of checkpoint names.
			for (Object s : (Collection) snapshots.get(vm))
			{
				if (HyperVBackupMgr.backupNamePattern.matcher((String) s).matches())
				{
					entries.put(vm, new VmEntry(vm, vm, getVmManager().getVmState(vm)));
					// A VM is entered once, at its first matching checkpoint.
					break;
				}
			}
		}
		return entries;
	}

	/**
	 * The files of a VM: its configuration, exported to the working folder, under "Virtual
	 * Machines", and its virtual hard disks under "Virtual Hard Disks", each read from its file on
	 * the host, with the VM's backup checkpoint.
	 */
	public ArrayList listVmFiles(VmEntry entry, String workingDir) throws IOException, com.ixdaria.afc.microsoft.MicrosoftBackupException
	{
		String vm = entry.getId();
		getVmManager().checkVmComponent(vm);
		String vmPath = buildPath(getHostName(), vm);
		String snapshot = "";
		// A VM with no entry in the snapshot map gets an empty checkpoint name.
		Collection snapshots = (Collection) getSnapshotMap().get(vm);
		for (Object s : snapshots == null ? new ArrayList() : snapshots)
		{
			if (HyperVBackupMgr.backupNamePattern.matcher((String) s).matches())
			{
				// The last matching checkpoint wins here, while listVmEntries stops at the first.
				snapshot = (String) s;
			}
		}
		ArrayList files = new ArrayList();
		File exported = new File(workingDir, "export");
		// The export must run before the folder export/<vm> is listed.
		exportVm(exported.getPath());
		File[] config = new File(exported, vm).listFiles();
		// A missing export folder adds no configuration files and raises no error.
		for (int i = 0; config != null && i < config.length; i++)
		{
			files.add(toBackupFileFromFile(new NativeFile(config[i].getPath()), vmPath + "\\Virtual Machines\\" + config[i].getName(), getStoreType(""), "",
					snapshot, "VM_CONFIG_TYPE", vmPath));
		}
		for (Object o : list(getVmManager().getServerNode().getPath() + "\\" + vm, null))
		{
			String disk = ((com.ixdaria.afc.microsoft.VirtualDisk) o).getDiskPath();
			// Backslashes become slashes before getName, so the file name is taken on any
			// platform, e.g. "C:\VMs\a.vhdx" gives "a.vhdx".
			files.add(toBackupFileFromFile(new NativeFile(disk), vmPath + "\\Virtual Hard Disks\\" + new File(disk.replace('\\', '/')).getName(), getStoreType(""),
					"", snapshot, "VIRTUAL_HARD_DISK_TYPE", vmPath));
		}
		return files;
	}

	/** Whether the file must get a suffix to tell it from another of the same checkpoint. */
	public boolean needsUniqueSuffix(VmBackupFile file)
	{
		// A suffix is needed exactly when the manager already holds the file.
		return containsBackupFile(file);
	}

	public void clearUploadedVm(String vmId)
	{
		uploadedVms.remove(vmId.toUpperCase());
	}

	public void markUploadedVm(String vmId)
	{
		uploadedVms.add(vmId.toUpperCase());
	}

	public void completeValidation()
	{
		validated = true;
	}

	public boolean isValidated()
	{
		return validated;
	}

	/** Writes the Hyper-V writer's components document to the file. */
	public void saveComponentsXml(String fileName) throws IOException
	{
		// The components document is written through loadVmConfig.
		loadVmConfig(fileName);
	}

	/** Writes the Hyper-V writer's metadata document to the file. */
	public void saveWritersXml(String fileName) throws IOException
	{
		getVmManager().saveWriterMetadata(fileName);
	}

	public void setRecoverable(boolean recoverable)
	{
		this.recoverable = recoverable;
	}

	public boolean isRecoverable()
	{
		return recoverable;
	}

	/** After a failed snapshot on a cluster node: ends the failed backup so that it can be taken again. */
	public void handleBackupError(Object uploadContext)
	{
		// Warns first, then ends the failed backup as not completed, so the snapshot can be taken
		// again.
		getEventNotifier().warn("Retrying the snapshot of the virtual machines");
		finishBackup(false);
	}
}

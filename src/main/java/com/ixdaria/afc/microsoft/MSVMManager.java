package com.ixdaria.afc.microsoft;

import com.ixdaria.afc.vssdatabase.ProgressInfo;
import com.ixdaria.backup.BackupDiskFilter;
import com.ixdaria.backup.DiskEntry;
import com.ixdaria.backup.IO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * The Hyper-V host's rules by the backup set's application version (HyperVBase holds the
 * host's path, disk and release rules).
 */
public class MSVMManager extends com.ixdaria.exchange.HyperVBase implements com.ixdaria.afc.vssdatabase.VssAgent
{
	/** The version of the host's application (a cluster's ends with "(Failover Cluster)"). */
	protected String version;
	/** The label of the virtual root the tree is listed under. */
	protected String rootLabel;
	/** The node of this host, made on first use. */
	protected VMNode serverNode = null;
	/** Whether the host's listing library is loaded. */
	protected boolean dllLoaded = false;
	/** Listed nodes by the path of their parent. */
	protected final HashMap listCache = new HashMap();
	/** Listed nodes by their full path. */
	protected final HashMap nodeCache = new HashMap();
	/** The files of the VMs by path: {last modified, size, group, owner}. */
	protected final HashMap fileCache = new HashMap();
	/** The VMs of the host by name (VmInfo, with their disks). */
	protected final HashMap vmInfoMap = new HashMap();

	public MSVMManager(String version, String rootLabel)
	{
		// The host is always this computer, by its name.
		super(IO.getComputerName(), version);
		this.version = version;
		this.rootLabel = rootLabel;
	}

	/** Whether the label names a failover cluster's Hyper-V ("... (Failover Cluster)"). */
	public static boolean isClusterEnabled(String label)
	{
		// A null label is not a cluster; the match is case-sensitive.
		return label != null && label.contains("(Failover Cluster)");
	}

	/** Whether this manager lists a failover cluster (by its version). */
	public boolean isClusterMode()
	{
		return isClusterEnabled(version);
	}

	/** The node of this host under the virtual root. */
	public VMNode getServerNode()
	{
		// Made once on first use and reused after that.
		if (serverNode == null)
		{
			serverNode = new VMServerNode(IO.getComputerName());
		}
		return serverNode;
	}

	/** Files the node under the given parent path (and by its own full path). */
	protected void addNode(String parentPath, VMNode node)
	{
		ArrayList list = (ArrayList)listCache.get(parentPath);
		if (list == null)
		{
			list = new ArrayList();
			listCache.put(parentPath, list);
		}
		list.add(node);
		// A later node with the same full path replaces the earlier one here, while the parent's
		// list keeps both.
		nodeCache.put(node.getFullPath(), node);
	}

	/** Files a VM file (a disk or configuration file) with its time, size, group and owner. */
	protected void addFile(String path, long lastModified, long size, String group, String owner)
	{
		// Keys are upper-cased so that isFile ignores case; the array holds {lastModified, size,
		// group, owner} in that order.
		fileCache.put(path.toUpperCase(), new Object[] {Long.valueOf(lastModified), Long.valueOf(size), group, owner});
	}

	/** Whether the path is a listed file (not a host, group or VM). */
	public boolean isFile(String path)
	{
		return path != null && fileCache.containsKey(path.toUpperCase());
	}

	/**
	 * Lists the VMs of the server and their disks into the caches: each VM under the server's
	 * path, each disk under its VM's path.
	 */
	public void listVMDisk(String serverPath, ProgressInfo progressInfo, boolean debug)
	{
		// The old listing is dropped first; otherwise addNode would append the VMs again to the
		// earlier list.
		listCache.remove(serverPath);
		vmInfoMap.clear();
		loadVMInfo(vmInfoMap);
		for (Iterator i = vmInfoMap.values().iterator(); i.hasNext();)
		{
			VmInfo vm = (VmInfo)i.next();
			VMMachineNode vmNode = new VMMachineNode(serverPath, vm.getName(), vm.getId(), vm.getName());
			addNode(serverPath, vmNode);
			// The VM's previous disk list is dropped so its disks are not listed twice.
			listCache.remove(vmNode.getFullPath());
			for (Iterator d = vm.getDisks().iterator(); d.hasNext();)
			{
				DiskEntry disk = (DiskEntry)d.next();
				// A disk file that does not exist gives 0 for both its time and its size.
				java.io.File f = new java.io.File(disk.getPath());
				VMNode diskNode = new VirtualDisk(vmNode.getFullPath(), disk.getPath());
				// Disk files have no group; their owner is the host's name.
				addFile(diskNode.getFullPath(), f.lastModified(), f.length(), null, getServerNode().getName());
				addNode(vmNode.getFullPath(), diskNode);
			}
		}
	}

	/** The host's VM holding the disk file, or null. */
	private VmInfo findVmOfDisk(HashMap vms, String diskName)
	{
		// The first VM found in the map's order wins; paths are compared ignoring case.
		for (Iterator i = vms.values().iterator(); i.hasNext();)
		{
			VmInfo vm = (VmInfo)i.next();
			for (Iterator d = vm.getDisks().iterator(); d.hasNext();)
			{
				if (((DiskEntry)d.next()).getPath().equalsIgnoreCase(diskName))
				{
					return vm;
				}
			}
		}
		return null;
	}

	/** The disk node of a disk file of one of the host's VMs (under the VM's node, as listVMDisk files it); null for another file. */
	public VMEntry getVMDisk(String diskName)
	{
		// A fresh map each call, so the caches filled by listVMDisk are left as they are.
		HashMap vms = new HashMap();
		loadVMInfo(vms);
		VmInfo vm = findVmOfDisk(vms, diskName);
		if (vm == null)
		{
			return null;
		}
		for (Iterator d = vm.getDisks().iterator(); d.hasNext();)
		{
			DiskEntry disk = (DiskEntry)d.next();
			if (disk.getPath().equalsIgnoreCase(diskName))
			{
				// Built under the server node's full path, as listVMDisk files a disk when given
				// that path.
				return new VirtualDisk(new VMMachineNode(getServerNode().getFullPath(), vm.getName(), vm.getId(), vm.getName()).getFullPath(), disk.getPath());
			}
		}
		return null;
	}

	/** The name of the host's VM of that name, or of the VM holding that disk file; null when neither. */
	public String getVMHostName(String vmFileName)
	{
		HashMap vms = new HashMap();
		loadVMInfo(vms);
		// A VM name match is tried before a disk path match.
		for (Iterator i = vms.values().iterator(); i.hasNext();)
		{
			VmInfo vm = (VmInfo)i.next();
			if (vm.getName().equalsIgnoreCase(vmFileName))
			{
				return vm.getName();
			}
		}
		VmInfo vm = findVmOfDisk(vms, vmFileName);
		return vm == null ? null : vm.getName();
	}

	/** Fills the map with the host's VMs (name to VmInfo with its disks), from the host's listing library. */
	protected native void loadVMInfo(HashMap vmInfoMap);

	/** Whether the host's VSS writer reports the backup just made as restorable. */
	public native boolean isRecoverable();

	/** The path without the root label the Hyper-V tree is shown under. */
	public static String getOutsidePath(String path)
	{
		// Slashes become backslashes first, so the prefix matches with either separator; it is cut
		// only at the start and is case-sensitive.
		String p = path.replace('/', '\\');
		return p.indexOf("Microsoft Windows Virtualization\\") == 0 ? p.substring("Microsoft Windows Virtualization\\".length()) : p;
	}

	/** Whether the path (less the root label) names a VM: host\VM. */
	public static boolean isVMPath(String path)
	{
		return isVmPath(getOutsidePath(path));
	}

	/** Whether the version backs up in the newer Hyper-V format (the same rule that picks the newer backup command). */
	public static boolean isNewVersion(String applicationVersion)
	{
		return BackupDiskFilter.useNewHyperVBackup(applicationVersion);
	}

	/** Debug output of the Hyper-V managers (setting com.ixdaria.afc.msvm.debug); the files name it debug, DEBUG or debugEnabled. */
	public static final boolean debug = "true".equalsIgnoreCase(System.getProperty("com.ixdaria.afc.msvm.debug"));

	/**
	 * The same value as debug.
	 */
	public static final boolean DEBUG = debug;

	/**
	 * The same value as debug.
	 */
	public static final boolean debugEnabled = debug;

	/** Whether the file is a virtual hard disk (.vhd, .vhdx, their checkpoint forms .avhd, .avhdx, or a VHD set .vhds). */
	public static boolean isVirtualHardDisk(String path)
	{
		return path != null && (isVhdFile(path) || isVhds(path));
	}

	/** Whether the file is the differencing disk of a checkpoint (.avhd, .avhdx). */
	/** Whether the file is one a VM keeps: a disk, a checkpoint disk, or its configuration or state. */
	public static boolean isVmFile(String path)
	{
		// A null path becomes "", so no suffix matches; Locale.ROOT keeps lowercasing independent
		// of the default locale.
		String p = path == null ? "" : path.toLowerCase(java.util.Locale.ROOT);
		return isDiskFile(path) || p.endsWith(".vmcx") || p.endsWith(".vmrs") || p.endsWith(".vmgs") || p.endsWith(".vsv") || p.endsWith(".bin");
	}

	public static boolean isCheckpointDisk(String path)
	{
		return path != null && isAvhd(path);
	}

	/** Whether the file holds a disk of a VM (see isVirtualHardDisk). */
	public static boolean isDiskFile(String path)
	{
		return isVirtualHardDisk(path);
	}

	/** Whether the version's backups list the VM paths they upload (the newer format). */
	public static boolean isPathListSupported(String applicationVersion)
	{
		return isNewVersion(applicationVersion);
	}

	/** Whether the version's backups list the names of the VMs they upload (the newer format). */
	public static boolean isVmNameListSupported(String applicationVersion)
	{
		return isNewVersion(applicationVersion);
	}

	/**
	 * Whether the VM is left out of a cluster's backup: the setting com.ixdaria.afc.msvm.excludedVms
	 * lists such VMs, separated by ";" (names compared without case).
	 */
	public static boolean isExcludedVm(String vmName)
	{
		// Read on every call, so a change to the property counts at once. An unset property gives
		// one empty name, which is skipped.
		for (String name : System.getProperty("com.ixdaria.afc.msvm.excludedVms", "").split(";"))
		{
			// Names are trimmed, so "a; b" excludes both "a" and "b".
			if (name.trim().length() > 0 && name.trim().equalsIgnoreCase(vmName))
			{
				return true;
			}
		}
		return false;
	}
}

package com.ixdaria.cloud;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The connection of a backup to its VMware host. The desktop products and VMware Server go through
 * the host's VMHost (snapshots through vmrun, files read in place) and vmrun for the VMs' power;
 * the vSphere hosts go through VCenterConnection. The host's VMs are those of its inventory
 * (Workstation's inventory.vmls, system property com.ixdaria.afc.vmware.inventory) and the
 * running VMs vmrun lists.
 */
public class HostConnection
{
	protected final VMHost host;

	protected final HostType hostType;

	protected final String username;

	private Vmrun vmrun;

	private final Map<String, VmxFile> vms = new LinkedHashMap<String, VmxFile>();

	protected HostConnection(VMHost host, HostType hostType, String username)
	{
		this.host = host;
		this.hostType = hostType;
		this.username = username;
	}

	/** Connects the host of the given type. */
	public static HostConnection connect(String host, String user, String password, String port, String sslPort, HostType hostType, VMLogger listener)
			throws VMwareException
	{
		// vSphere types never get a VMHost or a vmrun; VCenterConnection serves them.
		if (hostType.isVSphere())
		{
			return new VCenterConnection(host, user, password, port, hostType);
		}
		try
		{
			HostConnection c = new HostConnection(VMHost.create(host, user, password, port, sslPort, hostType.getVMHostType(), listener), hostType, user);
			// vmrun is built after the VMHost because it takes the port the VMHost settled on.
			c.vmrun = new Vmrun(hostType.getVMHostType(), c.host.getPort(), user, password);
			return c;
		}
		catch (VMHostException | VmConfigException | VmUnsupportedException e)
		{
			// The host's own exceptions become VMwareException, with message and cause kept.
			throw new VMwareException(e.getMessage(), e);
		}
	}

	VMHost getVMHost()
	{
		return host;
	}

	public HostType getHostType()
	{
		return hostType;
	}

	public String getVersion()
	{
		return host.getVersion();
	}

	public String getUsername()
	{
		return username;
	}

	public String getSnapshotName()
	{
		return host.getSnapshotName();
	}

	public String getSnapshotDescription()
	{
		return host.getSnapshotDescription();
	}

	/** Snapshots are used where the host type takes them, unless com.ixdaria.afc.vmware.VMHost.SkipSnapshot is "true". */
	public SnapshotSettings getSnapshotSettings()
	{
		return new SnapshotSettings(hostType.isSnapshotSupported() && !"true".equalsIgnoreCase(System.getProperty("com.ixdaria.afc.vmware.VMHost.SkipSnapshot")));
	}

	public void checkHost() throws VMwareException
	{
		if (!host.isAvailable())
		{
			throw new VMwareException(hostType.getName() + " is not available");
		}
	}

	public void disconnect()
	{
		try
		{
			// A failed release is swallowed, so disconnect never throws.
			host.release();
		}
		catch (IOException e)
		{
			// the host is left as it is
		}
	}

	/** The VMs of the host: its inventory and its running VMs. */
	public synchronized Collection getVmxFiles()
	{
		ArrayList paths = new ArrayList();
		// Without the property the inventory is user.home/.vmware/inventory.vmls.
		File inventory = new File(System.getProperty("com.ixdaria.afc.vmware.inventory", System.getProperty("user.home") + "/.vmware/inventory.vmls"));
		if (inventory.isFile())
		{
			try
			{
				for (String line : Files.readAllLines(inventory.toPath(), StandardCharsets.UTF_8))
				{
					int i = line.indexOf('=');
					// Only keys ending in ".config" count, and i > 0 skips lines with no '=' or a
					// leading one. E.g. vmlist1.config = "/vms/a.vmx" gives /vms/a.vmx.
					if (i > 0 && line.substring(0, i).trim().endsWith(".config"))
					{
						// Every quote is dropped, not only the outer pair.
						String v = line.substring(i + 1).trim().replace("\"", "");
						if (!v.isEmpty())
						{
							paths.add(v);
						}
					}
				}
			}
			catch (IOException e)
			{
				// an unreadable inventory lists no VMs
			}
		}
		// Running VMs join even when missing from the inventory; one also in the inventory
		// collapses into a single entry below.
		paths.addAll(vmrun.listRunningVMs());
		for (Iterator it = paths.iterator(); it.hasNext();)
		{
			// The absolute path is the key, so getVmxFile needs an id in this form.
			String p = new File((String) it.next()).getAbsolutePath();
			// A known VM keeps its VmxFile, so callers get the same object each time, and entries
			// are never removed.
			if (!vms.containsKey(p))
			{
				vms.put(p, new VmxFile(this, p));
			}
		}
		// A copy, so callers can iterate it without holding this object's lock.
		return new ArrayList(vms.values());
	}

	public synchronized VmxFile getVmxFile(String vmId)
	{
		// An unknown id triggers one rescan; the result is still null if the VM is not found then.
		if (!vms.containsKey(vmId))
		{
			getVmxFiles();
		}
		return vms.get(vmId);
	}

	/** The BIOS UUID another VM of the host shares with this one, "" when it is the VM's own. */
	public String checkVmUuid(String vmId, String vmxPath)
	{
		VmxFile vm = getVmxFile(vmId);
		// An unknown VM, or one without uuid.bios, gives "".
		String uuid = vm == null ? null : vm.getConfig().get("uuid.bios");
		if (uuid == null)
		{
			return "";
		}
		for (Iterator it = getVmxFiles().iterator(); it.hasNext();)
		{
			VmxFile other = (VmxFile) it.next();
			// Other VMs are told apart by path; the first match returns.
			if (!other.getVmxPath().equals(vmxPath) && uuid.equals(other.getConfig().get("uuid.bios")))
			{
				return uuid;
			}
		}
		return "";
	}

	/** The VM's configuration must be there and readable. */
	public void checkVmReady(VmxFile vm) throws VMwareException
	{
		if (!canRead(vm.getVmxPath()))
		{
			throw new VMwareException("Cannot read " + vm.getVmxPath());
		}
	}

	public void createSnapshot(VmxFile vm) throws VMwareException
	{
		try
		{
			host.takeBackupSnapshot(vm.getSnapshot());
		}
		catch (VMHostException | VmrunException e)
		{
			throw new VMwareException(e.getMessage(), e);
		}
	}

	public boolean hasSnapshot(VmxFile vm)
	{
		return host.hasBackupSnapshot(vm.getSnapshot());
	}

	public void deleteSnapshot(VmxFile vm) throws VMwareException
	{
		try
		{
			host.removeSnapshot(vm.getSnapshot());
		}
		catch (VMHostException | VmrunException e)
		{
			throw new VMwareException(e.getMessage(), e);
		}
	}

	public boolean isPoweredOn(VmxFile vm)
	{
		for (Iterator it = vmrun.listRunningVMs().iterator(); it.hasNext();)
		{
			// vmrun's paths are compared in absolute form, the form getVmxFiles keys VMs by.
			if (new File((String) it.next()).getAbsolutePath().equals(vm.getVmxPath()))
			{
				return true;
			}
		}
		return false;
	}

	public void powerOff(VmxFile vm) throws VMwareException
	{
		try
		{
			vmrun.stopVm(vm.getVmxPath());
		}
		catch (VmrunException e)
		{
			throw new VMwareException(e.getMessage(), e);
		}
	}

	public void powerOn(VmxFile vm) throws VMwareException
	{
		try
		{
			vmrun.startVm(vm.getVmxPath());
		}
		catch (VmrunException e)
		{
			// A failed start surfaces as VmPowerOnException, unlike the other vmrun failures here.
			throw new VmPowerOnException(e.getMessage(), e);
		}
	}

	/** VMware's own logs are backed up when Backup.VMware.IncludeLog is "true". */
	public boolean isLogIncluded(VmFileItem item)
	{
		// The item is not consulted; the property is read on each call.
		return "true".equalsIgnoreCase(System.getProperty("Backup.VMware.IncludeLog"));
	}

	/** The suffix the host's file names are stored with: none for the hosts whose files are read in place. */
	public String getVmwareExt(VmxFile vm)
	{
		return "";
	}

	public long getFileSize(VmFileItem item)
	{
		return host.getFileSize(new VMPath(item.getPath()));
	}

	public long getLastModified(VmFileItem item)
	{
		return host.getLastModified(new VMPath(item.getPath()));
	}

	public InputStream openInputStream(VmFileItem item) throws IOException
	{
		return host.openInputStream(new VMPath(item.getPath()));
	}

	/** Whether a file of the host can be read: the desktop hosts' files are local. */
	public boolean canRead(String path)
	{
		return new File(path).canRead();
	}

	/** The lines of a (text) file of the host. */
	public List<String> readLines(String path) throws IOException
	{
		// Read as UTF-8; a file with bytes invalid in UTF-8 throws.
		return Files.readAllLines(new File(path).toPath(), StandardCharsets.UTF_8);
	}

	/** The files (not folders) in a folder of the host, by path. */
	public List<String> listFiles(String folder)
	{
		List<String> list = new ArrayList<String>();
		File[] files = new File(folder).listFiles();
		// A null listing (not a folder, or unreadable) gives an empty list.
		for (int i = 0; files != null && i < files.length; i++)
		{
			// the .lck folders are the host's locks of an open VM
			if (files[i].isFile())
			{
				list.add(files[i].getPath());
			}
		}
		return list;
	}
}

package com.ixdaria.cloud;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * A VM of a host, by its .vmx configuration file: the VM's id on the host is the .vmx file's path.
 * Its small configuration files are copied to the spool area before the snapshot (the snapshot
 * items); its disks and the other files are read from the host (the items). Independent disks are
 * not covered by a snapshot and are left out while the VM runs.
 */
public class VmxFile
{
	/** The VM's configuration files, copied before its snapshot is taken. */
	private static final List<String> CONFIG_EXTS = Arrays.asList(".vmx", ".vmxf", ".vmsd", ".nvram");

	private final HostConnection host;

	private final File vmx;

	private final VMSnapshot snapshot;

	private Map<String, String> config;

	private List independentDisks = new ArrayList();

	public VmxFile(HostConnection host, String vmxPath)
	{
		this.host = host;
		// Made absolute so that a relative and an absolute path to the same .vmx give equal ids,
		// equals and hash codes.
		this.vmx = new File(vmxPath).getAbsoluteFile();
		// Null when the host has no VM host; callers of getSnapshot must allow for that.
		this.snapshot = host.getVMHost() == null ? null : new VMSnapshot(host.getVMHost(), vmx.getPath());
	}

	/** The .vmx file of a selected source: the VM's folder or the .vmx file itself; "" when there is none. */
	public static String toShortName(String fullLocation)
	{
		File f = new File(fullLocation).getAbsoluteFile();
		// a .vmx file of a vSphere host's datastore (/vmfs/volumes/...) is not a local file
		if (!f.isDirectory() && f.getName().endsWith(".vmx"))
		{
			return f.getPath();
		}
		// listFiles returns null for a path that is not a readable folder. With several .vmx
		// files, the first one listed is taken, in no set order.
		File[] files = f.listFiles((dir, name) -> name.endsWith(".vmx"));
		return files == null || files.length == 0 ? "" : files[0].getPath();
	}

	/** The extra information of a node, as a JSON object. */
	public static String toExtInfo(Map om)
	{
		return new org.json.JSONObject(om).toString();
	}

	/** The key = "value" lines of the .vmx file. */
	public synchronized Map<String, String> getConfig()
	{
		// Read once and kept. An IOException leaves an empty map, which getSupportStatus reports
		// as NotSupported.
		if (config == null)
		{
			config = new LinkedHashMap<String, String>();
			try
			{
				for (String line : host.readLines(vmx.getPath()))
				{
					int i = line.indexOf('=');
					// i > 0 skips lines with no key; lines starting with # are comments. A
					// repeated key keeps its last value.
					if (i > 0 && !line.trim().startsWith("#"))
					{
						String v = line.substring(i + 1).trim();
						// Quotes are stripped only when they are at both ends: displayName = "Win
						// 10" gives Win 10. A lone " is kept.
						config.put(line.substring(0, i).trim(), v.startsWith("\"") && v.endsWith("\"") && v.length() > 1 ? v.substring(1, v.length() - 1) : v);
					}
				}
			}
			catch (IOException e)
			{
				// an unreadable VM is reported unsupported
			}
		}
		return config;
	}

	VMSnapshot getSnapshot()
	{
		return snapshot;
	}

	public String getUuid()
	{
		// The id is the .vmx path, so moving the .vmx changes the VM's id.
		return vmx.getPath();
	}

	public String getVmxPath()
	{
		return vmx.getPath();
	}

	public String getDisplayName()
	{
		String name = getConfig().get("displayName");
		// Without a displayName, the last 4 characters are cut from the file name: Win10.vmx gives
		// Win10.
		return name == null || name.isEmpty() ? vmx.getName().substring(0, vmx.getName().length() - 4) : name;
	}

	/** The VM's folder. */
	public String getVmPath()
	{
		return vmx.getParent();
	}

	/** The name of the VM's folder, under which its files are stored. */
	public String getVmDir()
	{
		return vmx.getParentFile().getName();
	}

	public VmItem getVmRecord()
	{
		return new VmItem(getVmDir(), getVmPath(), getVmPath());
	}

	/** The name a file of the VM is stored under: its path from the VM's folder. */
	public String getContentName(String name)
	{
		// Both sides use / so Windows paths match. Folder C:\VMs\Win10 and file
		// C:\VMs\Win10\disk.vmdk give Win10/disk.vmdk. A path outside the folder comes back with /
		// only.
		String folder = getVmPath().replace('\\', '/');
		String n = name.replace('\\', '/');
		return n.startsWith(folder + "/") ? getVmDir() + n.substring(folder.length()) : n;
	}

	public boolean isSupported()
	{
		return getSupportStatus() == VmSupportStatus.Supported;
	}

	public VmSupportStatus getSupportStatus()
	{
		return host.canRead(vmx.getPath()) && !getConfig().isEmpty() ? VmSupportStatus.Supported : VmSupportStatus.NotSupported;
	}

	public String getUnsupportedReason()
	{
		return "Cannot read the configuration of the virtual machine (" + vmx.getPath() + ")";
	}

	/** The disks the .vmx file marks independent (modes independent-persistent/-nonpersistent), by path. */
	public List getIndependentDisks()
	{
		List disks = new ArrayList();
		for (Map.Entry<String, String> e : getConfig().entrySet())
		{
			if (e.getKey().endsWith(".mode") && e.getValue().startsWith("independent"))
			{
				// scsi0:0.mode gives scsi0:0.fileName (5 is the length of ".mode"). A relative
				// file name is resolved against the VM's folder.
				String file = getConfig().get(e.getKey().substring(0, e.getKey().length() - 5) + ".fileName");
				if (file != null)
				{
					disks.add(new File(file).isAbsolute() ? file : new File(getVmPath(), file).getPath());
				}
			}
		}
		return disks;
	}

	/** The independent disks left out of this backup. */
	public void setIndependentDisks(List disks)
	{
		// getItems leaves out exactly these paths, matched against File.getPath of the listed
		// files.
		this.independentDisks = disks;
	}

	/**
	 * Checks every disk the .vmx marks independent, not only those set by setIndependentDisks. The
	 * path must match as getIndependentDisks builds it.
	 */
	public boolean isIndependentDisk(String path)
	{
		return getIndependentDisks().contains(path);
	}

	public boolean isSnapshotUnsupported()
	{
		return !host.getHostType().isSnapshotSupported();
	}

	/** A snapshot covers nothing when every disk of the VM is independent. */
	public boolean isSnapshotSkipped()
	{
		int disks = 0;
		for (String key : getConfig().keySet())
		{
			if (key.endsWith(".fileName") && getConfig().get(key).endsWith(".vmdk"))
			{
				disks++;
			}
		}
		// A VM with no .vmdk file names is never skipped. With 2 disks that are both independent,
		// it is skipped.
		return disks > 0 && disks == getIndependentDisks().size();
	}

	/** Changed items are found by comparing with the last backup. */
	public boolean isCheckChanged()
	{
		return true;
	}

	/** The configuration files, copied before the snapshot. */
	public SortedSet getSnapshotItems()
	{
		SortedSet set = new TreeSet();
		for (File f : listFiles())
		{
			if (CONFIG_EXTS.contains(ext(f.getName())))
			{
				set.add(new VmItem(f.getName(), f.getPath(), f.getPath()));
			}
		}
		return set;
	}

	/** The other files of the VM (disks, logs ...), less the independent disks left out. */
	public SortedSet getItems()
	{
		SortedSet set = new TreeSet();
		for (File f : listFiles())
		{
			if (!CONFIG_EXTS.contains(ext(f.getName())) && !independentDisks.contains(f.getPath()))
			{
				set.add(new VmItem(f.getName(), f.getPath(), f.getPath()));
			}
		}
		return set;
	}

	private List<File> listFiles()
	{
		List<File> list = new ArrayList<File>();
		for (String path : host.listFiles(vmx.getParent()))
		{
			list.add(new File(path));
		}
		return list;
	}

	private static String ext(String name)
	{
		// Includes the dot and keeps its case: disk.VMX gives .VMX, which is not a config
		// extension. A name with no dot gives "".
		int i = name.lastIndexOf('.');
		return i < 0 ? "" : name.substring(i);
	}

	/** Copies a file of the VM from the host. */
	public void download(String path, File localFile) throws IOException
	{
		// localFile must have a parent folder.
		localFile.getParentFile().mkdirs();
		try (InputStream in = host.openInputStream(VmFileItem.of(path)); OutputStream out = Files.newOutputStream(localFile.toPath()))
		{
			in.transferTo(out);
		}
		// Set after the try has closed the output, so the writes do not move the time off the
		// host's.
		localFile.setLastModified(host.getLastModified(VmFileItem.of(path)));
	}

	@Override
	public boolean equals(Object o)
	{
		return o instanceof VmxFile && vmx.equals(((VmxFile) o).vmx);
	}

	@Override
	public int hashCode()
	{
		return vmx.hashCode();
	}
}

package com.ixdaria.afc.microsoft;

import com.ixdaria.afc.vssdatabase.BackupCallback;
import com.ixdaria.afc.vssdatabase.EventNotifier;
import com.ixdaria.afc.vssdatabase.SnapshotCallback;
import com.ixdaria.ani.util.NativeFileInfo;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

/**
 * Stand-in for the Hyper-V host's VM listing and its VSS writer (WMI and VSS over JNI, host
 * programs that cannot run here). It reads the host's VMs from the folder the HypervTools.exe
 * stand-in keeps (see {@link HyperVHostModel}): vms/&lt;vm&gt;/ with "state", "disks" (one disk
 * path a line), snapshots/ and, optionally, "failure" (the writer's failure message for the VM).
 * The host is "localhost", under the root label (the backup set's type); MSHyperVManager lists
 * the VMs and disks it reports. A backup reports every disk of every VM to the callback with the
 * VM's newest checkpoint.
 */
public class HyperVManager extends MSHyperVManager
{
	private static final String HOST = "localhost";

	private boolean backupStarted = false;
	private final HashMap componentMap = new HashMap();
	private final HyperVHostModel host = new HyperVHostModel();

	protected HyperVManager(String rootLabel, String version) throws MicrosoftBackupException
	{
		super(version, rootLabel);
	}

	public static HyperVManager create(String rootLabel, String version) throws HyperVException
	{
		try
		{
			return new HyperVManager(rootLabel, version);
		}
		catch (MicrosoftBackupException e)
		{
			throw new HyperVException(e.getMessage());
		}
	}

	/** The failover cluster library: this host is no cluster node, so there is no cluster manager. */
	@Override
	public void loadClusterManager() throws MicrosoftBackupException
	{
		if (isClusterMode())
		{
			throw new DLLLoadException("This host is no failover cluster node");
		}
	}

	/** The host's VMs with their disks, from the stand-in's folder. */
	@Override
	protected void loadVMInfo(HashMap vmInfoMap)
	{
		for (String vm : listVmNames())
		{
			VmInfo info = new VmInfo(vm, vm, getVmState(vm), vmNode(vm).getPath());
			try
			{
				for (Object d : host.getVMFilePaths(HOST, vm))
				{
					info.getDisks().add(new com.ixdaria.backup.DiskEntry((String) d, HOST));
				}
			}
			catch (IOException e)
			{
				// a VM whose disks cannot be read is listed without them
			}
			vmInfoMap.put(vm, info);
		}
	}

	public String getHostName()
	{
		return HOST;
	}

	/** This host ("localhost"), under the root label. */
	@Override
	public VMNode getServerNode()
	{
		return new VMNode(rootLabel, "SERVER_TYPE", HOST, HOST);
	}

	private String[] listVmNames()
	{
		String[] names = host.getVmRoot().list();
		if (names == null)
		{
			return new String[0];
		}
		Arrays.sort(names);
		return names;
	}

	private VMNode vmNode(String vm)
	{
		return new VMMachineNode(getServerNode().getPath(), vm, vm, vm);
	}

	public VMNode getNode(ClusterInfo info)
	{
		return getServerNode();
	}

	private String newestSnapshot(String vm) throws IOException
	{
		ArrayList snapshots = host.listSnapshots(HOST, vm);
		String newest = "";
		long time = Long.MIN_VALUE;
		for (Object s : snapshots)
		{
			File f = new File(new File(host.getVmFolder(vm), "snapshots"), HyperVHostModel.fileName((String) s));
			if (!((String) s).endsWith(".reference") && f.lastModified() >= time)
			{
				time = f.lastModified();
				newest = (String) s;
			}
		}
		return newest;
	}

	private void reportDisks(String vm, SnapshotCallback callback) throws IOException
	{
		String created = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		String snapshot = newestSnapshot(vm);
		for (Object d : host.getVMFilePaths(HOST, vm))
		{
			File disk = new File((String) d);
			callback.addVirtualDisk((String) d, vm, disk.length(), created, snapshot, vmNode(vm).getPath());
		}
	}

	/** Backs up the host's VMs: reports each disk of each VM to the callback. */
	public void beginBackup(BackupCallback callback, EventNotifier notifier) throws HyperVException
	{
		try
		{
			for (String vm : listVmNames())
			{
				notifier.log("Backing up virtual machine " + vm);
				if (callback instanceof SnapshotCallback)
				{
					reportDisks(vm, (SnapshotCallback) callback);
				}
			}
		}
		catch (IOException e)
		{
			throw new HyperVException(e.getMessage());
		}
	}

	public void endBackup(boolean completed, EventNotifier notifier)
	{
		notifier.log(completed ? "Backup of the virtual machines completed" : "Backup of the virtual machines ended before completion");
		backupStarted = false;
	}

	public void setBackupStarted(boolean started)
	{
		this.backupStarted = started;
	}

	public boolean isBackupStarted()
	{
		return backupStarted;
	}

	/** Reports the disks of the VM the component (\VM) names. */
	public void listComponentFiles(String componentName, SnapshotCallback callback) throws IOException
	{
		String vm = componentName.replace('/', '\\');
		vm = vm.substring(vm.lastIndexOf('\\') + 1);
		if (host.isVMExist(HOST, vm))
		{
			reportDisks(vm, callback);
		}
	}

	public void loadComponents(SnapshotCallback callback, EventNotifier notifier) throws IOException
	{
		for (String vm : listVmNames())
		{
			reportDisks(vm, callback);
		}
	}

	/**
	 * Writes the writer's components document (UTF-16LE): a COMPONENT per VM, with the VM's
	 * failure message (vms/&lt;vm&gt;/failure) as FailureMsg when it has one.
	 */
	public void loadConfig(String fileName, EventNotifier notifier) throws IOException
	{
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\"?><WRITER_COMPONENTS>");
		for (String vm : listVmNames())
		{
			xml.append("<COMPONENT componentName=\"").append(escape(vm)).append('"');
			File failure = new File(host.getVmFolder(vm), "failure");
			if (failure.isFile())
			{
				xml.append(" FailureMsg=\"").append(escape(new String(Files.readAllBytes(failure.toPath()), StandardCharsets.UTF_8).trim())).append('"');
			}
			xml.append("/>");
		}
		xml.append("</WRITER_COMPONENTS>");
		Files.write(new File(fileName).toPath(), xml.toString().getBytes(StandardCharsets.UTF_16LE));
	}

	private static String escape(String s)
	{
		return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
	}

	/** Copies each VM's configuration (state, disks, version) into folder/&lt;vm&gt;. */
	public void exportConfig(String folderName, EventNotifier notifier) throws IOException
	{
		for (String vm : listVmNames())
		{
			File to = new File(folderName, vm);
			to.mkdirs();
			for (String name : new String[] { "state", "disks", "version" })
			{
				File f = new File(host.getVmFolder(vm), name);
				if (f.isFile())
				{
					Files.copy(f.toPath(), new File(to, name).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
	}

	/** Each VM's checkpoints by VM name. */
	public HashMap getSnapshotMap()
	{
		HashMap map = new HashMap();
		for (String vm : listVmNames())
		{
			try
			{
				map.put(vm, host.listSnapshots(HOST, vm));
			}
			catch (IOException e)
			{
			}
		}
		return map;
	}

	public long getDiskSize(String diskName)
	{
		return new File(diskName).length();
	}

	public Object getDiskInfo(String diskPath)
	{
		return new NativeFileInfo(diskPath);
	}

	/** The VHD sets (.vhds disks) of the host's VMs, by upper-cased path. */
	public HashMap getVhdSets()
	{
		HashMap sets = new HashMap();
		for (String vm : listVmNames())
		{
			try
			{
				for (Object d : host.getVMFilePaths(HOST, vm))
				{
					String path = (String) d;
					if (!isVhds(path))
					{
						continue;
					}
					VhdSetInfo set = (VhdSetInfo) sets.get(path.toUpperCase());
					if (set == null)
					{
						set = new VhdSetInfo(path, HOST, new File(path).length());
						sets.put(path.toUpperCase(), set);
					}
					set.getVmEntries().add(new com.ixdaria.backup.DiskEntry(vm, HOST));
				}
			}
			catch (IOException e)
			{
			}
		}
		return sets;
	}

	/** The disk files of a VHD set: the set file itself. */
	public ArrayList getVhdSetDisks(String vhdSetPath)
	{
		// This stub returns only the .vhds file itself, whereas on Hyper-V a VHD set also keeps
		// .avhdx files that hold its data.
		return new ArrayList(Arrays.asList(vhdSetPath));
	}

	/** A path as this host reaches it. */
	public String resolvePath(String path)
	{
		return path;
	}

	/** The other hosts of the cluster: none, the host is not clustered. */
	public ArrayList getClusterHosts()
	{
		return new ArrayList();
	}

	public ArrayList getHostList()
	{
		return getClusterHosts();
	}

	public ArrayList getCbtHosts()
	{
		return new ArrayList();
	}

	public ArrayList getCbtVolumes()
	{
		return new ArrayList();
	}

	public ArrayList getCbtLogs(String vmHost)
	{
		return new ArrayList();
	}

	public void loadClusterInfo(long handle, ClusterInfo info)
	{
	}

	public boolean isPathOnClusterSharedVolume(String path)
	{
		return path != null && path.replace('/', '\\').toUpperCase().contains("\\CLUSTERSTORAGE\\");
	}

	public void mapComponent(String name, String value)
	{
		componentMap.put(name, value);
	}

	public HashMap getComponentMap()
	{
		return componentMap;
	}

	/** The component's full name: \&lt;host&gt;\&lt;name&gt;. */
	public String getComponentName(String shortName)
	{
		return "\\" + HOST + "\\" + shortName;
	}

	public void reload(String version)
	{
		this.version = version;
		componentMap.clear();
		backupStarted = false;
	}

	/** The VM's state (Running, Off, Saved ...); "Unknown" when it cannot be read. */
	public String getVmState(String vmName)
	{
		try
		{
			return host.getVMState(HOST, vmName);
		}
		catch (IOException e)
		{
			return "Unknown";
		}
	}

	/** The backup can be restored unless the writer failed a VM (a VM with a "failure" file). */
	public boolean isRecoverable()
	{
		for (String vm : listVmNames())
		{
			if (new File(new File(host.getVmRoot(), vm), "failure").isFile())
			{
				return false;
			}
		}
		return true;
	}

	/** Writes the writer's metadata document (UTF-16LE): the Hyper-V writer with a component per VM. */
	public void saveWriterMetadata(String fileName) throws IOException
	{
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\"?><WRITER_METADATA writerName=\"Microsoft Hyper-V VSS Writer\">");
		for (String vm : listVmNames())
		{
			xml.append("<COMPONENT logicalPath=\"").append(escape(HOST)).append("\" componentName=\"").append(escape(vm)).append("\"/>");
		}
		xml.append("</WRITER_METADATA>");
		Files.write(new File(fileName).toPath(), xml.toString().getBytes(StandardCharsets.UTF_16LE));
	}

	/** Fails with the writer's failure message when the writer failed the VM (vms/&lt;vm&gt;/failure). */
	public void checkVmComponent(String vmName) throws MicrosoftBackupException
	{
		File failure = new File(new File(host.getVmRoot(), vmName), "failure");
		if (failure.isFile())
		{
			try
			{
				throw new MicrosoftBackupException(new String(Files.readAllBytes(failure.toPath()), StandardCharsets.UTF_8).trim());
			}
			catch (IOException e)
			{
				throw new MicrosoftBackupException(e.getMessage());
			}
		}
	}
}

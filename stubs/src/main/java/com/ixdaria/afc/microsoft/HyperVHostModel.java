package com.ixdaria.afc.microsoft;

import com.ixdaria.backup.EnvUtil;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the Hyper-V host itself (WMI, a host program that cannot run here): the host model
 * that the release managers ({@link HyperV2008Manager} and its subclasses) read for what their tool
 * has no command for, and that the VM listing ({@link HyperVManager}) reads. It keeps the host's
 * VMs in the folder of the HypervTools.exe stand-in (stubs/hyperv, found on the setting
 * com.ixdaria.backup.searchPath): vms/&lt;vm&gt;/ holding "state" (Running, Off, Saved ...), "disks"
 * (one disk path a line), optionally "operation" (the code of an operation in progress) and
 * snapshots/&lt;name&gt;, the same layout the stand-in script reads and writes.
 */
public class HyperVHostModel implements VMRemoteManager
{
	private final Set attachedDisks = new HashSet();

	/** The folder of the host's VMs. */
	protected File getVmRoot()
	{
		for (String dir : EnvUtil.getSearchPath().split(";"))
		{
			if (dir.length() > 0 && new File(dir, "HypervTools.exe").isFile())
			{
				return new File(dir, "vms");
			}
		}
		return new File("vms");
	}

	protected File getVmFolder(String vmName) throws IOException
	{
		File dir = new File(getVmRoot(), vmName);
		if (!dir.isDirectory())
		{
			throw new IOException("Virtual machine '" + vmName + "' not found");
		}
		return dir;
	}

	/** A checkpoint's file: its name with "%", "/" and ":" written as %25, %2F and %3A. */
	static String fileName(String snapshotName)
	{
		return snapshotName.replace("%", "%25").replace("/", "%2F").replace(":", "%3A");
	}

	private static String read(File f) throws IOException
	{
		return f.isFile() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).trim() : "";
	}

	private static void write(File f, String s) throws IOException
	{
		Files.write(f.toPath(), (s + "\n").getBytes(StandardCharsets.UTF_8));
	}

	public boolean isVMExist(String host, String vmName)
	{
		return vmName != null && vmName.length() > 0 && new File(getVmRoot(), vmName).isDirectory();
	}

	public boolean vmExists(String host, String vmName)
	{
		return isVMExist(host, vmName);
	}

	public String getVMState(String host, String vmName) throws IOException
	{
		String state = read(new File(getVmFolder(vmName), "state"));
		return state.length() == 0 ? "Off" : state;
	}

	/** The state as Hyper-V's EnabledState code: 2 running, 3 off, 32768 paused, 32769 saved. */
	public int getVMStatus(String host, String vmName) throws IOException
	{
		String state = getVMState(host, vmName);
		if ("Running".equalsIgnoreCase(state)) return 2;
		if ("Off".equalsIgnoreCase(state)) return 3;
		if ("Paused".equalsIgnoreCase(state)) return 32768;
		if ("Saved".equalsIgnoreCase(state)) return 32769;
		// Any other state, such as Starting or Saving, gives 4 in this stub, whereas Hyper-V's
		// Msvm_ComputerSystem reports its own EnabledState codes for these (32770 and up).
		return 4;
	}

	/** The heartbeat service's status: 2 (OK) while the VM runs, else 0 (no contact). */
	public int getVMHeartbeat(String host, String vmName) throws IOException
	{
		return isVMRunning(host, vmName) ? 2 : 0;
	}

	public boolean isVMRunning(String host, String vmName) throws IOException
	{
		return "Running".equalsIgnoreCase(getVMState(host, vmName));
	}

	public SnapshotInfo createSnapshot(String host, String vmName, String snapshotName) throws IOException
	{
		File dir = new File(getVmFolder(vmName), "snapshots");
		dir.mkdirs();
		write(new File(dir, fileName(snapshotName)), "Snapshot-VM");
		return new VmSnapshot(host, vmName, snapshotName, getVMFilePaths(host, vmName));
	}

	/** Removes the checkpoint of that name from whichever VM holds it. */
	public void deleteSnapshot(String host, String snapshotName)
	{
		File[] vms = getVmRoot().listFiles();
		for (int i = 0; vms != null && i < vms.length; i++)
		{
			new File(new File(vms[i], "snapshots"), fileName(snapshotName)).delete();
		}
	}

	/** Brings a saved or paused VM back to running, so that a checkpoint can be taken. */
	public void applySnapshot(String host, String vmName) throws IOException
	{
		write(new File(getVmFolder(vmName), "state"), "Running");
	}

	public ArrayList listSnapshots(String host, String vmName) throws IOException
	{
		String[] names = new File(getVmFolder(vmName), "snapshots").list();
		ArrayList list = new ArrayList();
		if (names != null)
		{
			Arrays.sort(names);
			for (String n : names)
			{
				list.add(n.replace("%2F", "/").replace("%3A", ":").replace("%25", "%"));
			}
		}
		return list;
	}

	public void releaseSnapshot(String vmName) throws IOException
	{
		File[] files = new File(getVmFolder(vmName), "snapshots").listFiles();
		for (int i = 0; files != null && i < files.length; i++)
		{
			files[i].delete();
		}
	}

	/** Keeps each checkpoint as a reference point (renamed with ".reference"). */
	public void releaseTrackedSnapshot(String vmName) throws IOException
	{
		File[] files = new File(getVmFolder(vmName), "snapshots").listFiles();
		for (int i = 0; files != null && i < files.length; i++)
		{
			if (!files[i].getName().endsWith(".reference"))
			{
				files[i].renameTo(new File(files[i].getPath() + ".reference"));
			}
		}
	}

	/** Ends the VM's backup: its backup checkpoints ("&lt;VM&gt; - Backup - (&lt;time&gt;)") are removed. */
	public void stopVM(String vmName) throws IOException
	{
		for (Object s : listSnapshots("localhost", vmName))
		{
			if (((String) s).matches("^.+ - Backup - \\(.+\\)$"))
			{
				new File(new File(getVmFolder(vmName), "snapshots"), fileName((String) s)).delete();
			}
		}
	}

	public void resumeVm(String host, String vmName) throws IOException
	{
		write(new File(getVmFolder(vmName), "state"), "Running");
	}

	public void addDisk(String host, String diskPath)
	{
		attachedDisks.add(diskPath.toUpperCase());
	}

	public void removeDisk(String host, String diskPath)
	{
		attachedDisks.remove(diskPath.toUpperCase());
	}

	public ArrayList getVMFilePaths(String host, String vmName) throws IOException
	{
		ArrayList paths = new ArrayList();
		for (String line : read(new File(getVmFolder(vmName), "disks")).split("\n"))
		{
			if (line.trim().length() > 0)
			{
				paths.add(line.trim());
			}
		}
		return paths;
	}

	public int getOperationalState(String vmName) throws IOException
	{
		String op = read(new File(getVmFolder(vmName), "operation"));
		return op.length() == 0 ? 2 : Integer.parseInt(op);
	}

	public void validateVMDisk(String vmName) throws IOException
	{
		List disks = getVMFilePaths("localhost", vmName);
		for (Object d : disks)
		{
			if (!new File((String) d).isFile())
			{
				throw new IOException("Virtual hard disk '" + d + "' of '" + vmName + "' not found");
			}
		}
	}
}

package com.ixdaria.afc.util;

import com.ixdaria.ani.util.nix.MountEntry;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Drive information on Unix-like systems, from the mount table.
 */
public class NixDriveHelper
{
	/**
	 * Read once at class load; any system that is not Windows counts.
	 */
	public static final boolean isSupported = !System.getProperty("os.name", "").startsWith("Windows");

	/**
	 * Matched as prefixes of the file system type, so "nfs4" counts through "nfs".
	 */
	private static final String[] REMOTE_TYPES = { "nfs", "cifs", "smb", "afp", "sshfs", "fuse.sshfs", "9p" };

	public String[] getRoots()
	{
		File[] roots = File.listRoots();
		String[] result = new String[roots.length];
		for (int i = 0; i < roots.length; i++)
			result[i] = roots[i].getPath();
		return result;
	}

	public long getFreeDiskSpace(String path)
	{
		File f = new File(path);
		// -1 marks a path that does not exist.
		return f.exists() ? f.getUsableSpace() : -1;
	}

	public long getTotalDiskSpace(String path)
	{
		File f = new File(path);
		return f.exists() ? f.getTotalSpace() : -1;
	}

	/** 4 for a path on a network mount, 3 for any other existing path, 0 when it does not exist. */
	public int getDriveType(String path)
	{
		if (!new File(path).exists())
			return 0;
		MountEntry m = findMount(path);
		// A path whose mount is not found gives 3.
		return m != null && isRemote(m) ? 4 : 3;
	}

	/** A path on a network mount is given as the share it comes from, e.g. "host:/export/dir". */
	public String getUNC(String path)
	{
		MountEntry m = findMount(path);
		if (m == null || !isRemote(m))
			return path;
		// findMount returns only a mount that holds the path, so its mount path is a prefix of the
		// path.
		String rest = path.substring(m.mountPath.length());
		// Keeps "/" from being doubled: device "host:/export/" and rest "/dir" give
		// "host:/export/dir".
		if (m.deviceName.endsWith("/") && rest.startsWith("/"))
			rest = rest.substring(1);
		return m.deviceName + rest;
	}

	/** Adds the mount entries of disk devices and network shares. */
	public void listPartitions(ArrayList partitions)
	{
		ArrayList mounts = getMountEntries();
		if (mounts == null)
			return;
		for (int i = 0; i < mounts.size(); i++)
		{
			MountEntry m = (MountEntry) mounts.get(i);
			// Keeps devices under /dev/ and network shares; other mounts, such as proc, are left
			// out.
			if (m.deviceName.startsWith("/dev/") || isRemote(m))
				partitions.add(m);
		}
	}

	private static boolean isRemote(MountEntry m)
	{
		for (int i = 0; i < REMOTE_TYPES.length; i++)
			if (m.fileSystemType.startsWith(REMOTE_TYPES[i]))
				return true;
		return false;
	}

	/** The mount table: /proc/mounts, else /etc/mtab; null if neither can be read. */
	private static ArrayList getMountEntries()
	{
		File f = new File("/proc/mounts");
		// /etc/mtab is used only when /proc/mounts is missing.
		if (!f.exists())
			f = new File("/etc/mtab");
		ArrayList list = new ArrayList();
		try (BufferedReader r = new BufferedReader(new FileReader(f)))
		{
			String line;
			while ((line = r.readLine()) != null)
			{
				// Fields are separated by spaces; a space inside a mount path is written as \040
				// and turned back here.
				String[] a = line.split(" ");
				if (a.length >= 3)
					list.add(new MountEntry(a[0], a[1].replace("\\040", " "), a[2]));
			}
		}
		catch (IOException e)
		{
			return null;
		}
		return list;
	}

	/** The mount entry with the longest mount path that holds the path. */
	private static MountEntry findMount(String path)
	{
		ArrayList mounts = getMountEntries();
		if (mounts == null)
			return null;
		MountEntry best = null;
		for (int i = 0; i < mounts.size(); i++)
		{
			MountEntry m = (MountEntry) mounts.get(i);
			String mp = m.mountPath;
			// The "/" check keeps "/mnt/a" from holding "/mnt/ab"; the root "/" already ends in
			// "/".
			boolean holds = path.equals(mp) || path.startsWith(mp.endsWith("/") ? mp : mp + "/");
			// The longest mount path wins, so "/mnt/nfs" is chosen over "/" for a nested mount.
			if (holds && (best == null || mp.length() > best.mountPath.length()))
				best = m;
		}
		return best;
	}
}

package com.ixdaria.afc.microsoft;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists the files of VMs on disk: a VM's folder, or a cluster group's folder on the cluster
 * shared volumes (\\owner\ClusterStorage\group).
 */
public class VMFileUtil
{
	/** The paths of all files under the VM's folder (an empty list when there is none). */
	public static ArrayList listVMFiles(String vmPath)
	{
		ArrayList files = new ArrayList();
		collect(new File(vmPath), files);
		return files;
	}

	/** The paths of all files of the cluster group, on the volumes its owner node serves. */
	public static ArrayList listClusterFiles(String owner, String groupName)
	{
		// Example: owner "node1" and group "vm1" give \\node1\ClusterStorage\vm1.
		return listVMFiles("\\\\" + owner + "\\ClusterStorage\\" + groupName);
	}

	private static void collect(File dir, ArrayList files)
	{
		// listFiles gives null for a path that is not a folder or cannot be read. Such a path
		// yields no files, not an error.
		File[] children = dir.listFiles();
		if (children == null)
		{
			return;
		}
		for (File f : children)
		{
			if (f.isDirectory())
			{
				collect(f, files);
			}
			else
			{
				files.add(f.getPath());
			}
		}
	}
}

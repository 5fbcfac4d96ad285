package com.ixdaria.sharepoint;

import com.ixdaria.obx.core.backup.file.BackupIndex;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Lists what a backup job holds directly in a folder of its tree: its files, and the folders
 * that hold files further down, each as an entry of the job.
 */
public class BackupFileFinder
{
	private final BackupIndex index;

	public BackupFileFinder(BackupIndex index)
	{
		this.index = index;
	}

	/** The entries of the folder ("" the top) in the job, by name. */
	public Collection list(String destinationId, String folder, String backupJob, String filter, String type) throws RestoreException
	{
		// "" lists the top, "a" becomes "a/", and "a/" stays as it is.
		String prefix = folder.isEmpty() ? "" : folder.endsWith("/") ? folder : folder + "/";
		TreeMap<String, FileEntry> entries = new TreeMap<String, FileEntry>();
		try
		{
			for (String path : index.getFiles(backupJob).keySet())
			{
				// Backslashes count as separators, so stored Windows paths match the prefix.
				String p = path.replace('\\', '/');
				// Paths outside the folder, and the folder's own path, are skipped.
				if (!p.startsWith(prefix) || p.length() == prefix.length())
				{
					continue;
				}
				int slash = p.indexOf('/', prefix.length());
				// With prefix "a/", "a/b/c.txt" gives the folder "a/b" and "a/d.txt" gives the
				// file "a/d.txt". Entries keep full paths.
				String child = slash < 0 ? p : p.substring(0, slash);
				Map properties = new HashMap();
				properties.put("BackupJob", backupJob);
				// putIfAbsent lists a folder holding many files once. The TreeMap returns the
				// entries sorted by path.
				entries.putIfAbsent(child, new FileEntry(new RestoreFileRecord(child, slash < 0 ? "file" : "folder", "", slash >= 0, properties)));
			}
		}
		catch (Exception e)
		{
			// Only the message is kept; the cause is dropped.
			throw new RestoreException(e.getMessage());
		}
		return entries.values();
	}
}

package com.ixdaria.afc.util;

import java.io.File;

/**
 * Removes the files of a spool folder by their time stamp: the files of one backup (stamped with
 * its time), or every file older than a cut-off together with the folders left empty.
 */
public class FileDeleter
{
	/**
	 * Deletes the files under dir whose last-modified time is the given time; with recursive, in
	 * the sub-folders too. Folders left empty are removed.
	 */
	public void deleteFiles(File dir, long time, boolean recursive)
	{
		File[] files = dir.listFiles();
		// Null when dir is not a folder or cannot be read; nothing is deleted then.
		if (files == null)
		{
			return;
		}
		for (File f : files)
		{
			if (f.isDirectory())
			{
				if (recursive)
				{
					deleteFiles(f, time, true);
					// Only succeeds once the folder is empty, so a folder still holding other
					// files stays.
					f.delete();
				}
			}
			else if (f.lastModified() == time)
			{
				// Exact match only: a file modified after the backup stamped it is kept.
				f.delete();
			}
		}
	}

	/**
	 * Deletes the files under dir last modified before the cut-off, then dir itself when nothing
	 * is left in it; with recursive, the sub-folders are emptied the same way.
	 */
	public void deleteDirectory(File dir, boolean recursive, long cutoff)
	{
		File[] files = dir.listFiles();
		if (files == null)
		{
			return;
		}
		for (File f : files)
		{
			if (f.isDirectory())
			{
				if (recursive)
				{
					// Without recursive, sub-folders stay and keep dir from being deleted.
					deleteDirectory(f, true, cutoff);
				}
			}
			else if (f.lastModified() < cutoff)
			{
				f.delete();
			}
		}
		// Fails, and dir stays, while newer files or sub-folders remain in it.
		dir.delete();
	}
}

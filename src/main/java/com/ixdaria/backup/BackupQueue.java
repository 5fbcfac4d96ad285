package com.ixdaria.backup;

import com.ixdaria.obx.cxp.cloud.AbstractDestination;
import com.ixdaria.obx.cxp.cloud.BackupSet;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * The continuous-backup queue of a backup set: the change watcher writes files NAME.queue into
 * WORKINGDIR/SETID/cdp, one change a line, "ACTION&lt;TAB&gt;PATH[&lt;TAB&gt;NEWPATH]".
 */
public class BackupQueue
{
	private final File folder;

	public BackupQueue(BackupSet set, AbstractDestination destination)
	{
		this.folder = new File(new File(set.getWorkingDir(), set.getID()), "cdp");
	}

	public File getFolder()
	{
		return folder;
	}

	/**
	 * The entries of the queue files written up to stopTimeMs (0: all), oldest file first; with
	 * remove, the files read are deleted.
	 */
	public synchronized Iterator readEntries(long stopTimeMs, boolean remove)
	{
		List entries = new ArrayList();
		List<File> read = new ArrayList<>();
		// listFiles gives null when the folder is missing or unreadable, which means no entries.
		File[] files = folder.listFiles((dir, name) -> name.endsWith(".queue"));
		if (files == null)
		{
			return entries.iterator();
		}
		// Sorted by file name; the files are taken as oldest first in that order.
		Arrays.sort(files);
		for (File f : files)
		{
			// A file changed after the stop time is left alone, for a later read.
			if (stopTimeMs > 0 && f.lastModified() > stopTimeMs)
			{
				continue;
			}
			try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8)))
			{
				for (String line; (line = in.readLine()) != null;)
				{
					// Lines with fewer than two fields are skipped. A non-numeric action throws
					// NumberFormatException and ends the read.
					String[] parts = line.split("\t");
					if (parts.length >= 2)
					{
						entries.add(new QueueEntry(Byte.parseByte(parts[0]), parts[1], parts.length > 2 ? parts[2] : ""));
					}
				}
			}
			catch (IOException e)
			{
				// A failure ends the whole read before any file is deleted.
				throw new UncheckedIOException(e);
			}
			read.add(f);
		}
		// Files are deleted only after every file was read, so a failed read loses no queue file.
		if (remove)
		{
			for (File f : read)
			{
				f.delete();
			}
		}
		return entries.iterator();
	}
}

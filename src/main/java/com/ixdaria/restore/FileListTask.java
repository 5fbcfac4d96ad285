package com.ixdaria.restore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Lists a folder of an index: runs through the entries its iterator gives and keeps those the task
 * accepts, telling the dispatcher how many it found.
 */
public abstract class FileListTask implements Runnable
{
	protected final String path;

	protected final Dispatcher dispatcher;

	private final Iterator iterator;

	/**
	 * Filled only by run and handed out as is, not copied. Read it once run has finished.
	 */
	private final List<BackupFile> files = new ArrayList<BackupFile>();

	protected FileListTask(String path, Dispatcher dispatcher, Iterator iterator)
	{
		this.path = path;
		this.dispatcher = dispatcher;
		this.iterator = iterator;
	}

	protected abstract boolean accept(BackupFile file);

	public void run()
	{
		// The iterator is used up by one run, so a second run finds nothing more.
		while (iterator.hasNext())
		{
			// Every element must be a BackupFile, or the cast throws.
			BackupFile file = (BackupFile) iterator.next();
			if (accept(file))
			{
				files.add(file);
			}
		}
		dispatcher.logInfo("Listed " + files.size() + " entries of \"" + path + "\"");
	}

	public List<BackupFile> getFiles()
	{
		return files;
	}
}

/*
 * Lists one folder of a CloudManager on a worker thread and hands the result to readers through
 * wait and notify. run lists the folder only if it exists and sorts entries by name. Among entries
 * with the same name, run keeps the newest and moves the others into the stale list. hasNext and
 * nextEntry block until run has published its list or its failure, which they rethrow as a
 * CloudException. close sets a flag that the listing loop checks between entries.
 */
package com.ixdaria.backup;

import com.ixdaria.ani.fsutil.FolderIterator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * Lists one folder of a manager in the background, in ascending name order (a mirror merges two
 * such listings). Of several stored copies of one name (compressed entries keep size and time in
 * their names) the newest is listed; the older ones are stale.
 */
public class EntryLister implements Runnable
{
	private final CloudManager manager;
	private final String dir;
	private final String prefix;
	private final boolean compressed;
	private final boolean encrypted;
	private final LinkedList<CloudEntry> stale = new LinkedList<CloudEntry>();
	private List<CloudEntry> entries;
	private Throwable error;
	private int next;
	private boolean closed;

	public EntryLister(CloudManager manager, String dir, String prefix, boolean compressed, boolean encrypted)
	{
		this.manager = manager;
		this.dir = dir;
		this.prefix = prefix;
		this.compressed = compressed;
		this.encrypted = encrypted;
	}

	public void run()
	{
		List<CloudEntry> list = new ArrayList<CloudEntry>();
		Throwable failure = null;
		try
		{
			// A missing folder is not an error: the list stays empty and readers see no entries.
			if (manager.entryExists(com.ixdaria.afc.util.PathUtil.getParent(dir), com.ixdaria.afc.util.PathUtil.getName(dir)))
			{
				FolderIterator it = manager.listFolder(dir, compressed, encrypted);
				try
				{
					while (it.hasNext() && !closed)
					{
						CloudEntry e = (CloudEntry) it.next();
						if (e != null)
							list.add(e);
					}
				}
				finally
				{
					it.close();
				}
			}
			Collections.sort(list, new Comparator<CloudEntry>()
			{
				public int compare(CloudEntry a, CloudEntry b)
				{
					int c = a.getName().compareTo(b.getName());
					// Equal names sort by time descending, so the newest copy comes first; for
					// example, times 200 and 100 order as 200 then 100.
					return c != 0 ? c : Long.compare(b.getLastModified(), a.getLastModified());
				}
			});
			// Walking from the end keeps removals from shifting the indexes still to visit, and
			// addFirst leaves the stale entries in sorted order.
			for (int i = list.size() - 1; i > 0; i--)
			{
				if (list.get(i).getName().equals(list.get(i - 1).getName()))
					stale.addFirst(list.remove(i));
			}
		}
		catch (Throwable t)
		{
			failure = t;
		}
		// entries is set even when listing fails, so await always wakes; error then decides
		// between returning the list and throwing.
		synchronized (this)
		{
			entries = list;
			error = failure;
			notifyAll();
		}
	}

	private synchronized List<CloudEntry> await() throws CloudException
	{
		try
		{
			// entries stays null until run publishes, and the loop re-checks it after every
			// wakeup.
			while (entries == null)
				wait();
		}
		catch (InterruptedException ie)
		{
			throw new InterruptedCloudException("[EntryLister] " + this + " has been interrupted");
		}
		if (error != null)
			throw new CloudException("[EntryLister] Failed to list '" + dir + "'. Error=" + error.getMessage(), error);
		return entries;
	}

	public boolean hasNext() throws CloudException
	{
		return next < await().size();
	}

	public CloudEntry nextEntry() throws CloudException
	{
		// This does not check the end of the list, so call hasNext first.
		return await().get(next++);
	}

	public LinkedList<CloudEntry> getStaleEntries()
	{
		return stale;
	}

	public void close()
	{
		closed = true;
	}

	@Override
	public String toString()
	{
		return prefix + manager.getConfig().getName() + ":" + dir;
	}
}

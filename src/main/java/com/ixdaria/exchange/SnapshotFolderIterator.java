/*
 * Merges five folder iterators by the getName2() of their FileAttribute entries, handling the
 * smallest current name first, so each iterator is expected to yield names in ascending order.
 * When the first iterator's entry shares its name with another's, at most one entry is returned
 * and both advance. Second and fourth entries are returned; third and fifth entries are consumed
 * without being returned. hasNext() does the work and caches the result for next().
 */
package com.ixdaria.exchange;

import com.ixdaria.ani.fsutil.FolderIterator;

import java.util.Locale;

public class SnapshotFolderIterator extends FolderIterator
{
	/**
	 * A null iterator behaves as an empty one.
	 */
	FolderIterator firstIter, secondIter, thirdIter, fourthIter, fifthIter;

	/**
	 * Each holds the current unconsumed entry of its iterator, or null once it is exhausted;
	 * nextFile is the value cached by hasNext().
	 */
	FileAttribute firstFile = null, secondFile = null, thirdFile = null, fourthFile = null, fifthFile = null, nextFile = null;

	final ReplayTarget target;

	public SnapshotFolderIterator(ReplayTarget target, FolderIterator firstIter, FolderIterator secondIter, FolderIterator thirdIter,
			FolderIterator fourthIter, FolderIterator fifthIter)
	{
		this.target = target;
		this.firstIter = firstIter;
		this.secondIter = secondIter;
		this.thirdIter = thirdIter;
		this.fourthIter = fourthIter;
		this.fifthIter = fifthIter;

		firstFile = nextAttribute(firstIter, false);
		secondFile = nextAttribute(secondIter, true);
		thirdFile = nextAttribute(thirdIter, true);
		fourthFile = nextAttribute(fourthIter, false);
		fifthFile = nextAttribute(fifthIter, false);
	}

	/**
	 * Advances the merge on every call, so calling it twice without next() loses an entry.
	 */
	@Override
	public boolean hasNext()
	{
		nextFile = getNextFile();
		return nextFile != null;
	}

	@Override
	public FileAttribute next()
	{
		return nextFile;
	}

	/**
	 * A null or exhausted iterator yields null, which the merge treats as that slot being
	 * finished.
	 */
	private FileAttribute nextAttribute(FolderIterator iter, boolean deleted)
	{
		return (iter != null && iter.hasNext()) ? (FileAttribute) iter.next() : null;
	}

	private String smallestName()
	{
		String smallest = null;
		String firstName = firstFile == null ? "\uFFFF" : firstFile.getName2();
		String secondName = secondFile == null ? "\uFFFF" : secondFile.getName2();
		String thirdName = thirdFile == null ? "\uFFFF" : thirdFile.getName2();
		String fourthName = fourthFile == null ? "\uFFFF" : fourthFile.getName2();
		String fifthName = fifthFile == null ? "\uFFFF" : fifthFile.getName2();

		for (String name : new String[] { firstName, secondName, thirdName, fourthName, fifthName })
		{
			if (smallest == null || name != null && name.compareTo(smallest) < 0)
			{
				smallest = name;
			}
		}
		return smallest;
	}

	/**
	 * Example: the first iterator yields a, b, c, the second b and the fourth d. Successive calls
	 * return the first's a, then the second's b (the first's b advances silently), then c, then
	 * the fourth's d, then null. If the first and third both held b, nothing would be returned for
	 * it and the loop would continue.
	 */
	private FileAttribute getNextFile()
	{
		String sThreadName = Thread.currentThread().getName() + " [ReplicableManager.SnapshotFolderIterator.getNextFile]";
		String sWho = sThreadName + "[Login = " + target.repCfg.getLogin() + ", BSetID = " + target.repCfg.getBackupSetID() + ", DestID = " + target.repCfg.getDestinationID() + "]";
		if (CloudConstants.DEBUG)
		{
			System.out.println(sWho + com.ixdaria.afc.util.DateUtil.getTimestamp(Locale.US) + "Start getNextFile" + ", repCfg.isEnableReplication() = " + target.repCfg.isEnableReplication()
					+ ", repCfg.getMode() = " + target.repCfg.getMode() + ", repCfg.isSnapshotTaken() = " + target.repCfg.isSnapshotTaken());
		}

		FileAttribute faResult = null;
		String smallest;

		// Find the next set of snapshot file in alphabetical order
		while (faResult == null)
		{
			// No more files once the first, second and fourth iterators are exhausted
			if (firstFile == null && secondFile == null && fourthFile == null)
			{
				// Entries left only in the third or fifth iterator are never consumed, since
				// neither is ever returned.
				return null;
			}
			// Get the smallest name from the 5 files
			smallest = smallestName();
			// Reached only when every current name is null; it guards the equals() calls below.
			if (smallest == null)
			{
				return null;
			}
			// Matches are tried in the order second, third, fourth, fifth. Only the earliest one
			// advances with the first; any other iterator holding the same name is handled alone
			// on a later pass.
			if (firstFile != null && smallest.equals(firstFile.getName2()))
			{
				if (secondFile != null && smallest.equals(secondFile.getName2()))
				{
					faResult = secondFile;
					firstFile = nextAttribute(firstIter, false);
					secondFile = nextAttribute(secondIter, true);
				}
				else if (thirdFile != null && smallest.equals(thirdFile.getName2()))
				{
					firstFile = nextAttribute(firstIter, false);
					thirdFile = nextAttribute(thirdIter, true);
				}
				else
				{
					if (fourthFile != null && smallest.equals(fourthFile.getName2()))
					{
						faResult = fourthFile;
						firstFile = nextAttribute(firstIter, false);
						fourthFile = nextAttribute(fourthIter, false);
					}
					else if (fifthFile != null && smallest.equals(fifthFile.getName2()))
					{
						firstFile = nextAttribute(firstIter, false);
						fifthFile = nextAttribute(fifthIter, false);
					}
					else
					{
						faResult = firstFile;
						firstFile = nextAttribute(firstIter, false);
					}
				}
			}
			else
			{
				// Without the first iterator, a second or fourth entry is returned by itself,
				// while a third or fifth entry is dropped.
				if (secondFile != null && smallest.equals(secondFile.getName2()))
				{
					faResult = secondFile;
					secondFile = nextAttribute(secondIter, true);
				}
				else if (thirdFile != null && smallest.equals(thirdFile.getName2()))
				{
					thirdFile = nextAttribute(thirdIter, true);
				}
				else if (fourthFile != null && smallest.equals(fourthFile.getName2()))
				{
					faResult = fourthFile;
					fourthFile = nextAttribute(fourthIter, false);
				}
				else if (fifthFile != null && smallest.equals(fifthFile.getName2()))
				{
					fifthFile = nextAttribute(fifthIter, false);
				}
			}
		}

		if (CloudConstants.DEBUG)
		{
			System.out.println(sWho + com.ixdaria.afc.util.DateUtil.getTimestamp(Locale.US) + "End getNextFile" + ", repCfg.isEnableReplication() = " + target.repCfg.isEnableReplication()
					+ ", repCfg.getMode() = " + target.repCfg.getMode() + ", repCfg.isSnapshotTaken() = " + target.repCfg.isSnapshotTaken() + ", faResult.getName() = "
					+ (faResult == null ? "null" : faResult.getName2()));
		}
		return faResult;
	}

	@Override
	public void close()
	{
		// Closes in nested finally blocks so every iterator is closed even when one throws; a null
		// iterator, taken as empty, is skipped.
		try
		{
			if (firstIter != null) firstIter.close();
		}
		finally
		{
			try
			{
				if (secondIter != null) secondIter.close();
			}
			finally
			{
				try
				{
					if (fourthIter != null) fourthIter.close();
				}
				finally
				{
					try
					{
						if (thirdIter != null) thirdIter.close();
					}
					finally
					{
						if (fifthIter != null) fifthIter.close();
					}
				}
			}
		}
	}
}

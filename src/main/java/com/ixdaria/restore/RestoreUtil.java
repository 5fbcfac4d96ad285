package com.ixdaria.restore;

/**
 * Sizes and stores of what a restore delivers.
 */
public class RestoreUtil
{
	/**
	 * The bytes a file adds to the restore: its size when the restore set includes it, else 0.
	 */
	public static long getRestoreSize(ServerContext restoreSet, FileEntry file)
	{
		// A null file counts as 0 bytes rather than failing.
		if (file == null || !restoreSet.isIncluded(file))
		{
			return 0;
		}
		return file.getSize();
	}

	/**
	 * The store (index and data) an entry of the restore set is read from: the set's own.
	 */
	public static BackupSetInfo getFileStore(ServerContext restoreSet, CacheCondition entry)
	{
		// The entry is not read: every entry of a set gets the same store.
		return restoreSet.getStore();
	}

	/**
	 * The index record of an entry of the restore set: the entry itself when it is one, else the
	 * version at its path stored by its backup job (null: none).
	 */
	public static BackupFile getBackupFile(ServerContext restoreSet, CacheCondition entry)
	{
		if (entry instanceof BackupFile)
			return (BackupFile) entry;
		try
		{
			// Versions are looked up by path and total size, and the first match in the store's
			// order wins.
			for (java.util.Iterator i = restoreSet.getStore().listVersions(new FileEntry(entry.getPath(), entry.getTotalSize())).iterator(); i.hasNext();)
			{
				BackupFile f = (BackupFile) i.next();
				// An entry without a backup job takes the first version found.
				if (entry.getBackupJob() == null || entry.getBackupJob().equals(f.getBackupJob()))
					return f;
			}
			return null;
		}
		catch (java.io.IOException e)
		{
			// Wrapped as unchecked so callers need not declare IOException; the message starts
			// with the method name.
			throw new RuntimeException("[RestoreUtil.getBackupFile] " + e.getMessage(), e);
		}
	}
}

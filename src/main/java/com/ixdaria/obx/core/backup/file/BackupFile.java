package com.ixdaria.obx.core.backup.file;

/**
 * A backed-up file of a backup set, as a restore reads it by its path (a SharePoint Online
 * restore reads a set's entries from its source: sharepoint.SharePointBackupFile).
 */
public class BackupFile
{
	private final java.util.List<com.ixdaria.sharepoint.RestoreFileRecord> records = new java.util.ArrayList<>();

	/** Adds a record of the backed-up entries the file lists. */
	public void addRecord(com.ixdaria.sharepoint.RestoreFileRecord record)
	{
		records.add(record);
	}

	/** The records whose path starts with the prefix, in the order they were added. */
	public com.ixdaria.sharepoint.BackupFileIterator getFileIterator(String prefix)
	{
		// The prefix is a plain string match, so "/a" also matches "/ab" and "" matches every
		// record. Adding a record while an iterator is in use makes it fail, because the list's
		// iterator is fail-fast.
		java.util.Iterator<com.ixdaria.sharepoint.RestoreFileRecord> it = records.stream().filter(r -> r.getPath().startsWith(prefix)).iterator();
		return new com.ixdaria.sharepoint.BackupFileIterator()
		{
			public boolean hasNext()
			{
				return it.hasNext();
			}

			public com.ixdaria.sharepoint.RestoreFileRecord nextRecord()
			{
				return it.next();
			}

			// Nothing is held, so closing does nothing.
			public void close()
			{
			}
		};
	}
}

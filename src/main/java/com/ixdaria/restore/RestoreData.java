package com.ixdaria.restore;

/**
 * Makes the entries a restore reports of itself (e.g. the whole job of a database restore).
 */
public class RestoreData
{
	/**
	 * An entry of the job: the job name, its path and parent key, type code, backup date and
	 * size text.
	 */
	public BackupFile createEntry(String job, String path, String key, String type, String backupDate, String size)
	{
		// An empty size text gives 0. Any other text must parse as a long, or
		// NumberFormatException is thrown.
		BackupFile f = new BackupFile(0, path, size.length() == 0 ? 0 : Long.parseLong(size), 0);
		f.setJobId(job);
		f.setType(type);
		f.setBackupDate(backupDate);
		f.setNameKey(key);
		return f;
	}
}

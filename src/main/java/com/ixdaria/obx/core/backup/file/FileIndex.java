package com.ixdaria.obx.core.backup.file;

import com.ixdaria.backup.CbfsException;
import com.ixdaria.backup.CloudBasic;
import com.ixdaria.backup.BackupFileEntry;

/**
 * A task's view of the set's index for the header of an entry: records a file's attributes in
 * a job's index set without its data.
 */
public class FileIndex
{
	private final CloudBasic index;

	public FileIndex(CloudBasic index)
	{
		this.index = index;
	}

	/** Whether the index is gone (no index, or it was aborted). */
	public boolean isClosed()
	{
		return index == null || index.isCancelled();
	}

	/**
	 * Records the header of the entry at path (mapped to its path in the backup) in the index set:
	 * its time of last change and attributes go into its current versions; its data and the job it
	 * was backed up in stay as they are.
	 */
	public void addRecord(String inJob, String src, String isDir, String path, String lastModified, String attributes, String sms, String ems, String spl,
			String epl, String dms, String dsh, String sne, String sho, String fhd, String ufid, String linkPath, String sourceId, String upath,
			String checksum, byte checksumType, byte givenInfo, String pa, String ga, String appt, String apps, String appe, String freeBusyStatus,
			PathContext context, String timestamp, boolean setProperties, long size) throws CbfsException
	{
		// A null context keeps the path as given. isDir becomes "T" only when it is exactly "T";
		// anything else, null included, gives "F".
		BackupFileEntry e = new BackupFileEntry(inJob, context == null ? path : context.toTarget(path), "T".equals(isDir) ? "T" : "F", "");
		// Only a plain digit string is taken as the time. Null, empty or signed values leave it
		// unset, so no parse error is thrown.
		if (lastModified != null && lastModified.matches("\\d+"))
			e.setModifiedTime(Long.parseLong(lastModified));
		e.setAttributes(attributes);
		index.updateChangeTime(e);
	}
}

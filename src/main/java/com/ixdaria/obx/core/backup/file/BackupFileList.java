package com.ixdaria.obx.core.backup.file;

import com.ixdaria.sharepoint.BackupFileRecord;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The items a backup job backed up, by their unique id (for a database, its path in the selection
 * tree); a later job reads the last job's list to check its reference backups.
 */
public class BackupFileList
{
	private final Map<String, BackupFileRecord> records = new LinkedHashMap<>();

	public void addRecord(BackupFileRecord record)
	{
		records.put(record.getUniqueId(), record);
	}

	/** The record of the item, or null when the job did not back it up. */
	public BackupFileRecord getRecord(String uniqueId)
	{
		return records.get(uniqueId);
	}
}

package com.ixdaria.obx.core.backup.file;

import com.ixdaria.sharepoint.BackupFileRecord;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The items a backup job backed up, by their unique id (for a database, its path in the selection
 * tree); a later job reads the last job's list to check its reference backups.
 */
public class BackupFileList
{
	/**
	 * Records keep the order they were added in. A second record with the same unique ID replaces
	 * the first but keeps its place.
	 */
	private final Map<String, BackupFileRecord> records = new LinkedHashMap<>();

	public BackupFileList()
	{
	}

	/** The list as toJson wrote it. */
	public BackupFileList(String json)
	{
		for (Object o : new JSONArray(json))
		{
			JSONObject r = (JSONObject) o;
			// Each object must hold all four keys as strings, or getString throws JSONException.
			addRecord(new BackupFileRecord(r.getString("path"), r.getString("name"), r.getString("uniqueId"), r.getString("fileSpecXml")));
		}
	}

	/** The records, one object each, as the job keeps its list. */
	public String toJson()
	{
		JSONArray list = new JSONArray();
		for (BackupFileRecord r : records.values())
		{
			list.put(new JSONObject().put("path", r.getPath()).put("name", r.getName()).put("uniqueId", r.getUniqueId()).put("fileSpecXml", r.getFileSpecXml()));
		}
		return list.toString();
	}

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

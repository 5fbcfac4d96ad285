package com.ixdaria.obx.core.backup.file;

import com.ixdaria.afc.util.IntUtils;
import com.ixdaria.afc.util.LongUtils;

import java.util.Comparator;

import org.json.JSONObject;

/**
 * The container for all fields required to restore a file version
 */
public class FileJobInfo
{
	
	/**
	 * Orders job infos by backup job name.
	 */
	public static final Comparator BY_BACKUP_JOB = new FileJobInfoComparator();
	
	private String backupJob;
	
	// Id of the destination in the destination list
	private long destinationId;

	// Backed up file modification time
	private long lastModified;

	// Backed up file size
	private long fileSize;
	
	private int crc32;
	
	private String type;

	/**
	 * Constructor for building a job info from a JSON object
	 *
	 * @param jo
	 */
	public FileJobInfo(int indexFileVersion, JSONObject jo)
	{
		parseJson(indexFileVersion, jo);
	}

	/**
	 * Constructor for building a job info from all fields
	 */
	public FileJobInfo(String backupJob, long destinationId, long lmt, long size, int crc32, String ct)
	{
		this.backupJob = backupJob;
		this.destinationId = destinationId;
		this.fileSize = size;
		this.lastModified = lmt;
		this.crc32 = crc32;
		this.type = ct;
	}

	/**
	 * Load job info from a JSON object
	 *
	 * @param jo
	 */
	public void parseJson(int indexFileVersion, JSONObject jo)
	{
		if (jo.has("BackupJob"))
		{
			// A present but null BackupJob becomes an empty string.
			this.backupJob = jo.optString("BackupJob", "");
		}
		if (jo.has("DestinationID"))
		{
			this.destinationId = jo.getLong("DestinationID");
		}
		if (jo.has("LastModified"))
		{
			this.lastModified = LongUtils.parseLong(jo.getString("LastModified"), 16);
		}
		if (jo.has("FileSize"))
		{
			this.fileSize = LongUtils.parseLong(jo.getString("FileSize"), 16);
		}
		// CRC fields from version 3 and older indexes are ignored and crc32 stays 0.
		if (jo.has("CRC32") && indexFileVersion > 3)
		{
			this.crc32 = IntUtils.parseInt(jo.getString("CRC32"), 16);
		}
		if (jo.has("Type"))
		{
			this.type = jo.getString("Type");
		}
	}

	/**
	 * Serialize job info into a JSON object
	 *
	 * @return
	 */
	public JSONObject toJson()
	{
		JSONObject jo = new JSONObject();
		jo.put("BackupJob", this.backupJob);
		jo.put("DestinationID", this.destinationId);
		// Numbers are written as hex strings to match how parseJson reads them; the destination id
		// is the only field kept as a plain number.
		jo.put("LastModified", Long.toHexString(this.lastModified));
		jo.put("FileSize", Long.toHexString(this.fileSize));
		jo.put("CRC32", Integer.toHexString(this.crc32));
		jo.put("Type", this.type);
		return jo;
	}

	public String getBackupJob()
	{
		return backupJob;
	}

	public long getDestinationId()
	{
		return destinationId;
	}

	public long getLastModified()
	{
		return lastModified;
	}

	/**
	 * Return the file size
	 *
	 * @return
	 */
	public long getFileSize()
	{
		return fileSize;
	}
	
	public int getCrc32()
	{
		return crc32;
	}

	public String getType()
	{
		return type;
	}
	
	/**
	 * Equality uses only the backup job, so two infos for the same job with different sizes are
	 * equal; hashCode is not overridden to match.
	 */
	@Override
	public boolean equals(Object o)
	{
		if (this == o)
		{
			return true;
		}
		if (o instanceof FileJobInfo)
		{
			FileJobInfo ofji = (FileJobInfo)o;
			// Throws NullPointerException if this info has no backup job.
			return this.getBackupJob().equals(ofji.getBackupJob());
		}
		return false;
	}
}

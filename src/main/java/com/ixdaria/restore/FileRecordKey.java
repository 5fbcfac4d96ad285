package com.ixdaria.restore;

/**
 * The identity of a record in the local file index (BackupFile.getKey, a record's linked key): its
 * job, backup date, path and type code, written as "job|date|type|path".
 */
public class FileRecordKey
{
	private final String jobName;

	private final String backupDate;

	private final String path;

	private final String type;

	public FileRecordKey(String jobName, String backupDate, String path, String type)
	{
		this.jobName = jobName;
		this.backupDate = backupDate;
		this.path = path;
		this.type = type;
	}

	public static FileRecordKey parse(String key)
	{
		// A limit of 4 keeps a path holding '|' whole in the last part: "j|d|t|a|b" gives type "t"
		// and path "a|b".
		String[] s = key.split("\\|", 4);
		// Fewer than three separators are rejected.
		if (s.length < 4)
		{
			throw new IllegalArgumentException("Not a file record key: " + key);
		}
		// The text order is job, date, type, path, so the last two parts swap.
		return new FileRecordKey(s[0], s[1], s[3], s[2]);
	}

	public String getJobName()
	{
		return jobName;
	}

	public String getBackupDate()
	{
		return backupDate;
	}

	public String getPath()
	{
		return path;
	}

	public String getType()
	{
		return type;
	}

	public String toString()
	{
		return jobName + "|" + backupDate + "|" + type + "|" + path;
	}
}

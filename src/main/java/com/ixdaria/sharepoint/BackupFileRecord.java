package com.ixdaria.sharepoint;

/**
 * What a backup job kept of a backed-up database: its instance (path), its name, its unique id
 * (its path in the selection tree) and its file specification (see MSSQLDatabaseInfo).
 */
public class BackupFileRecord
{
	private final String path;
	private final String name;
	private final String uniqueId;
	private final String fileSpecXml;

	public BackupFileRecord(String path, String name, String uniqueId, String fileSpecXml)
	{
		this.path = path;
		this.name = name;
		this.uniqueId = uniqueId;
		// The specification is kept as text and is not parsed here.
		this.fileSpecXml = fileSpecXml;
	}

	public String getPath()
	{
		return path;
	}

	public String getName()
	{
		return name;
	}

	public String getUniqueId()
	{
		return uniqueId;
	}

	public String getFileSpecXml()
	{
		return fileSpecXml;
	}
}

package com.ixdaria.backup;

/**
 * A destination's settings: its name, the home path all entry paths are under, and the key its
 * encrypted entries use.
 */
public class CloudConfig
{
	private String name;
	private String homePath;
	private String encryptionKey;

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getHomePath()
	{
		return homePath;
	}

	public void setHomePath(String homePath)
	{
		this.homePath = homePath;
	}

	public String getEncryptionKey()
	{
		return encryptionKey;
	}

	public void setEncryptionKey(String encryptionKey)
	{
		this.encryptionKey = encryptionKey;
	}

	/**
	 * The kind of storage: the configuration's class name less "Config".
	 */
	public String getType()
	{
		String n = getClass().getSimpleName();
		// "S3Config" gives "S3"; a class name that does not end in "Config" is given whole.
		return n.endsWith("Config") ? n.substring(0, n.length() - "Config".length()) : n;
	}

	/**
	 * The folder, under the home path, that entry paths are taken from: the home path itself.
	 */
	public String getRootPath()
	{
		// "" takes entry paths straight from the home path; a subclass can override this to name a
		// folder under it.
		return "";
	}
}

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
}

package com.ixdaria.backup;

/**
 * The settings of a destination on Azure Blob storage: the storage account's name and key, the
 * account's blob service endpoint (null for https://{account}.blob.core.windows.net) and the
 * container; the home path is the destination's top folder in the container.
 */
public class AzureConfig extends CloudConfig
{
	private String accountName;
	private String accountKey;
	private String endpoint;
	private String containerName;

	/**
	 * Leaves every setting null; this class has no setters, so only the six-argument constructor
	 * fills them.
	 */
	public AzureConfig()
	{
	}

	/**
	 * topDir becomes the home path, the destination's top folder inside the container.
	 */
	public AzureConfig(String name, String accountName, String accountKey, String endpoint, String containerName, String topDir)
	{
		setName(name);
		this.accountName = accountName;
		this.accountKey = accountKey;
		this.endpoint = endpoint;
		this.containerName = containerName;
		setHomePath(topDir);
	}

	public String getAccountName()
	{
		return accountName;
	}

	public String getAccountKey()
	{
		return accountKey;
	}

	public String getEndpoint()
	{
		return endpoint;
	}

	public String getContainerName()
	{
		return containerName;
	}
}

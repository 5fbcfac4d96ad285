/*
 * Replication exception for a host key that no longer matches. The message embeds the old and new
 * keys and both have getters. Host and key type are stored but have no accessors.
 */
package com.ixdaria.backup;

public class HostKeyChangedExpt
	extends ReplicateException
{
	private String oldKey, newKey;
	private String host, keyType;

	public HostKeyChangedExpt(String oldKey, String newKey, String host, String keyType)
	{
		super("[CloudException.HostKeyChangedExpt] Host key has changed from '" + oldKey + "' to '" + newKey + "'");
		this.oldKey = oldKey;
		this.newKey = newKey;
		this.host = host;
		this.keyType = keyType;
	}

	public String getOldKey()
	{
		return oldKey;
	}

	public String getNewKey()
	{
		return newKey;
	}
}

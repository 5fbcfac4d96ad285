/*
 * Replication exception for a host key that is not trusted. The key appears in the message and
 * through getKey, while the host is stored without a getter.
 */
package com.ixdaria.backup;

public class HostKeyNotTrustedExpt 
	extends ReplicateException
{
	private String key;
	private String host;

	public HostKeyNotTrustedExpt(String key, String host)
	{
		super("[CloudException.HostKeyNotTrustedExpt] Host key '" + key + "' not trusted");
		this.key = key;
		this.host = host;
	}

	public String getKey()
	{
		return key;
	}
}

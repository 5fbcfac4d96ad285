/*
 * Replication exception that records a user and an address alongside its cause, and exposes only
 * the address.
 */
package com.ixdaria.backup;

public class IpRestrictedExpt 
	extends ReplicateException
{
	private String user;
	private String address;

	public IpRestrictedExpt(String user, String address, String msg, Throwable t)
	{
		super("[CloudException.IpRestrictedExpt] " + msg, t);
		this.user = user;
		this.address = address;
	}

	public String getAddress()
	{
		return address;
	}
}

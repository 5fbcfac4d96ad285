/*
 * Replication exception that keeps the rejected CloudStorage. The one-argument constructor builds
 * its message from accessInfo.toString(), so a null argument throws NullPointerException there.
 */
package com.ixdaria.backup;

public class InvalidAccessInfoExpt
	extends ReplicateException
{
	private CloudStorage accessInfo;

	public InvalidAccessInfoExpt(CloudStorage accessInfo)
	{
		this(accessInfo, "[CloudException.InvalidAccessInfoExpt] Invalid access info '" + accessInfo.toString() + "'");
	}

	public InvalidAccessInfoExpt(CloudStorage accessInfo, String msg)
	{
		super(msg);
		this.accessInfo = accessInfo;
	}
}

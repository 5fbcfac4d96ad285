/*
 * Replication exception for a failed cloud login that keeps the CloudStorage used. Its message is
 * a fixed text, optionally followed by an error detail.
 */
package com.ixdaria.backup;

public class LoginFailedExpt
	extends ReplicateException
{
	private CloudStorage accessInfo;

	public LoginFailedExpt(CloudStorage accessInfo)
	{
		super("[CloudException.LoginFailedExpt] " +
			"Failed to login to cloud service with the credentials provided.");
		this.accessInfo = accessInfo;
	}

	public LoginFailedExpt(CloudStorage accessInfo, Throwable t)
	{
		// Passing a null detail means the message has no Error part.
		this(accessInfo, null, t);
	}

	// The error detail is appended to the message only when present
	public LoginFailedExpt(CloudStorage accessInfo, String errorDetailMsg, Throwable t)
	{
		// A detail of "denied" yields the fixed text followed by " Error='denied'".
		super("[CloudException.LoginFailedExpt] "
		        + "Failed to login to cloud service with the credentials provided." +
		        ((errorDetailMsg != null) && (! "".equals(errorDetailMsg))
				? " Error='" + errorDetailMsg + "'"
				: ""), t);
		this.accessInfo = accessInfo;
	}
}

package com.ixdaria.outlook;

/**
 * The signed-in account of a Microsoft 365 connection: the bearer token sent with each call.
 */
public class AuthContext
{
	/**
	 * Volatile, so a token replaced on one thread is seen by calls on others.
	 */
	private volatile String accessToken;

	public AuthContext(String accessToken)
	{
		this.accessToken = accessToken;
	}

	public String getAccessToken()
	{
		return accessToken;
	}

	public void setAccessToken(String accessToken)
	{
		this.accessToken = accessToken;
	}
}

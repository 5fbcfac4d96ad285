package com.ixdaria.obx.cxp.cloud;

/**
 * A destination on Google Drive: the top directory is a folder of the drive, reached with the
 * client's OAuth credentials (client ID and secret, refresh and access token) at the Drive API's
 * root URL.
 */
public class GoogleDriveDestination extends AbstractDestination
{
	/**
	 * All fields start empty, not null, so an unset credential reads as an empty string.
	 */
	private String clientID = "";

	private String clientSecret = "";

	private String refreshToken = "";

	/**
	 * Stored as given. Nothing in this class renews it from the refresh token.
	 */
	private String accessToken = "";

	private String rootUrl = "";

	public String getClientID()
	{
		return clientID;
	}

	public void setClientID(String clientID)
	{
		this.clientID = clientID;
	}

	public String getClientSecret()
	{
		return clientSecret;
	}

	public void setClientSecret(String clientSecret)
	{
		this.clientSecret = clientSecret;
	}

	public String getRefreshToken()
	{
		return refreshToken;
	}

	public void setRefreshToken(String refreshToken)
	{
		this.refreshToken = refreshToken;
	}

	public String getAccessToken()
	{
		return accessToken;
	}

	public void setAccessToken(String accessToken)
	{
		this.accessToken = accessToken;
	}

	/** The Drive API's root URL; empty for Google's own. */
	public String getRootUrl()
	{
		return rootUrl;
	}

	public void setRootUrl(String rootUrl)
	{
		this.rootUrl = rootUrl;
	}
}

package com.ixdaria.backup;

/**
 * The settings of a destination on Google Drive: the OAuth client and the account's tokens, and
 * the address of the Drive API (by default Google's own).
 */
public class GDriveConfig extends CloudConfig
{
	private String clientId;
	private String clientSecret;
	private String refreshToken;
	private String accessToken;
	/**
	 * The Drive API address used unless setRootUrl changes it.
	 */
	private String rootUrl = com.google.api.services.drive.Drive.DEFAULT_ROOT_URL;

	public GDriveConfig()
	{
	}

	/**
	 * The access token is used as given; the client id, secret and refresh token let the library
	 * obtain a new one.
	 */
	public GDriveConfig(String name, String clientId, String clientSecret, String refreshToken, String accessToken, String topDir)
	{
		setName(name);
		this.clientId = clientId;
		this.clientSecret = clientSecret;
		this.refreshToken = refreshToken;
		this.accessToken = accessToken;
		setHomePath(topDir);
	}

	public String getClientId()
	{
		return clientId;
	}

	public String getClientSecret()
	{
		return clientSecret;
	}

	public String getRefreshToken()
	{
		return refreshToken;
	}

	public String getAccessToken()
	{
		return accessToken;
	}

	public String getRootUrl()
	{
		return rootUrl;
	}

	/**
	 * Read once, when a manager builds its Drive client; a later change does not reach a manager
	 * already built.
	 */
	public void setRootUrl(String rootUrl)
	{
		this.rootUrl = rootUrl;
	}
}

package com.ixdaria.backup;

/**
 * Holds the client id, client secret, access token and settings for Dropbox storage. All four are
 * fixed by the constructor and only read afterwards. getPassword always returns null.
 */
public class DropboxCloud implements CloudStorage
{
	private String clientId = null;
	private String clientSecret = null;
	private String accessToken = null;
	/**
	 * Returned as is by getSettings, so it is null when the caller passed null.
	 */
	private StorageSettings AD = null;

	public DropboxCloud(String clientId,
		String clientSecret, String acccssToken, StorageSettings s3cfg)
	{
		this.clientId = clientId;
		this.clientSecret = clientSecret;
		this.accessToken = acccssToken;
		this.AD = s3cfg;
	}

	public String getClientId()
	{
		return clientId;
	}

	public String getClientSecret()
	{
		return clientSecret;
	}

	@Override
	public String getTypeName()
	{
		return StorageType.Dropbox.name();
	}

	/**
	 * Returns the access token.
	 * 
	 * @return the access token.
	 */
	@Override
	public String getAccessToken()
	{
		return accessToken;
	}

	/**
	 * Returns the advanced settings.
	 * 
	 * @return the advanced settings.
	 */
	@Override
	public StorageSettings getSettings()
	{
		return AD;
	}

	@Override
	public String getPassword()
	{
		return null;
	}
}

package com.ixdaria.backup;

/**
 * The settings of a destination on Dropbox (the server's DropboxDestination, the client's
 * DropboxCloud): the app's key and secret, the access token and, for a short-lived token, the
 * refresh token that gets a new one, and the service's address (Dropbox's own unless another is
 * set); the home path is the destination's top folder in the Dropbox.
 */
public class DropboxConfig extends CloudConfig
{
	public static final String DEFAULT_ENDPOINT = "https://api.dropboxapi.com";

	private String appKey;
	private String appSecret;
	private String accessToken;
	/**
	 * Null or empty means the access token is used as it is and never refreshed.
	 */
	private String refreshToken;
	/**
	 * This constructor's value can be replaced by another, even null. DropboxManager treats null
	 * or empty as Dropbox's own address.
	 */
	private String endpoint = DEFAULT_ENDPOINT;

	public DropboxConfig()
	{
	}

	public DropboxConfig(String name, String appKey, String appSecret, String accessToken, String refreshToken, String endpoint, String topDir)
	{
		setName(name);
		this.appKey = appKey;
		this.appSecret = appSecret;
		this.accessToken = accessToken;
		this.refreshToken = refreshToken;
		this.endpoint = endpoint;
		setHomePath(topDir);
	}

	public String getAppKey()
	{
		return appKey;
	}

	public String getAppSecret()
	{
		return appSecret;
	}

	public String getAccessToken()
	{
		return accessToken;
	}

	public String getRefreshToken()
	{
		return refreshToken;
	}

	public String getEndpoint()
	{
		return endpoint;
	}
}

package com.ixdaria.backup;

/**
 * The settings of a destination on Microsoft OneDrive: the drive folder the destination keeps its
 * files in (the bucket, or "$AppRoot" for the app's own folder), the app's client ID and the
 * refresh token the user's sign-in gave; the home path is the destination's top folder there.
 */
public class OneDriveConfig extends CloudConfig
{
	private String bucketName;
	private String clientId;
	private String refreshToken;

	/**
	 * Every field stays null until it is set.
	 */
	public OneDriveConfig()
	{
	}

	/**
	 * topDir is stored as the home path, the destination's top folder under the bucket.
	 */
	public OneDriveConfig(String name, String bucketName, String clientId, String refreshToken, String topDir)
	{
		setName(name);
		this.bucketName = bucketName;
		this.clientId = clientId;
		this.refreshToken = refreshToken;
		setHomePath(topDir);
	}

	public String getBucketName()
	{
		return bucketName;
	}

	public String getClientId()
	{
		return clientId;
	}

	public String getRefreshToken()
	{
		return refreshToken;
	}
}

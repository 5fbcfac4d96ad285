package com.ixdaria.backup;

/**
 * The settings of a destination on OneDrive for Business (the drive of a Microsoft 365 tenant's
 * user): those of a OneDrive destination, signed in with a OneDrive for Business app.
 */
public class OneDrive4BizConfig extends OneDriveConfig
{
	/**
	 * The fields are the same as OneDriveConfig's. Only the type differs, and
	 * OneDriveManager.open() picks the business manager by it.
	 */
	public OneDrive4BizConfig(String name, String bucketName, String clientId, String refreshToken, String topDir)
	{
		super(name, bucketName, clientId, refreshToken, topDir);
	}
}

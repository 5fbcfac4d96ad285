package com.ixdaria.restore;

/**
 * The settings of a Gcs destination (name, home path, bucket, endpoint, access token).
 */
public class GcsConfig extends com.ixdaria.cloud.GcsConfig
{
	public GcsConfig(String name, String bucketName, String endpoint, String accessToken, String topDir)
	{
		super(name, bucketName, endpoint, accessToken);
		// The top folder becomes the home path, since the parent constructor takes none.
		setHomePath(topDir);
	}

	@Override
	public String getType()
	{
		return "GCS";
	}
}

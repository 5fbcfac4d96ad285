package com.ixdaria.cloud;

/**
 * The settings of one Google Cloud Storage destination: its name, bucket, the storage endpoint
 * (https://storage.googleapis.com unless a setting names another) and the access token; the home
 * path is the destination's top folder in the bucket.
 */
public class GcsConfig extends com.ixdaria.backup.CloudConfig
{
	private final String bucketName;
	private final String endpoint;
	private final String accessToken;

	/**
	 * The endpoint is joined to paths with "/", so it should not end in one. The token is sent as
	 * a bearer token with every request.
	 */
	public GcsConfig(String name, String bucketName, String endpoint, String accessToken)
	{
		setName(name);
		this.bucketName = bucketName;
		this.endpoint = endpoint;
		this.accessToken = accessToken;
	}

	public String getBucketName()
	{
		return bucketName;
	}

	public String getEndpoint()
	{
		return endpoint;
	}

	public String getAccessToken()
	{
		return accessToken;
	}
}

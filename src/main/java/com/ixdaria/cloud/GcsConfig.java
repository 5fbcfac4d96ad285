package com.ixdaria.cloud;

/**
 * The settings of one Google Cloud Storage destination: its name, bucket, the storage endpoint
 * (https://storage.googleapis.com unless a setting names another) and the access token.
 */
public class GcsConfig
{
	private final String name;
	private final String bucketName;
	private final String endpoint;
	private final String accessToken;

	public GcsConfig(String name, String bucketName, String endpoint, String accessToken)
	{
		this.name = name;
		this.bucketName = bucketName;
		this.endpoint = endpoint;
		this.accessToken = accessToken;
	}

	public String getName()
	{
		return name;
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

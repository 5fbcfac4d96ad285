package com.ixdaria.backup;

/**
 * The settings of a destination on Backblaze B2 (the server's BackblazeDestination): the
 * application key's ID and the key itself (its secret), the bucket, and the service's address
 * (its account authorization URL; Backblaze's own unless another is set); the home path is the
 * destination's top folder in the bucket.
 */
public class B2Config extends CloudConfig
{
	public static final String DEFAULT_ENDPOINT = "https://api.backblazeb2.com";

	private String id;
	private String secret;
	private String bucketName;
	private String endpoint = DEFAULT_ENDPOINT;

	public B2Config()
	{
	}

	public B2Config(String name, String id, String secret, String bucketName, String endpoint, String topDir)
	{
		setName(name);
		this.id = id;
		this.secret = secret;
		this.bucketName = bucketName;
		// Only null falls back to Backblaze's address; an empty string is kept. The no-argument
		// constructor leaves id, secret and bucket null and the endpoint at the default.
		this.endpoint = endpoint != null ? endpoint : DEFAULT_ENDPOINT;
		setHomePath(topDir);
	}

	public String getId()
	{
		return id;
	}

	public String getSecret()
	{
		return secret;
	}

	public String getBucketName()
	{
		return bucketName;
	}

	public String getEndpoint()
	{
		return endpoint;
	}
}

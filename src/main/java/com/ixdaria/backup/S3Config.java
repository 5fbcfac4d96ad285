package com.ixdaria.backup;

/**
 * The settings of a destination on Amazon S3 and S3-compatible storage: the service's host and
 * port (an S3-compatible server names its own), whether it is reached over HTTPS, the access key
 * pair and the bucket; the home path is the destination's top folder in the bucket.
 */
public class S3Config extends CloudConfig
{
	/**
	 * The defaults reach Amazon S3 over HTTPS; an S3-compatible server sets its own host and port.
	 */
	private String host = "s3.amazonaws.com";
	private int port = 443;
	private boolean https = true;
	private String accessKeyId;
	/**
	 * Kept as given; S3Manager signs its requests with this key pair.
	 */
	private String secretAccessKey;
	private String bucketName;

	public S3Config()
	{
	}

	public S3Config(String name, String host, int port, boolean https, String accessKeyId, String secretAccessKey, String bucketName,
			String topDir)
	{
		setName(name);
		this.host = host;
		this.port = port;
		this.https = https;
		this.accessKeyId = accessKeyId;
		this.secretAccessKey = secretAccessKey;
		this.bucketName = bucketName;
		setHomePath(topDir);
	}

	public String getHost()
	{
		return host;
	}

	public int getPort()
	{
		return port;
	}

	public boolean isHttps()
	{
		return https;
	}

	public String getAccessKeyId()
	{
		return accessKeyId;
	}

	public String getSecretAccessKey()
	{
		return secretAccessKey;
	}

	public String getBucketName()
	{
		return bucketName;
	}
}

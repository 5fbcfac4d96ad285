package com.ixdaria.backup;

/**
 * The settings of a destination on Aliyun OSS: the region's endpoint host and port, whether it is
 * reached over HTTPS, the access key pair and the bucket; the home path is the destination's top
 * folder in the bucket.
 */
public class OssConfig extends CloudConfig
{
	private String endpoint;
	/**
	 * HTTPS on port 443 unless the full constructor says otherwise.
	 */
	private int port = 443;
	private boolean https = true;
	private String accessKeyId;
	private String accessKeySecret;
	private String bucketName;

	/**
	 * Endpoint, key pair and bucket stay null until set.
	 */
	public OssConfig()
	{
	}

	public OssConfig(String name, String endpoint, int port, boolean https, String accessKeyId, String accessKeySecret, String bucketName,
			String topDir)
	{
		setName(name);
		this.endpoint = endpoint;
		this.port = port;
		this.https = https;
		this.accessKeyId = accessKeyId;
		this.accessKeySecret = accessKeySecret;
		this.bucketName = bucketName;
		// topDir becomes the home path, the destination's top folder in the bucket.
		setHomePath(topDir);
	}

	public String getEndpoint()
	{
		return endpoint;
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

	public String getAccessKeySecret()
	{
		return accessKeySecret;
	}

	public String getBucketName()
	{
		return bucketName;
	}
}

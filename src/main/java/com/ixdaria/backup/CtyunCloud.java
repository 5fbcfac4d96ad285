/*
 * S3-compatible storage descriptor for the CTYun type. The constructors form a chain that fills in
 * defaults step by step: null settings, HTTPS on, a port taken from the HTTPS flag, and a fixed
 * default host. The full argument list then goes to S3CompatibleCloud.
 */
package com.ixdaria.backup;

public class CtyunCloud extends S3CompatibleCloud
{
	public CtyunCloud(String key, String secretKey, String bucketName, String database, String tablePrefix)
	{
		this(key, secretKey, bucketName, database, tablePrefix, null);
	}

	public CtyunCloud(String key, String secretKey, String bucketName, String database, String tablePrefix, StorageSettings s3cfg)
	{
		this(key, secretKey, true, bucketName, database, tablePrefix, s3cfg);
	}

	public CtyunCloud(String key, String secretKey, boolean useHttps, String bucketName, String database, String tablePrefix, StorageSettings s3cfg)
	{
		// A true useHttps gives port 443 and false gives 80; callers who need another port use the
		// next constructor.
		this(useHttps ? 443 : 80, key, secretKey, useHttps, bucketName, database, tablePrefix, s3cfg);
	}

	public CtyunCloud(int port, String key, String secretKey, boolean useHttps, String bucketName, String database, String tablePrefix, StorageSettings s3cfg)
	{
		this("oos-cn.ctyunapi.cn", port, key, secretKey, useHttps, bucketName, database, tablePrefix, s3cfg);
	}

	public CtyunCloud(String host, int port, String key, String secretKey, boolean useHttps, String bucketName, String database, String tablePrefix, StorageSettings s3cfg)
	{
		super(host, port, key, secretKey, useHttps, bucketName, database, tablePrefix, s3cfg);
	}

	@Override
	public boolean supportsSsl()
	{
		// Reports SSL as unsupported for this type, whatever useHttps was passed.
		return false;
	}

	@Override
	public String getTypeName()
	{
		return StorageType.CTYun.name();
	}

}

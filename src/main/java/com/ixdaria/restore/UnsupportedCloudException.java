package com.ixdaria.restore;

/**
 * No storage manager is known for the given configuration.
 */
public class UnsupportedCloudException extends RuntimeException
{
	public UnsupportedCloudException(com.ixdaria.backup.CloudConfig config)
	{
		// A null config is named "null" instead of failing here.
		super("[CloudManager] Unsupported storage: " + (config == null ? "null" : config.getClass().getName()));
	}
}

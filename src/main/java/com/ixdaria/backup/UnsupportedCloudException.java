package com.ixdaria.backup;

/**
 * No destination manager is known for the settings.
 */
public class UnsupportedCloudException extends CloudException
{
	public UnsupportedCloudException(CloudConfig config)
	{
		// A null config is reported as "null" instead of throwing NullPointerException.
		super("[CloudManager.create] Unsupported destination type: " + (config == null ? "null" : config.getClass().getName()));
	}
}

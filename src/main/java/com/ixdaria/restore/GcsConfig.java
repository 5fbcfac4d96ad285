package com.ixdaria.restore;

/**
 * The settings of a Gcs destination (name, home path, key).
 */
public class GcsConfig extends com.ixdaria.backup.CloudConfig
{
	@Override
	public String getType()
	{
		return "GCS";
	}
}

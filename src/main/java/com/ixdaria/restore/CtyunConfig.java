package com.ixdaria.restore;

/**
 * The settings of a Ctyun destination (name, home path, key).
 */
public class CtyunConfig extends com.ixdaria.backup.CloudConfig
{
	@Override
	public String getType()
	{
		// Must match the CloudProvider constant name CTYun exactly, as fromName is case-sensitive.
		return "CTYun";
	}
}

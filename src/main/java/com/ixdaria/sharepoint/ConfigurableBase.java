/*
 * OptionBase subclass that adds isRestricted, which always answers false.
 */
package com.ixdaria.sharepoint;

public class ConfigurableBase extends OptionBase
{
	protected ConfigurableBase()
	{
	}
	
	protected boolean isRestricted()
	{
		return false;
	}
}

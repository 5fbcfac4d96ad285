/*
 * Abstract base whose default answers report an option as enabled and not disabled.
 */
package com.ixdaria.sharepoint;

public abstract class OptionBase
{
	protected OptionBase()
	{
	}
	
	protected boolean isDisabled()
	{
		return false;
	}
	
	protected boolean isEnabled()
	{
		return true;
	}
}

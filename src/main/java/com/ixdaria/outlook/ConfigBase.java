package com.ixdaria.outlook;

/**
 * Settings every manager has: whether it may write to the service.
 */
public class ConfigBase
{
	/**
	 * A new config may write until set otherwise.
	 */
	private boolean writable = true;

	public boolean isWritable()
	{
		return writable;
	}

	public void setWritable(boolean writable)
	{
		this.writable = writable;
	}
}

package com.ixdaria.cloud;

/**
 * 
 * 	To represent a null cloud entry. 
 */

class NullCloudEntry extends CloudEntry
{
	/**
	 * Class constructor.
	 * 
	 * @param name the name of this null entry. 
	 */
	NullCloudEntry(String name)
	{
		super(name);
	}
	
	@Override
	public boolean isDirectory()
	{
		return false;
	}
	
	@Override
	public String getSymlinkTarget()
	{
		return null;
	}
}

package com.ixdaria.sharepoint;

/**
 * A restore failure thrown with its message (SharePointSiteCollectionRestorer throws its
 * SharePointNamedItem when a site collection's template would change).
 */
public class NamedObject extends Exception
{
	/**
	 * Carries only the message; no cause is attached.
	 */
	public NamedObject(String message)
	{
		super(message);
	}
}

/*
 * SharePointNamed subclass that forwards its name argument unchanged.
 */
package com.ixdaria.sharepoint;

public class SharePointNamedItem
extends SharePointNamed
{
	public SharePointNamedItem(String itemSubName)
	{
		super(itemSubName);
	}
	
}

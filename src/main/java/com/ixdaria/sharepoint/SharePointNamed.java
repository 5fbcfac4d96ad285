/*
 * NamedObject subclass whose only constructor passes the item name straight to the base.
 */
package com.ixdaria.sharepoint;

public class SharePointNamed
extends NamedObject
{
	public SharePointNamed(String itemName)
	{
		super(itemName);
	}
}

/*
 * Names a restored item and holds its data; the name keys node map entries.
 */
package com.ixdaria.restore;

public class RestoreFileInfo
{
	protected String name;
	protected RestorableData item;
	
	protected RestoreFileInfo(String name, RestorableData item)
	{
		this.name = name;
		this.item = item;
	}
}

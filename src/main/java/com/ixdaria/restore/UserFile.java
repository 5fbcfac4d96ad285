/*
 * Office365File for a user entry, built from a path, name, title and item type plus an enabled
 * flag.
 */
package com.ixdaria.restore;

public class UserFile extends Office365File
{
	private boolean enabled;

	public UserFile(String path, String name, String title, ItemType itemType, boolean enabled)
	{
		super(path, name, title, itemType, true);

		this.enabled = enabled;
	}
}

/*
 * Office365File backed by a drive item, which it returns as both the office item and the item
 * node.
 */
package com.ixdaria.restore;

import com.ixdaria.afc.util.StringUtil;

public class DriveFile extends Office365File implements ActualValueProvider
{
	public DriveFile(String path, String name, String title, DriveItem item)
	{
		super(path, name, title, item);
	}

	public DriveItem getDriveItem()
	{
		return (DriveItem) item;
	}

	@Override
	public boolean equals(Object oToCompare)
	{
		// Equal only to another DriveFile that the base comparison also accepts and whose drive
		// item has the same unique id; both checks must pass.
		if(!(oToCompare instanceof DriveFile))
			return false;

		if(!super.equals(oToCompare))
			return false;

		DriveFile oDriveFileToCompare = (DriveFile) oToCompare;

		if(!StringUtil.isEqual(this.getDriveItem().getUniqueId(), oDriveFileToCompare.getDriveItem().getUniqueId()))
			return false;

		return true;
	}

	@Override
	public Office365Item getOfficeItem()
	{
		return getDriveItem();
	}

	@Override
	public ItemNode getItemNode()
	{
		return getDriveItem();
	}
}

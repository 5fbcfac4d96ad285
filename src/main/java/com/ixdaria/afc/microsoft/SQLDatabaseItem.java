package com.ixdaria.afc.microsoft;

import com.ixdaria.afc.util.FileUtil;
import com.ixdaria.afc.vssdatabase.DatabaseItem;
import com.ixdaria.backup.PathFormatter;

public class SQLDatabaseItem extends DatabaseItem
{
	/**
	 * Set through setDescription but never read in this class.
	 */
	private String description = "";

	/**
	 * Constructor
	 * @param sItemName
	 * @param sFullPath
	 * @param sType
	 * @param sDefaultRestorePath
	 */
	public SQLDatabaseItem(String sItemName, String sFullPath,
	                        String sType, String sDefaultRestorePath)
	{
		super(sItemName, sFullPath, sType, sDefaultRestorePath);
	}

	/**
	 * Retrieve the display name of this item.
	 *
	 * @return - formatted name of this item.
	 */
	@Override
	public String getDisplayName()
	{
		String sTempPath = path;
		// Shows only the last path element, formatted.
		return PathFormatter.format(FileUtil.getName(sTempPath));
	}

	/**
	 * Retrieve the full path of this item.
	 *
	 * @return - formatted full path of this item.
	 */
	@Override
	public String getFullPath()
	{
		String sTempPath = path;
		return PathFormatter.format(sTempPath);
	}

	/**
	 * Set extra field description of a database item.
	 * @param sDescription - description to be set to the description field.
	 */
	public void setDescription(String sDescription)
	{
		description = sDescription;
	}
}

/*
 * FileItem variant that carries an alias; two copy items are equal when their unique ids match,
 * whatever else differs.
 */
package com.ixdaria.restore;

import com.ixdaria.afc.util.StringUtil;

public class CopyItem extends FileItem
{
	private String alias;

	public CopyItem()
	{
		super();
	}

	public CopyItem(FileItem oOriginalFileItem)
	{
		super(oOriginalFileItem);
	}

	private CopyItem(FileItem oOriginalFileItem, String sAlias)
	{
		super(oOriginalFileItem);

		this.setAlias(sAlias);
	}

	@Override
	public Object copy()
	{
		// Copies keep the alias through the private two-argument constructor, whereas the public
		// copy constructor leaves it unset.
		return new CopyItem(this, this.alias);
	}

	public void setAlias(String alias)
	{
		this.alias = alias;
	}

	@Override
	public boolean equals(Object oToCompare)
	{
		if(!(oToCompare instanceof CopyItem))
			return false;

		CopyItem oCopyItemToCompare = (CopyItem) oToCompare;

		if(!StringUtil.isEqual(this.getUniqueId(), oCopyItemToCompare.getUniqueId()))
			return false;

		return true;
	}
}

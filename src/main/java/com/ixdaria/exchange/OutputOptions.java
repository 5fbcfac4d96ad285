package com.ixdaria.exchange;

/**
 * How EwsManager writes an item or folder: the item class a new folder gets (unset: "IPF.Note" at
 * the top, else the parent's), the original item's property value to find the written item by,
 * and the options for the parent folders it makes on the way.
 */
public class OutputOptions
{
	private final String itemClass;
	private final String propertyValue;
	/**
	 * The options applied to the parent folders created on the way up to this one.
	 */
	private final OutputOptions parentOptions;

	public OutputOptions(String itemClass, String propertyValue, OutputOptions parentOptions)
	{
		this.itemClass = itemClass;
		this.propertyValue = propertyValue;
		this.parentOptions = parentOptions;
	}

	public String getItemClass()
	{
		return itemClass;
	}

	/**
	 * Unset means a null item class only; an empty string counts as set.
	 */
	public boolean isItemClassSet()
	{
		return itemClass != null;
	}

	public String getPropertyValue()
	{
		return propertyValue;
	}

	public OutputOptions getParentOptions()
	{
		return parentOptions;
	}
}

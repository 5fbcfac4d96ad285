package com.ixdaria.outlook;

/**
 * Names one content of an item (e.g. one of its revisions); none (null) is its current content.
 */
public class ContentRef
{
	/**
	 * Null stands for the item's current content.
	 */
	private final String id;

	public ContentRef(String id)
	{
		this.id = id;
	}

	public String getId()
	{
		return id;
	}
}

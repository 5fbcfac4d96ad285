package com.ixdaria.outlook;

import com.fasterxml.jackson.annotation.JsonAlias;

/**
 * The answer to one item posted to an import session: the id of the created item.
 */
public class ImportResult
{
	/**
	 * Jackson fills id from "id", "ItemId" or "itemId".
	 */
	@JsonAlias({ "ItemId", "itemId" })
	private String id;

	public String getId()
	{
		return id;
	}
}

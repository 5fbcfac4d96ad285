package com.ixdaria.outlook;

import com.ixdaria.exchange.ExchangeObjectAttribute;
import com.ixdaria.exchange.FolderId;
import com.ixdaria.exchange.ItemId;

/**
 * A mailbox item as the server reads it by its id: ids, subject (its name), size and time.
 */
public class ItemAttributes
{
	private final ExchangeObjectAttribute item;

	public ItemAttributes(ExchangeObjectAttribute item)
	{
		this.item = item;
	}

	public ItemId getItemId()
	{
		return item.getItemId();
	}

	public FolderId getParentFolderId()
	{
		return item.getParentFolderId();
	}

	public String getName()
	{
		// Falls back to the display name when the item has no subject.
		return item.getSubject() != null ? item.getSubject() : item.getDisplayName();
	}

	public long getSize()
	{
		return item.getSize();
	}

	public long getLastModified()
	{
		// Milliseconds since the epoch, or 0 when the server gives no time.
		return item.getLastModifiedTime() != null ? item.getLastModifiedTime().getTime() : 0;
	}
}

package com.ixdaria.outlook;

import java.io.InputStream;
import java.util.List;

/**
 * Items read together: each item of the batch is opened in turn through the manager that holds
 * them.
 */
public class ItemBatch
{
	/** Opens an item of the batch. */
	public interface Reader
	{
		InputStream open(ListItem item) throws CloudException;
	}

	private final List items;
	private final Reader reader;

	public ItemBatch(List items, Reader reader)
	{
		this.items = items;
		this.reader = reader;
	}

	public List getItems()
	{
		return items;
	}

	/** The item's content; an item marked with an error is refused. */
	public InputStream openInputStream(ListItem item) throws CloudException
	{
		// An item marked with an error is refused before the reader is asked, using the error text
		// as the message.
		if (item.getError() != null) throw new CloudException(item.getError());
		return reader.open(item);
	}
}

package com.ixdaria.backup;

import java.io.IOException;
import java.io.InputStream;

/** The connection to a site's node: the client its files are read with. */
public interface NodeConnection
{
	Client getClient();

	/** Reads one file of a list item: its current data, or a version of its history. */
	interface Client
	{
		/**
		 * With history true, reads a version from the item's history instead of its current data.
		 */
		InputStream openFile(String listId, String itemId, boolean history) throws IOException;
	}
}

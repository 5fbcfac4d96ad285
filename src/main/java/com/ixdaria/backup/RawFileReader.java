package com.ixdaria.backup;

import java.io.IOException;
import java.io.InputStream;

/** Reads the current file of a list item over the site's client. */
public class RawFileReader
{
	/** The file's data, of the given length; the read is traced to the log when there is one. */
	public static InputStream open(NodeConnection.Client client, String listId, String itemId, long length, FineLog log) throws IOException
	{
		if (log != null)
			log.trace("Read file of item " + itemId + " in list " + listId);
		// The returned stream belongs to the caller, who must close it.
		return new FireBytesTransferInputStream(client.openFile(listId, itemId, false), length);
	}
}

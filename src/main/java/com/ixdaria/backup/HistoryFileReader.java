package com.ixdaria.backup;

import java.io.IOException;
import java.io.InputStream;

/** Reads the history (earlier versions) of a list item's file over the site's client. */
public class HistoryFileReader
{
	/** The history's data (length -1: not known before it is read). */
	public static InputStream open(NodeConnection.Client client, String listId, String itemId, long length, FineLog log) throws IOException
	{
		if (log != null)
			log.trace("Read history of item " + itemId + " in list " + listId);
		// The file is opened with the history flag set, and a length of -1 passes through while
		// unknown.
		return new FireBytesTransferInputStream(client.openFile(listId, itemId, true), length);
	}
}

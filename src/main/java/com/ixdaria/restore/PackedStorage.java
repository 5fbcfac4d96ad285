package com.ixdaria.restore;

import java.io.IOException;
import java.io.InputStream;
import java.util.TreeMap;

/**
 * A storage that serves the chunks of a bak file packed into one read: it is sent the list of
 * chunks wanted (ChunkListCodec) and answers their data in that order.
 */
public interface PackedStorage
{
	/**
	 * The returned stream yields the listed chunks' data in the order of the list.
	 */
	InputStream openPacked(InputStream chunkList, String bakPath, int chunkSize, boolean compressed, boolean encrypted, TreeMap headers)
		throws IOException;

	ReadProgress getTransferListener();
}

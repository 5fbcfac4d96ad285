package com.ixdaria.backup;

/**
 * What the chunked streams share: the debug switch and the size of a chunk buffer (the largest
 * chunk a stream writes or reads back).
 */
public interface ChunkedStream
{
	/**
	 * Only the value "true", in any case, turns it on; unset or any other value leaves it off.
	 */
	boolean VERBOSE = "true".equalsIgnoreCase(System.getProperty("com.ixdaria.afc.bfs.cloud.ChunkedStream.verbose"));

	int BUFFER_SIZE = 4 * 1024 * 1024;
}

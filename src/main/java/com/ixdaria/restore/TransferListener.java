package com.ixdaria.restore;

import java.io.InputStream;

/**
 * Watches the data a transfer reads: wrap gives the stream the transfer reads a source file
 * through.
 */
public interface TransferListener
{
	/**
	 * path is the source file's. The transfer reads through the returned stream.
	 */
	InputStream wrap(InputStream in, String path);
}

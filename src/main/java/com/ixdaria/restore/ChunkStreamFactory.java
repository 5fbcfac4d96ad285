package com.ixdaria.restore;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A restore source that makes the output stream of its restored data itself (instead of a file
 * written by path), told the size that will be written.
 */
public interface ChunkStreamFactory
{
	/**
	 * size is the number of bytes that will be written; a failure to open is thrown as
	 * IOException.
	 */
	OutputStream openOutputStream(long size) throws IOException;
}

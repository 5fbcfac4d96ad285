package com.ixdaria.afc.io;

import java.io.File;
import java.io.IOException;

/**
 * A file a restore writes into at chosen positions; finish closes it.
 */
public interface WritableFileHandle
{
	/**
	 * Sets where the next write goes; writes may come in any order of positions.
	 */
	void seek(long pos) throws IOException;

	void write(byte[] b, int off, int len) throws IOException;

	void finish() throws IOException;

	File getFile();
}

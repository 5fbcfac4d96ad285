package com.ixdaria.afc.io;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Where restored data is written: the index opens the stream, writes the data and closes it.
 */
public interface OutputTarget
{
	/**
	 * The caller owns the returned stream and must close it.
	 */
	OutputStream getOutputStream()
		throws IOException;
}

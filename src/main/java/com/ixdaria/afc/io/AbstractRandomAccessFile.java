package com.ixdaria.afc.io;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * A random access file over some back end: subclasses give the position, the raw read and write,
 * and the close of the handle; seek and finish are expressed through them.
 */
public abstract class AbstractRandomAccessFile implements DataInput, DataOutput
{
	public abstract long getPosition() throws IOException;

	public abstract void setPosition(long pos) throws IOException;

	public abstract int readBytes(byte[] b, int off, int len) throws IOException;

	public abstract void closeHandle() throws IOException;

	/**
	 * Only moves the position; the next read or write starts there.
	 */
	public void seek(long pos) throws IOException
	{
		setPosition(pos);
	}

	/**
	 * Ends the use of the file: its handle is closed.
	 */
	public void finish() throws IOException
	{
		// Nothing is written out here; the only step is closeHandle.
		closeHandle();
	}
}
